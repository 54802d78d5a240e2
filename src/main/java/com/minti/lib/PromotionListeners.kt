package com.minti.lib

import android.view.View
import com.norsalix.art.activity.ChristmasPromotionActivity

// The Christmas promotion page's listeners, each built as (activity, index) for the view it is set on.

/** 0 close, 1 subscribe to the selected plan. */
class ChristmasActionClickListener(private val activity: ChristmasPromotionActivity, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (index) {
            0 -> activity.finish()
            1 -> activity.purchaseHintPlan(
                when (activity.selectedPlan) {
                    SubscriptionPlan.WEEKLY -> "4.99usd_week"
                    SubscriptionPlan.MONTHLY -> "12.99usd_month"
                    else -> "89.99usd_year"
                }, "subs"
            )
        }
    }
}

/** 0 the weekly plan, 1 privacy policy. */
class ChristmasOptionClickListener(private val activity: ChristmasPromotionActivity, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (index) {
            0 -> activity.selectPlan(SubscriptionPlan.WEEKLY)
            1 -> activity.openPrivacyPolicy()
        }
    }
}

/** 7 the yearly plan. */
class PromotionClickListener(private val activity: ChristmasPromotionActivity, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (index == 7) activity.selectPlan(SubscriptionPlan.YEARLY)
    }
}

/** 5 the monthly plan. */
class PromotionPlanClickListener(private val activity: ChristmasPromotionActivity, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (index == 5) activity.selectPlan(SubscriptionPlan.MONTHLY)
    }
}

/** 9 terms of service. */
class PromotionLinkClickListener(private val activity: ChristmasPromotionActivity, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (index == 9) activity.openTermsOfService()
    }
}

/** 6 lays the title out again once it is drawn in its font. */
class PromotionRunnable(private val activity: ChristmasPromotionActivity, private val index: Int) : Runnable {
    override fun run() {
        if (index == 6) activity.tvTopTitle.requestLayout()
    }
}
