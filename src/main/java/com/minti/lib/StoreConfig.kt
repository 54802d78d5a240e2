package com.minti.lib

import com.norsalix.art.utils.FirebaseRemoteConfigManager

private fun config(key: String): String = FirebaseRemoteConfigManager.getInstance().getString(key)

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
