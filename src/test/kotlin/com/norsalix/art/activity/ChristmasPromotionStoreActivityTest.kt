/*
 * Robolectric tests for ChristmasPromotionStoreActivity. Each test sets remote config values,
 * builds a fresh activity through launch, then reads prices, selection state and labels from the
 * plan cards and hint rows, or taps them and checks what was bought and stored. The bought list
 * and the @After hook work through the shared BillingService.purchaseAnswer lambda. A test may
 * install a lambda that records each product id and answers paid or unpaid, and unpaid puts back
 * one that returns false for any id, so no test starts out paying.
 */
package com.norsalix.art.activity

import android.graphics.Paint
import android.graphics.drawable.AnimationDrawable
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.minti.lib.AdSwitch
import com.minti.lib.AutoScrollAdapter
import com.minti.lib.BillingService
import com.minti.lib.HintViewModel
import com.minti.lib.PreferenceUtils
import com.norsalix.art.app
import com.norsalix.art.assertLinksOpen
import com.norsalix.art.freshViewModels
import com.norsalix.art.idle
import com.norsalix.art.idleUntil
import com.norsalix.art.remoteConfig
import com.norsalix.art.shownIn
import com.norsalix.art.startServer
import com.norsalix.art.textIn
import com.norsalix.art.view.AutoScrollRecyclerView
import com.painting.book.color.by.numbers.painting.us.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ChristmasPromotionStoreActivityTest {

    /**
     * Product ids passed to BillingService.purchaseAnswer during one test, in call order. JUnit 4
     * builds a new test instance per test method, so the list always starts empty.
     */
    private val bought = mutableListOf<String>()

    @After
    fun unpaid() {
        // BillingService.purchaseAnswer is reached through the class rather than this instance, so
        // a paying lambda would otherwise stay in place for whichever test runs next.
        BillingService.purchaseAnswer = { false }
    }

    /**
     * The variant is written to hint_store_variant before the activity is built, so the value is
     * already in place when setup runs. The let drops remoteConfig's result and returns the
     * activity.
     */
    private fun launch(variant: String = "plain") = remoteConfig("hint_store_variant", variant).let {
        // setup() moves the activity through create, start and resume before get() returns it.
        Robolectric.buildActivity(freshViewModels(ChristmasPromotionStoreActivity::class.java)).setup().get()
    }

    /**
     * Clicks without idling, so any posted work is still pending; tests call idle themselves when
     * they need its result.
     */
    private fun ChristmasPromotionStoreActivity.tap(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun plainVariantPricesWithStruckOriginalYearlyPrice() {
        // Set before launch, so the unlimited-hints row picks up this SKU and shows the $9.99
        // price checked below.
        remoteConfig("unlimited_hints_sku", "9.99usd_unlimitedhints")
        val activity = launch()
        assertEquals("$4.99", activity.textIn(R.id.layout_plan_week, R.id.tv_price_normal))
        assertEquals("$12.99", activity.textIn(R.id.layout_plan_month, R.id.tv_price_selected))
        assertEquals("$89.99", activity.textIn(R.id.layout_plan_year, R.id.tv_price_selected))
        // $155.88 equals 12 × 12.99, and the yearly card shows it as the original price next to
        // the $89.99 it charges.
        assertEquals("$155.88", activity.textIn(R.id.layout_plan_year, R.id.tv_original_price_normal))
        // The check is equality rather than a bit test, so no other paint flag may be set on the
        // selected original-price view.
        assertEquals(Paint.STRIKE_THRU_TEXT_FLAG, activity.tvYearlyPlanOriginalPriceSelected.paintFlags)
        mapOf(R.id.hint_plan12 to "$1.99", R.id.hint_plan50 to "$5.99", R.id.hint_plan_unlimited to "$9.99", R.id.hint_plan_remove_ad to "$6.99")
            .forEach { (plan, price) -> assertEquals(price, activity.textIn(plan, R.id.tv_action)) }
        assertTrue(activity.shownIn(R.id.hint_plan_unlimited, R.id.iv_sale))
        assertEquals(activity.getString(R.string.promotion_store_unlimited_hints_original_price_USD), activity.textIn(R.id.hint_plan_unlimited, R.id.tv_uh_original_price))
    }

    @Test
    fun weeklyPriceVariantShowsPerWeekBreakdowns() {
        val activity = launch("weekly_price")
        // The expected text is built with the same %.2f pattern: 89 / 52 ≈ 1.7115 gives
        // "USD1.71/week". Note that it is 89, not 89.99, that is divided.
        assertEquals(String.format("USD%.2f/week", 89 / 52f), activity.textIn(R.id.layout_plan_year, R.id.tv_original_price_selected))
        // The monthly card's weekly breakdown is expected to be 3 per week, formatted as
        // "USD3.00/week".
        assertEquals(String.format("USD%.2f/week", 3f), activity.textIn(R.id.layout_plan_month, R.id.tv_original_price_normal))
        // Only the strike-through bit is masked out here. This variant must leave it clear, unlike
        // the plain variant.
        assertEquals(0, activity.tvYearlyPlanOriginalPriceNormal.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG)
    }

    @Test
    fun discountVariantShowsDescriptionAndFillsTheAutoScrollListFromTheServer() {
        // The server is started before launch, so the auto-scroll list has something to load when
        // the activity asks for it.
        startServer()
        val activity = launch("discount")
        val description = activity.findViewById<TextView>(R.id.tv_unlock_and_unlimited_hints_description).text
        assertEquals("Unlock all pictures and get unlimited hints", description.toString())
        // Collects the colour of every ForegroundColorSpan in the description. Exactly two are
        // expected, both with the same colour.
        val colours = (description as Spanned).getSpans(0, description.length, ForegroundColorSpan::class.java).map { it.foregroundColor }
        assertEquals(listOf(0xFFC62828.toInt(), 0xFFC62828.toInt()), colours)

        val list = activity.findViewById<AutoScrollRecyclerView>(R.id.rv_auto_scroll)
        // The adapter fills asynchronously from the server, so the test idles until items appear
        // before reading titles.
        idleUntil { (list.adapter as AutoScrollAdapter).items.isNotEmpty() }
        assertEquals(listOf("Winter cabin", "Snow fox", "Unlimited hints"), (list.adapter as AutoScrollAdapter).items.map { it.title })
        val start = list.computeHorizontalScrollOffset()
        // Waits until the offset has moved more than 10 px past its start, with no input from the
        // test, which shows the list scrolls by itself.
        idleUntil(5) { list.computeHorizontalScrollOffset() > start + 10 }
        assertTrue(list.computeHorizontalScrollOffset() > start)
    }

    @Test
    fun planSelectionAndSubscribeBuyTheSelectedPlan() {
        val activity = launch()
        // Records each id but answers unpaid, so every subscribe tap is logged without any
        // purchase taking effect.
        BillingService.purchaseAnswer = { bought += it; false }
        // The yearly card is selected before any tap.
        assertTrue(activity.shownIn(R.id.layout_plan_year, R.id.cl_year_selected))
        val cards = mapOf(
            R.id.layout_plan_week to Triple(R.id.cl_week_selected, "4.99usd_week", R.string.promotion_store_subscribe_button_description_weekly),
            R.id.layout_plan_month to Triple(R.id.cl_month_selected, "12.99usd_month", R.string.promotion_store_subscribe_button_description_monthly),
            R.id.layout_plan_year to Triple(R.id.cl_year_selected, "89.99usd_year", R.string.promotion_store_subscribe_button_description_yearly),
        )
        for ((card, expected) in cards) {
            activity.tap(card)
            // After each tap, exactly the tapped card shows its selected layout and the other two
            // hide theirs.
            cards.forEach { (other, it) -> assertEquals(other == card, activity.shownIn(other, it.first)) }
            // The renewal text under the subscribe button follows the selected plan.
            assertEquals(activity.getString(expected.third), activity.findViewById<TextView>(R.id.iv_subscribe_renewal_description).text.toString())
            activity.tap(R.id.cl_subscribe_button)
            // Idling lets the purchase request run, so bought.last() is the SKU of the card tapped
            // in this pass.
            idle()
            assertEquals(expected.second, bought.last())
        }
    }

    @Test
    fun discountTestSelectsTheMonthlyCardAndFreeTrialOffHidesItsLabels() {
        remoteConfig("store_discount_test", "true")
        remoteConfig("yearly_subscription_freetrial_enable", "false")
        // The "remote" variant, combined with store_discount_test and the yearly free trial turned
        // off.
        val activity = launch("remote")
        assertTrue(activity.shownIn(R.id.layout_plan_year, R.id.cl_year_selected))
        activity.tap(R.id.layout_plan_month)
        assertTrue(activity.shownIn(R.id.layout_plan_month, R.id.cl_month_selected))
        assertFalse(activity.shownIn(R.id.layout_plan_year, R.id.cl_year_selected))
        // With the free trial disabled, both free-trial labels on the yearly card are gone, not
        // just hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_plan_year).findViewById<View>(R.id.tv_free_trial).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_plan_year).findViewById<View>(R.id.tv_free_trial_normal).visibility)
    }

    @Test
    fun hintPlansBuyWhileTheLoadingViewBlocksAndPaidHintsAnimate() {
        val activity = launch()
        // Records each id and answers paid, so hint counts and ad flags change.
        BillingService.purchaseAnswer = { bought += it; true }
        activity.tap(R.id.hint_plan12)
        // Checked before idle: the loading view is already visible while the purchase is still
        // pending.
        assertTrue(activity.loadView.visibility == View.VISIBLE)
        // While the loading view is up, taps on the close button and on the week card have no
        // effect: the activity does not finish and the week card is not selected.
        activity.tap(R.id.iv_close_btn)
        activity.tap(R.id.layout_plan_week)
        assertFalse(activity.isFinishing)
        assertFalse(activity.shownIn(R.id.layout_plan_week, R.id.cl_week_selected))
        idle()
        // After idling, the purchase completes, the loading view hides and 12 hints are stored.
        assertFalse(activity.loadView.visibility == View.VISIBLE)
        assertEquals(12, PreferenceUtils.getInt(app, 0, HintViewModel.KEY))
        assertEquals("+12 hints", activity.tvHintCount.text.toString())
        // The hint image's frame animation is running, while the scale animation has already ended
        // and hidden its container.
        assertTrue((activity.hintImage.drawable as AnimationDrawable).isRunning)
        assertEquals(View.GONE, activity.hintAnimation.visibility) // hidden again when the scale animation ends

        // hint_plan_ad buys nothing. It leaves no id in bought and only shows up through the
        // HintStore_ad_closed log checked below.
        for (plan in listOf(R.id.hint_plan50, R.id.hint_plan_unlimited, R.id.hint_plan_remove_ad, R.id.hint_plan_ad)) {
            activity.tap(plan)
            idle()
        }
        // Unlike the first test, no unlimited_hints_sku is set here, and the unlimited row buys
        // 29.99usd_unlimitedhints.
        assertEquals(listOf("1.99usd_12hints", "5.99usd_50hints", "29.99usd_unlimitedhints", "6.99_remove_ads"), bought)
        // 62 = 12 + 50. The unlimited purchase does not add to the stored hint count.
        assertEquals(62, PreferenceUtils.getInt(app, 0, HintViewModel.KEY))
        // Buying the remove-ads plan stores prefRemoveAds and turns AdSwitch off.
        assertTrue(PreferenceUtils.getBoolean(app, "prefRemoveAds", false))
        assertFalse(AdSwitch.enabled)
        assertTrue(ShadowLog.getLogsForTag("EventReporter").any { it.msg.startsWith("HintStore_ad_closed") })
    }

    @Test
    fun backReportsTheCloseLinksOpenAndTheShownFlagIsStored() {
        var activity = launch()
        // The shown flag is stored as soon as the activity launches, before any interaction.
        assertTrue(PreferenceUtils.getBoolean(app, "prefHalloweenPromotionShownWhenLaunchApp", false))
        assertLinksOpen(activity)
        // Back finishes the activity and reports HintStore_close to the EventReporter log.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        assertTrue(ShadowLog.getLogsForTag("EventReporter").any { it.msg.startsWith("HintStore_close") })
        // A second launch checks that the close button also finishes the activity.
        activity = launch()
        activity.tap(R.id.iv_close_btn)
        assertTrue(activity.isFinishing)
    }
}
