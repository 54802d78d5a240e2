/*
 * Robolectric tests of the Christmas promotion screen. They cover where PromotionIntentFactory
 * routes under the event state, AppFlags and remote config values, and the prices and original
 * prices shown. They check how a tapped plan card moves the selection and what subscribe buys, and
 * how close, back and the show record behave. Static flags and the purchase answer outlive a test,
 * so reset restores them after each one.
 */
package com.norsalix.art.activity

import android.content.Intent
import android.graphics.Paint
import android.view.View
import com.minti.lib.AppFlags
import com.minti.lib.BillingService
import com.minti.lib.PreferenceUtils
import com.minti.lib.SyncManager
import com.norsalix.art.app
import com.norsalix.art.assertLinksOpen
import com.norsalix.art.freshViewModels
import com.norsalix.art.idle
import com.norsalix.art.remoteConfig
import com.norsalix.art.shownIn
import com.norsalix.art.textIn
import com.painting.book.color.by.numbers.painting.us.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChristmasPromotionActivityTest {

    /**
     * purchaseAnswer, isEventActive and enableNewEventTab are static. Without restoring them, the
     * next test would start in the previous one's state.
     */
    @After
    fun reset() {
        BillingService.purchaseAnswer = { false }
        BaseBillingActivity.isEventActive = false
        AppFlags.enableNewEventTab = true
    }

    /**
     * Uses a fixed highlighted SKU "12.99usd_month" and from "banner"; only the extras and mask
     * vary per case.
     */
    private fun route(extras: Intent? = null, mask: Int = 0) =
        ChristmasPromotionActivity.PromotionIntentFactory.newIntent(app, true, "12.99usd_month", extras, "banner", mask)

    /**
     * Booleans go in as boolean extras and everything else as its string. freshViewModels drops
     * the cached view-model factory so this test's Application is used.
     */
    private fun launch(vararg extras: Pair<String, Any>): ChristmasPromotionActivity {
        val intent = Intent(app, ChristmasPromotionActivity::class.java)
        extras.forEach { (key, value) -> if (value is Boolean) intent.putExtra(key, value) else intent.putExtra(key, value.toString()) }
        return Robolectric.buildActivity(freshViewModels(ChristmasPromotionActivity::class.java), intent).setup().get()
    }

    @Test
    fun routingFollowsTheEventAndConfigFlags() {
        // With an active event the route goes to EventStoreActivity. Turning enableNewEventTab off
        // sends it to the store screen, and setting event_props_store_enable to true sends it
        // back.
        BaseBillingActivity.isEventActive = true
        assertEquals(EventStoreActivity::class.java.name, route().component!!.className)
        AppFlags.enableNewEventTab = false
        assertEquals(ChristmasPromotionStoreActivity::class.java.name, route().component!!.className)
        remoteConfig("event_props_store_enable", "true")
        assertEquals(EventStoreActivity::class.java.name, route().component!!.className)
        BaseBillingActivity.isEventActive = false

        // christmas_store_enable routes straight to the store screen, marked with immediate_result
        // and with no from extra.
        remoteConfig("christmas_store_enable", "true")
        route().let {
            assertEquals(ChristmasPromotionStoreActivity::class.java.name, it.component!!.className)
            assertTrue(it.getBooleanExtra("immediate_result", false))
            assertFalse(it.hasExtra("from"))
        }
        remoteConfig("christmas_store_enable", "false")

        // Default route: the promotion screen itself, with back disabled and from and
        // highlight_sku taken from the factory arguments. The caller's extras are copied over.
        route(Intent().putExtra("launch_task_list_activity", true).putExtra("source", "home")).let {
            assertEquals(ChristmasPromotionActivity::class.java.name, it.component!!.className)
            assertTrue(it.getBooleanExtra("disable_back", false))
            assertEquals("banner", it.getStringExtra("from"))
            assertEquals("12.99usd_month", it.getStringExtra("highlight_sku"))
            assertTrue(it.getBooleanExtra("launch_task_list_activity", false))
            assertEquals("home", it.getStringExtra("source"))
        }
        // With mask 8 or 32 or 64, from becomes "vip", no SKU is highlighted and the caller's
        // source extra is not copied.
        route(Intent().putExtra("source", "home"), 8 or 32 or 64).let {
            assertEquals("vip", it.getStringExtra("from"))
            assertNull(it.getStringExtra("highlight_sku"))
            assertFalse(it.hasExtra("source"))
        }

        // use_default_store on its own also routes to the store screen with immediate_result.
        remoteConfig("use_default_store", "true")
        assertTrue(route().getBooleanExtra("immediate_result", false))
        assertEquals(ChristmasPromotionStoreActivity::class.java.name, route().component!!.className)
    }

    @Test
    fun pricesAndOriginalPrices() {
        // Under the default config, each plan shows its normal price and the yearly plan has a
        // struck-through original price. The monthly plan has none, and the button describes the
        // yearly free trial.
        var activity = launch()
        assertEquals("$4.99", activity.textIn(R.id.layout_plan_week, R.id.tv_price_normal))
        assertEquals("$12.99", activity.textIn(R.id.layout_plan_month, R.id.tv_price_normal))
        assertEquals("$89.99", activity.textIn(R.id.layout_plan_year, R.id.tv_price_selected))
        // The expected 155.88 equals twelve monthly prices of 12.99.
        assertEquals("$155.88", activity.textIn(R.id.layout_plan_year, R.id.tv_original_price_normal))
        assertEquals(Paint.STRIKE_THRU_TEXT_FLAG, activity.tvYearlyPlanOriginalPriceNormal.paintFlags)
        assertEquals("", activity.textIn(R.id.layout_plan_month, R.id.tv_original_price_normal))
        assertEquals("3 days free, then $89.99 a year", activity.tvSubscribeBtnDescription.text.toString())

        // Weekly price mode shows per-week figures: 89.99/52 gives $1.73 and 12.99/4 gives $3.25,
        // formatted the same way the test builds them.
        remoteConfig("promotion_weekly_price_mode", "true")
        activity = launch()
        assertEquals(String.format("$%.2f/week", 89.99f / 52), activity.textIn(R.id.layout_plan_year, R.id.tv_original_price_selected))
        assertEquals(String.format("$%.2f/week", 12.99f / 4), activity.textIn(R.id.layout_plan_month, R.id.tv_original_price_selected))
    }

    @Test
    fun highlightPicksThePlanTapsSelectAndSubscribeBuysIt() {
        // The yearly plan is selected by default, and a highlight_sku extra selects the matching
        // plan instead.
        assertTrue(launch().shownIn(R.id.layout_plan_year, R.id.cl_year_selected))
        assertTrue(launch("highlight_sku" to "4.99usd_week").shownIn(R.id.layout_plan_week, R.id.cl_week_selected))
        val activity = launch("highlight_sku" to "12.99usd_month")
        assertTrue(activity.shownIn(R.id.layout_plan_month, R.id.cl_month_selected))

        val bought = mutableListOf<String>()
        // Records every SKU the subscribe button tries to buy; false is the same answer that reset
        // restores.
        BillingService.purchaseAnswer = { bought += it; false }
        // card tapped -> its selected half, SVIP content, button text, renewal text, SKU bought
        data class Plan(val card: Int, val selected: Int, val svip: Boolean, val button: Int, val renewal: Int, val sku: String)
        // The order week, year, month moves the selection away from the highlighted month at each
        // step. Only the yearly plan shows SVIP content and the button description.
        val plans = listOf(
            Plan(R.id.layout_plan_week, R.id.cl_week_selected, false, R.string.christmas_promotion_btn_subscribe, R.string.promotion_store_subscribe_button_description_weekly, "4.99usd_week"),
            Plan(R.id.layout_plan_year, R.id.cl_year_selected, true, R.string.christmas_promotion_store_btn_subscribe_year, R.string.promotion_store_subscribe_button_description_yearly, "89.99usd_year"),
            Plan(R.id.layout_plan_month, R.id.cl_month_selected, false, R.string.christmas_promotion_btn_subscribe, R.string.promotion_store_subscribe_button_description_monthly, "12.99usd_month"),
        )
        for (plan in plans) {
            activity.findViewById<View>(plan.card).performClick()
            /**
             * Exactly one card shows its selected half: the one just tapped.
             */
            plans.forEach { assertEquals(it.card == plan.card, activity.shownIn(it.card, it.selected)) }
            assertEquals(plan.svip, activity.planContentSvip.visibility == View.VISIBLE)
            assertEquals(!plan.svip, activity.planContentVip.visibility == View.VISIBLE)
            assertEquals(plan.svip, activity.tvSubscribeBtnDescription.visibility == View.VISIBLE)
            assertEquals(activity.getString(plan.button), activity.tvSubscribeBtnText.text.toString())
            assertEquals(activity.getString(plan.renewal), activity.tvSubscribeRenewalDescription.text.toString())
            activity.findViewById<View>(R.id.cl_subscribe_button).performClick()
            /**
             * Idles the main looper before checking, so work posted by the click has run.
             */
            idle()
            assertEquals(plan.sku, bought.last())
        }
    }

    @Test
    fun closeBackFinishLinksAndTheShowRecord() {
        // Launching alone records the show timestamp and the sync key. With disable_back, back
        // leaves the screen open, while close finishes it without starting anything.
        var activity = launch("disable_back" to true)
        assertTrue(app.getSharedPreferences(app.packageName + "_preferences", 0).getLong("prefLastChristmasPromotionTimestamp", 0) > 0)
        assertEquals("type_shared_preference", PreferenceUtils.getString(app, SyncManager.KEY, null))
        assertLinksOpen(activity)
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.findViewById<View>(R.id.iv_close_btn).performClick()
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)

        // With launch_task_list_activity set, close opens the task list and passes on the from
        // extra.
        activity = launch("launch_task_list_activity" to true, "from" to "push")
        activity.findViewById<View>(R.id.iv_close_btn).performClick()
        assertTrue(activity.isFinishing)
        val list = shadowOf(activity).nextStartedActivity
        assertEquals(PaintingTaskListActivity::class.java.name, list.component!!.className)
        assertEquals("push", list.getStringExtra("from"))
    }
}
