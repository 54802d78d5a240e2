package com.norsalix.art.model

import com.google.gson.Gson
import com.minti.lib.PreferenceUtils
import com.norsalix.art.PaintingApplication
import com.norsalix.art.utils.FirebaseRemoteConfigManager

/**
 * A card event from the remote config ("card_events"): items are collected while it runs.
 */
class CardEventInfo(val id: String, val topGatherPropsIcon: String?, val startTime: Long, val endTime: Long) {

    /** Adds collected items to this event's count, kept in the preferences. */
    fun addItem(count: Int) {
        PreferenceUtils.addInt(PaintingApplication.instance, "prefCardEventItems_$id", count)
    }

    companion object {
        private val events: List<CardEventInfo>
            get() = Gson().fromJson(
                FirebaseRemoteConfigManager.getInstance().getString("card_events"),
                Array<CardEventInfo>::class.java
            ).toList()

        fun getEvent(key: String): CardEventInfo? = events.firstOrNull { it.id == key }

        /** The last listed event that is collecting now. */
        fun getLastCollectingEvent(): CardEventInfo? =
            System.currentTimeMillis().let { now -> events.lastOrNull { now >= it.startTime && now < it.endTime } }
    }
}
