/*
 * Click and preference listeners for the event props store, where one class serves several views
 * and its index picks the action; an index with no branch does nothing. Purchases go through the
 * activity's purchaseHintPlan with type "inapp" unless another type is given. The props counts or
 * flags a purchase grants land in the preferences that PropsCountPreferenceListener watches, so
 * the shown count refreshes after a buy.
 */
package com.minti.lib

import android.content.SharedPreferences
import android.view.View
import com.norsalix.art.activity.EventStoreActivity
import com.painting.book.color.by.numbers.painting.us.R

// The event props store's listeners, each built as (activity, index) for the view it is set on.

private fun EventStoreActivity.buy(sku: String, callback: ((Boolean) -> Unit)? = null, type: String = "inapp") =
    purchaseHintPlan(sku, type, callback = callback)

/** 0 back, 1 the 5000 props pack, 2 terms of service. */
class BackProps5000TermsClickListener(private val activity: EventStoreActivity, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (index) {
            0 -> activity.onBackPressed()
            // grantPurchase reads 5000 from this id and adds it to prefEventsPropsCount.
            1 -> activity.buy("1.99_5000cardprops", EventStoreActivity.PropsCountRefresherSecond(activity))
            2 -> activity.openTermsOfService()
        }
    }
}

/** 0 privacy policy, 1 the 50000 props pack. */
class PrivacyProps50000ClickListener(private val activity: EventStoreActivity, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (index) {
            0 -> activity.openPrivacyPolicy()
            1 -> activity.buy("6.99_50000cardprops", EventStoreActivity.PropsCountRefresherThird(activity))
        }
    }
}

/** 0 the weekly plan, 1 unlimited props. */
class WeeklyPlanUnlimitedPropsClickListener(private val activity: EventStoreActivity, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (index) {
            0 -> {
                // Marks the tapped plan view as selected; Props2000SubscribeClickListener later
                // reads the weekly view's selection to pick the SKU.
                v.isSelected = true
                activity.setWeeklySelected(true)
            }
            // grantPurchase turns this id into the unlimited props flag rather than a count.
            1 -> activity.buy("9.99_unlimitedcardprops", EventStoreActivity.InAppUnlimitedPropsCallback(activity))
        }
    }
}

/** 0 the monthly plan, 1 fifty hints. */
class MonthlyPlanHints50ClickListener(private val activity: EventStoreActivity, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (index) {
            0 -> {
                v.isSelected = true
                activity.setMonthlySelected(true)
            }
            // No callback is passed; grantPurchase credits 50 hints for this id.
            1 -> activity.buy("3.99_50hints")
        }
    }
}

/** 0 the 2000 props pack, 1 subscribe to the selected plan. */
class Props2000SubscribeClickListener(private val activity: EventStoreActivity, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (index) {
            0 -> activity.buy("0.99_2000cardprops", EventStoreActivity.PropsCountRefresher(activity))
            // Any state other than the weekly view being selected, including no plan chosen, buys
            // the monthly discount plan as a subscription.
            1 -> activity.buy(
                if (activity.findViewById<View>(R.id.view_subscribe_weekly).isSelected) "6.99_weekly_subscribe" else "9.99usd_month_discount",
                EventStoreActivity.UnlockUnlimitedPropsCallback(activity), "subs"
            )
        }
    }
}

/** The preference listener: the props count follows its preferences. */
class PropsCountPreferenceListener(private val activity: EventStoreActivity, private val index: Int) : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
        // Only the listener built with index 0 reacts, and only to the props count and unlimited
        // props keys.
        if (index == 0 && (key == "prefEventsPropsCount" || key == "prefIsUnlimitedPropsCount")) activity.refreshPropsCount()
    }
}
