package com.norsalix.art.activity

import com.minti.lib.PreferenceUtils
import com.norsalix.art.view.EventStorePropsView
import com.painting.book.color.by.numbers.painting.us.R

// What the event props store does with purchase results, on the main thread.

/** Unlimited hints bought: that item is owned and locked. */
fun applyHintUnlimitedPurchase(purchased: Boolean, activity: EventStoreActivity) {
    if (purchased) activity.findViewById<EventStorePropsView>(R.id.tv_hint_unlimited)?.setLock(true)
}

/** A subscriber has unlimited props. */
fun applyUnlimitedPropsState(activity: EventStoreActivity, subscribed: Boolean) {
    if (subscribed) {
        PreferenceUtils.putBoolean(activity, "prefIsUnlimitedPropsCount", true)
        activity.updateLockState()
        activity.refreshPropsCount()
    }
}

fun applyInAppUnlimitedPurchase(activity: EventStoreActivity) = activity.updateLockState()

fun applyUnlimitedPropsPurchase(activity: EventStoreActivity) = activity.updateLockState()
