package com.minti.lib

import android.content.Context
import android.content.res.Resources
import com.norsalix.art.PaintingApplication
import com.norsalix.art.utils.FirebaseRemoteConfigManager

// The app's settings, read from the remote config.

private fun flag(key: String): Boolean = FirebaseRemoteConfigManager.getInstance().flag(key)

private fun config(key: String): String = FirebaseRemoteConfigManager.getInstance().getString(key)

/** Whether ads are shown: not once remove-ads is bought. */
object AdSwitch {
    val enabled: Boolean get() = flag("ad_enable") && !PreferenceUtils.getBoolean(PaintingApplication.instance, "prefRemoveAds", false)
}

object FlavorConfig {
    fun isAlternateFlavor(): Boolean = flag("alternate_flavor")
}

/**
 * The hint store's variant ("hint_store_variant"): "plain" (struck-through original yearly price),
 * "weekly_price" (per-week breakdowns), "discount" (discount prices), or "remote" (free trial and
 * discount test from the remote config).
 */
object StoreVariant {
    fun showsWeeklyPrice() = config("hint_store_variant") == "weekly_price"

    fun isDiscount() = config("hint_store_variant") == "discount"

    fun usesRemoteConfig() = config("hint_store_variant") == "remote"
}

/** The hint products on sale now. */
object HintProducts {
    fun getUnlimitedHintsSku() = config("unlimited_hints_sku")

    fun getRemoveAdsSku() = config("remove_ads_sku")
}

/** Which store and page a promotion opens, from the remote config. */
object StoreConfig {
    @JvmStatic
    fun isWeeklyPriceMode() = flag("promotion_weekly_price_mode")

    @JvmStatic
    fun isEventPropsStoreEnabled() = flag("event_props_store_enable")

    @JvmStatic
    fun useDefaultStore() = flag("use_default_store")

    @JvmStatic
    fun isChristmasStoreEnabled() = flag("christmas_store_enable")
}

/** Feature flags, read from the remote config when the app first uses them. */
object AppFlags {
    @JvmField
    var enableNewEventTab: Boolean? = flag("enable_new_event_tab")

    @JvmField
    var halloweenStore: Boolean? = flag("halloween_store")
}

enum class SubscriptionPlan { YEARLY, MONTHLY, WEEKLY }

/** Syncs of local data to the server: a scheduled one is recorded as pending until it runs. */
object SyncManager {
    const val KEY = "prefPendingSyncTypes"

    @JvmStatic
    fun scheduleSync(context: Context, type: String) {
        val pending = PreferenceUtils.getString(context, KEY, null)?.split(',')?.filter { it.isNotEmpty() }.orEmpty()
        if (type !in pending) PreferenceUtils.putString(context, KEY, (pending + type).joinToString(","))
    }
}

object ResourceUtils {
    @JvmStatic
    fun getIdentifier(resources: Resources, name: String, type: String, packageName: String): Int =
        resources.getIdentifier(name, type, packageName)
}
