/*
 * Robolectric tests for EventStoreActivity. They check the shown prices, which subscription card
 * is selected, what each tap asks BillingService to buy, and what successful purchases write to
 * preferences. Purchases fail until a test calls paid, which installs an answer that records the
 * id in bought and succeeds; unpaid puts back a failing answer after each test. launch and tap
 * idle after acting, so assertions see posted work, while propsCount waits for the props label to
 * reach a value before asserting it.
 */
package com.norsalix.art.activity

import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import com.minti.lib.BillingService
import com.minti.lib.HintViewModel
import com.minti.lib.PreferenceUtils
import com.norsalix.art.app
import com.norsalix.art.assertLinksOpen
import com.norsalix.art.freshViewModels
import com.norsalix.art.idle
import com.norsalix.art.idleUntil
import com.norsalix.art.shownIn
import com.norsalix.art.textIn
import com.painting.book.color.by.numbers.painting.us.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventStoreActivityTest {

    private val bought = mutableListOf<String>()

    @After
    fun unpaid() {
        BillingService.purchaseAnswer = { false }
    }

    private fun paid() {
        BillingService.purchaseAnswer = { bought += it; true }
    }

    /**
     * Idles once after setup, so work posted while the activity starts has run before a test reads
     * the views.
     */
    private fun launch() = Robolectric.buildActivity(freshViewModels(EventStoreActivity::class.java)).setup().get().also { idle() }

    private fun EventStoreActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun EventStoreActivity.tap(id: Int) {
        findViewById<View>(id).performClick()
        // Every tap is followed by idle, so a purchase answer has already been applied when the
        // next line checks it.
        idle()
    }

    private fun EventStoreActivity.propsCount(expected: String) {
        // The label updates asynchronously. The test waits for the expected text, then asserts so
        // a timeout fails with both expected and actual values.
        idleUntil { text(R.id.tv_props_count) == expected }
        assertEquals(expected, text(R.id.tv_props_count))
    }

    /** What a purchase would have written stays unwritten. */
    private fun unset(vararg keys: String) =
        keys.forEach { assertFalse(it, PreferenceManager.getDefaultSharedPreferences(app).contains(it)) }

    @Test
    fun pricesComeFromTheBillingService() {
        val activity = launch()
        assertEquals("$6.99", activity.textIn(R.id.view_subscribe_weekly, R.id.tv_price_selected))
        assertEquals("$9.99", activity.textIn(R.id.view_subscribe_monthly, R.id.tv_price_normal))
        // Each pack label ends with a newline followed by the price from BillingService; the
        // assertion message is the full label.
        mapOf(R.id.tv_props_2000 to "$0.99", R.id.tv_props_5000 to "$1.99", R.id.tv_props_50000 to "$6.99",
            R.id.tv_props_unlimited to "$9.99", R.id.tv_hints_50 to "$3.99", R.id.tv_hint_unlimited to "$29.99")
            .forEach { (id, price) -> assertTrue(activity.text(id), activity.text(id).endsWith("\n$price")) }
    }

    @Test
    fun plansSwapAndSubscribeBuysTheSelectedPlan() {
        val activity = launch()
        // The monthly card is selected on launch and the weekly one is not.
        assertTrue(activity.shownIn(R.id.view_subscribe_monthly, R.id.cl_month_selected))
        assertFalse(activity.shownIn(R.id.view_subscribe_weekly, R.id.cl_week_selected))
        activity.tap(R.id.view_subscribe_weekly)
        assertTrue(activity.shownIn(R.id.view_subscribe_weekly, R.id.cl_week_selected))
        assertFalse(activity.shownIn(R.id.view_subscribe_monthly, R.id.cl_month_selected))

        activity.tap(R.id.tv_subscribe) // unpaid: nothing changes
        // The unpaid tap wrote neither the subscription flag nor the unlimited-props flag.
        unset("prefIsSubscribed", "prefIsUnlimitedPropsCount")
        paid()
        activity.tap(R.id.tv_subscribe)
        assertEquals(listOf("6.99_weekly_subscribe"), bought)
        // A successful weekly subscription turns the props count into ∞ (U+221E) and disables the
        // 2000-props pack.
        activity.propsCount("\u221E")
        assertFalse(activity.findViewById<View>(R.id.tv_props_2000).isEnabled)

        bought.clear()
        activity.tap(R.id.view_subscribe_monthly)
        activity.tap(R.id.tv_subscribe)
        // The monthly card buys the discount monthly SKU.
        assertEquals(listOf("9.99usd_month_discount"), bought)
    }

    @Test
    fun packsAddPropsUntilUnlimited() {
        val activity = launch()
        activity.tap(R.id.tv_props_2000)
        // The unpaid tap leaves prefEventsPropsCount unwritten.
        unset("prefEventsPropsCount")
        paid()
        activity.tap(R.id.tv_props_2000)
        activity.propsCount("2000")
        activity.tap(R.id.tv_props_5000)
        activity.tap(R.id.tv_props_50000)
        // 2000 + 5000 + 50000 = 57000. The packs add up, and the unlimited pack stays enabled
        // until it is bought.
        activity.propsCount("57000")
        assertTrue(activity.findViewById<View>(R.id.tv_props_unlimited).isEnabled)
        activity.tap(R.id.tv_props_unlimited)
        // After the unlimited pack, the count shows ∞, all four packs are disabled and the in-app
        // unlimited flag is stored.
        activity.propsCount("\u221E")
        listOf(R.id.tv_props_2000, R.id.tv_props_5000, R.id.tv_props_50000, R.id.tv_props_unlimited)
            .forEach { assertFalse(activity.findViewById<View>(it).isEnabled) }
        assertTrue(PreferenceUtils.getBoolean(app, "prefInAppUnlimitedPropsCount", false))
    }

    @Test
    fun hintsAreBoughtThroughTheirViews() {
        val activity = launch()
        paid()
        activity.tap(R.id.tv_hints_50)
        activity.tap(R.id.tv_hint_unlimited)
        assertEquals(listOf("3.99_50hints", "29.99usd_unlimitedhints"), bought)
        // The 50-hint pack adds to the stored hint count, while the unlimited purchase sets a flag
        // and disables its own view.
        assertEquals(50, PreferenceUtils.getInt(app, 0, HintViewModel.KEY))
        assertTrue(PreferenceUtils.getBoolean(app, "prefIsUnlimitedHints", false))
        assertFalse(activity.findViewById<View>(R.id.tv_hint_unlimited).isEnabled)
    }

    @Test
    fun countFollowsPreferencesLinksOpenAndBackCloses() {
        val activity = launch()
        // The value is written straight to preferences after launch, and the label follows it
        // without a relaunch.
        PreferenceUtils.putInt(app, "prefEventsPropsCount", 42)
        activity.propsCount("42")

        assertLinksOpen(activity)
        activity.tap(R.id.iv_back)
        assertTrue(activity.isFinishing)
    }
}
