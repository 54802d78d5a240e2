package com.minti.lib

import com.norsalix.art.utils.FirebaseRemoteConfigManager

private fun flag(key: String): Boolean =
    FirebaseRemoteConfigManager.getInstance().run { getBoolean(key, defaults[key] as Boolean) }

/** Whether ads are shown. */
object AdSwitch {
    val enabled: Boolean get() = flag("ad_enable")
}

object FlavorConfig {
    fun isAlternateFlavor(): Boolean = flag("alternate_flavor")
}
