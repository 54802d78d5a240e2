/*
 * Answers config lookups by first reading a string stored under the key and otherwise using the
 * defaults map. The typed getters parse that string and use the caller's default when it is
 * missing or unparsable. flag passes the bundled default to getBoolean, and the remote-config
 * models call getString for their JSON.
 */
package com.norsalix.art.utils

import android.content.Context
import com.norsalix.art.PaintingApplication

/**
 * The app's remote config: values fetched from the config service are kept in the preferences
 * file "remote_config" (as strings) and win over the bundled defaults below.
 */
class FirebaseRemoteConfigManager private constructor(context: Context) {

    /**
     * Values are stored as strings whatever their type, which is why the getters parse them. The
     * test helpers write into this file as if a fetch had happened.
     */
    private val fetched = context.getSharedPreferences("remote_config", Context.MODE_PRIVATE)

    val defaults: Map<String, Any> = mapOf(
        "non_fatal_report_ratio" to 30L,
        "scratchcard_event_enable" to true,
        "ad_enable" to true,
        "alternate_flavor" to false,
        "event_store_active" to false,
        "store_discount_test" to false,
        "hint_store_variant" to "plain",
        "yearly_subscription_freetrial_enable" to true,
        "monthly_weekly_price_enable" to false,
        "unlimited_hints_sku" to "29.99usd_unlimitedhints",
        "remove_ads_sku" to "6.99_remove_ads",
        "promotion_weekly_price_mode" to false,
        "event_props_store_enable" to false,
        "use_default_store" to false,
        "christmas_store_enable" to false,
        "enable_new_event_tab" to true,
        "halloween_store" to false,
        "scratchcard_event" to """{"id":"scratchcard_winter","rewards":[0,4,2,8,1,5,3,6,9,7,10,2,4,0,5]}""",
        "card_events" to """[{"id":"winter_cards","topGatherPropsIcon":"http://localhost:8765/img/props.png","startTime":0,"endTime":4102444800000}]""",
    )

    /**
     * toBooleanStrictOrNull accepts only "true" or "false" exactly, so a stored "TRUE" or "1"
     * falls back to the default.
     */
    fun getBoolean(key: String, default: Boolean): Boolean = fetched.getString(key, null)?.toBooleanStrictOrNull() ?: default

    fun getLong(key: String, default: Long): Long = fetched.getString(key, null)?.toLongOrNull() ?: default

    /**
     * A key with no stored value and no defaults entry yields the text "null", because toString on
     * the absent map value gives that.
     */
    fun getString(key: String): String = fetched.getString(key, null) ?: defaults[key].toString()

    /** A boolean value, the bundled default unless one was fetched. */
    fun flag(key: String): Boolean = getBoolean(key, defaults[key] as Boolean)

    /**
     * Reads the same flag as the event configuration, and it is false unless a fetched value says
     * otherwise.
     */
    fun isMonthlyWeeklyPriceEnabled(): Boolean = flag("monthly_weekly_price_enable")

    companion object {
        @JvmStatic
        fun getInstance(): FirebaseRemoteConfigManager = getInstance(PaintingApplication.instance)

        @JvmStatic
        fun getInstance(context: Context): FirebaseRemoteConfigManager = FirebaseRemoteConfigManager(context.applicationContext)
    }
}
