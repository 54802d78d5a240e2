/*
 * Runs a store screen that shows prices for a weekly and a monthly subscription and for six
 * one-time props and hints packs, along with the user's current props count. setupViews binds
 * every view and wires up two price sources: priceListener handles the two subscription keys, and
 * the view model's inAppPrices LiveData handles the pack keys. Purchase results come back through
 * callbacks and the subscriptionState LiveData; these write preference flags and call
 * refreshPropsCount to redraw the count. The weekly and monthly cards act as a pair in which
 * selecting one clears the other, and the monthly card is clicked from code as the last setup
 * step.
 */
package com.norsalix.art.activity

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.minti.lib.BackProps5000TermsClickListener
import com.minti.lib.BillingViewModel
import com.minti.lib.MonthlyPlanHints50ClickListener
import com.minti.lib.PreferenceUtils
import com.minti.lib.PrivacyProps50000ClickListener
import com.minti.lib.Props2000SubscribeClickListener
import com.minti.lib.PropsCountPreferenceListener
import com.minti.lib.SkuPriceInfo
import com.minti.lib.WeeklyPlanUnlimitedPropsClickListener
import com.painting.book.color.by.numbers.painting.us.R
import com.norsalix.art.view.EventStorePropsView
import com.safedk.android.analytics.brandsafety.DetectTouchUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EventStoreActivity : BaseBillingActivity() {

    /**
     * Obtained in setupViews. Every coroutine in this class runs in its viewModelScope, so that
     * work is tied to the view model's lifetime rather than to a view.
     */
    private lateinit var billingViewModel: BillingViewModel

    /**
     * Each plan card holds a normal layout and a selected layout. Only one of the pair is visible
     * at a time, and setWeeklySelected and setMonthlySelected do the switching.
     */
    private lateinit var weeklyView: View
    private var weeklySelectedView: View? = null
    private var weeklyNormalView: View? = null

    /**
     * The normal and selected layouts each carry their own price label, so a price has to be
     * written to both to stay visible whichever layout is shown.
     */
    private var weeklyPriceNormal: AppCompatTextView? = null
    private var weeklyPriceSelected: AppCompatTextView? = null

    private var monthlyPriceNormal: AppCompatTextView? = null
    private var monthlyPriceSelected: AppCompatTextView? = null

    private lateinit var monthlyView: View
    private var monthlySelectedView: View? = null
    private var monthlyNormalView: View? = null

    private var props2000View: EventStorePropsView? = null
    private var props5000View: EventStorePropsView? = null
    private var props50000View: EventStorePropsView? = null
    private var propsUnlimitedView: EventStorePropsView? = null
    private var hints50View: EventStorePropsView? = null
    private var hintUnlimitedView: EventStorePropsView? = null

    private var propsCountText: AppCompatTextView? = null
    private var subscribeButton: AppCompatTextView? = null

    override val promoCode: String? = null
    override val defaultSku: String = ""
    /**
     * Handles subscription prices only. For a key it recognises, it writes the price to both
     * labels of that card; a null price becomes empty text, and any other key in the map is
     * skipped.
     */
    override val priceListener: PriceListener = object : PriceListener() {
        override fun onPricesLoaded(map: HashMap<String, SkuPriceInfo>) {
            for ((key, value) in map) {
                when (key) {
                    "6.99_weekly_subscribe" -> {
                        weeklyPriceNormal?.text = value.price ?: ""
                        weeklyPriceSelected?.text = value.price ?: ""
                    }
                    "9.99usd_month_discount" -> {
                        monthlyPriceNormal?.text = value.price ?: ""
                        monthlyPriceSelected?.text = value.price ?: ""
                    }
                }
            }
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only listens to preference
     * changes while the activity exists.
     */
    private val prefsListener = PropsCountPreferenceListener(this, 0)

    override fun setupViews() {
        setContentView(R.layout.activity_event_store)
        billingViewModel = ViewModelProvider(this).get(BillingViewModel::class.java)

        // Records the flag as true each time the screen is set up, before any view is bound.
        PreferenceUtils.putBoolean(this, "prefHalloweenPromotionShownWhenLaunchApp", true)

        // Price and layout ids are looked up inside each card rather than in the whole layout,
        // because both cards use the same ids tv_price_normal and tv_price_selected.
        weeklyView = findViewById(R.id.view_subscribe_weekly)
        weeklyNormalView = weeklyView.findViewById(R.id.cl_week_normal)
        weeklySelectedView = weeklyView.findViewById(R.id.cl_week_selected)
        weeklyPriceNormal = weeklyView.findViewById(R.id.tv_price_normal)
        weeklyPriceSelected = weeklyView.findViewById(R.id.tv_price_selected)

        monthlyView = findViewById(R.id.view_subscribe_monthly)
        monthlyNormalView = monthlyView.findViewById(R.id.cl_month_normal)
        monthlySelectedView = monthlyView.findViewById(R.id.cl_month_selected)
        monthlyPriceNormal = monthlyView.findViewById(R.id.tv_price_normal)
        monthlyPriceSelected = monthlyView.findViewById(R.id.tv_price_selected)

        props2000View = findViewById(R.id.tv_props_2000)
        props5000View = findViewById(R.id.tv_props_5000)
        props50000View = findViewById(R.id.tv_props_50000)
        propsUnlimitedView = findViewById(R.id.tv_props_unlimited)
        hints50View = findViewById(R.id.tv_hints_50)
        hintUnlimitedView = findViewById(R.id.tv_hint_unlimited)
        propsCountText = findViewById(R.id.tv_props_count)
        subscribeButton = findViewById(R.id.tv_subscribe)

        // The observer is bound to this activity's lifecycle, so it only delivers while the
        // activity is active. Each emission updates the matching pack view, ignores unknown keys
        // and shows a null price as empty text.
        val priceLiveData = billingViewModel.inAppPrices
        priceLiveData.observe(this) { map ->
            for ((key, value) in map) {
                when (key) {
                    "9.99_unlimitedcardprops" -> {
                        propsUnlimitedView?.setPrice(value.price ?: "")
                    }
                    "3.99_50hints" -> {
                        hints50View?.setPrice(value.price ?: "")
                    }
                    "1.99_5000cardprops" -> {
                        props5000View?.setPrice(value.price ?: "")
                    }
                    "6.99_50000cardprops" -> {
                        props50000View?.setPrice(value.price ?: "")
                    }
                    "29.99usd_unlimitedhints" -> {
                        hintUnlimitedView?.setPrice(value.price ?: "")
                    }
                    "0.99_2000cardprops" -> {
                        props2000View?.setPrice(value.price ?: "")
                    }
                }
            }
        }

        // Shows the stored count as soon as the views exist, before any purchase result arrives.
        refreshPropsCount()

        // The same listener classes are reused across views with a different int argument. For
        // example, BackProps5000TermsClickListener gets 0 for the back arrow, 1 for the 5000 pack
        // and 2 for the terms link.
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener(BackProps5000TermsClickListener(this, 0))

        weeklyView.setOnClickListener(WeeklyPlanUnlimitedPropsClickListener(this, 0))
        monthlyView.setOnClickListener(MonthlyPlanHints50ClickListener(this, 0))

        props2000View?.setOnClickListener(Props2000SubscribeClickListener(this, 0))
        props5000View?.setOnClickListener(BackProps5000TermsClickListener(this, 1))
        props50000View?.setOnClickListener(PrivacyProps50000ClickListener(this, 1))
        propsUnlimitedView?.setOnClickListener(WeeklyPlanUnlimitedPropsClickListener(this, 1))
        hints50View?.setOnClickListener(MonthlyPlanHints50ClickListener(this, 1))
        // This pack is wired through bindPurchaseView with its key and the inapp type instead of a
        // click listener. Its boolean result is applied on the main dispatcher.
        bindPurchaseView(hintUnlimitedView, "29.99usd_unlimitedhints", "inapp") { booleanValue ->
            billingViewModel.viewModelScope.launch(Dispatchers.Main) {
                applyHintUnlimitedPurchase(booleanValue, this@EventStoreActivity)
            }
        }
        subscribeButton?.setOnClickListener(Props2000SubscribeClickListener(this, 1))
        // Each subscription state change is applied on the main dispatcher inside the view model
        // scope.
        val liveData = billingViewModel.subscriptionState
        liveData.observe(this) { state ->
            billingViewModel.viewModelScope.launch(Dispatchers.Main) {
                applyUnlimitedPropsState(this@EventStoreActivity, state)
            }
        }
        // Runs after the listeners are set and reads the unlimited flag once to set the lock on
        // the four props packs.
        updateLockState()

        findViewById<AppCompatTextView>(R.id.tv_terms_of_service).setOnClickListener(BackProps5000TermsClickListener(this, 2))
        findViewById<AppCompatTextView>(R.id.tv_privacy_policy).setOnClickListener(PrivacyProps50000ClickListener(this, 0))

        // Must stay last. It fires the MonthlyPlanHints50ClickListener attached above as if the
        // monthly card were tapped, which only has an effect once that listener is set.
        monthlyView.performClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registration follows super.onCreate; onDestroy removes this same listener instance.
        PreferenceUtils.registerListener(this, prefsListener)
    }

    override fun onDestroy() {
        super.onDestroy()

        PreferenceUtils.unregisterListener(this, prefsListener)
    }

    /**
     * Refreshes the count only when the purchase succeeded, and a false result changes nothing.
     * The two classes below behave the same way.
     */
    class PropsCountRefresher(val activity: EventStoreActivity) :
        Function1<Boolean, Unit> {
        override fun invoke(purchased: Boolean) {
            if (purchased) {
                activity.refreshPropsCount()
            }
        }
    }

    class PropsCountRefresherSecond(val activity: EventStoreActivity) :
        Function1<Boolean, Unit> {
        override fun invoke(purchased: Boolean) {
            if (purchased) {
                activity.refreshPropsCount()
            }
        }
    }

    class PropsCountRefresherThird(val activity: EventStoreActivity) :
        Function1<Boolean, Unit> {
        override fun invoke(purchased: Boolean) {
            if (purchased) {
                activity.refreshPropsCount()
            }
        }
    }

    /**
     * On success it sets both unlimited flags before refreshing, so refreshPropsCount, which reads
     * prefIsUnlimitedPropsCount, can take its unlimited branch. The purchase is applied on the
     * main dispatcher, while the refresh starts its own IO coroutine. A false result does nothing.
     */
    class InAppUnlimitedPropsCallback(val activity: EventStoreActivity) : Function1<Boolean, Unit> {
        override fun invoke(purchased: Boolean) {
            if (purchased) {
                PreferenceUtils.putBoolean(activity, "prefInAppUnlimitedPropsCount", true)
                PreferenceUtils.putBoolean(activity, "prefIsUnlimitedPropsCount", true)
                activity.billingViewModel.viewModelScope.launch(Dispatchers.Main) {
                    applyInAppUnlimitedPurchase(activity)
                }
                activity.refreshPropsCount()
            }
        }
    }

    /**
     * Same as InAppUnlimitedPropsCallback, but it sets only prefIsUnlimitedPropsCount and leaves
     * prefInAppUnlimitedPropsCount untouched.
     */
    class UnlockUnlimitedPropsCallback(val activity: EventStoreActivity) : Function1<Boolean, Unit> {
        override fun invoke(purchased: Boolean) {
            if (purchased) {
                PreferenceUtils.putBoolean(activity, "prefIsUnlimitedPropsCount", true)
                activity.billingViewModel.viewModelScope.launch(Dispatchers.Main) {
                    applyUnlimitedPropsPurchase(activity)
                }
                activity.refreshPropsCount()
            }
        }
    }

    /**
     * Status changes are ignored on this screen.
     */
    override fun onStatusChanged(newStatus: Int) {
    }

    /**
     * The hints packs are left out, so only the four props views follow the flag. A missing flag
     * reads as false and is passed on as false.
     */
    fun updateLockState() {
        val isUnlimitedPropsCount = PreferenceUtils.getBoolean(this, "prefIsUnlimitedPropsCount", false)

        props2000View?.setLock(isUnlimitedPropsCount)
        props5000View?.setLock(isUnlimitedPropsCount)
        props50000View?.setLock(isUnlimitedPropsCount)
        propsUnlimitedView?.setLock(isUnlimitedPropsCount)
    }

    // Reads the stored props count off the main thread, then shows it on the main thread
    fun refreshPropsCount() {

        // The preference read runs on the IO dispatcher, and every text write switches back to
        // Main because views may only be touched on the main thread.
        billingViewModel.viewModelScope.launch(Dispatchers.IO) {
            if (PreferenceUtils.getBoolean(this@EventStoreActivity, "prefIsUnlimitedPropsCount", false)) {
                withContext(Dispatchers.Main) {
                    // A user with the unlimited flag sees a fixed symbol instead of a number, and
                    // the stored count is not read.
                    propsCountText?.text = "\u221E"
                }
            } else {

                // Otherwise the stored count is shown as its decimal string; for example, a stored
                // 1200 appears as 1200.
                val propsCount = PreferenceUtils.getInt(this@EventStoreActivity, 0, "prefEventsPropsCount")

                withContext(Dispatchers.Main) {
                    propsCountText!!.text = propsCount.toString()
                }
            }
        }
    }

    /**
     * Selecting monthly shows its selected layout, clears the weekly view's selected state and
     * calls setWeeklySelected(false). That call takes the else branch, so the two methods never
     * recurse into each other. Deselecting only swaps the layouts back.
     */
    fun setMonthlySelected(selected: Boolean) {
        if (selected) {
            monthlySelectedView?.visibility = View.VISIBLE
            monthlyNormalView?.visibility = View.GONE

            weeklyView.isSelected = false

            setWeeklySelected(false)
        } else {
            monthlySelectedView?.visibility = View.GONE
            monthlyNormalView?.visibility = View.VISIBLE

        }
    }

    /**
     * Mirror of setMonthlySelected: selecting weekly resets the monthly card through its
     * non-recursive false branch.
     */
    fun setWeeklySelected(selected: Boolean) {
        if (selected) {
            weeklySelectedView?.visibility = View.VISIBLE
            weeklyNormalView?.visibility = View.GONE

            monthlyView.isSelected = false

            setMonthlySelected(false)
        } else {
            weeklySelectedView?.visibility = View.GONE
            weeklyNormalView?.visibility = View.VISIBLE
        }
    }

     /**
      * Passes each touch to DetectTouchUtils with the tag bolts, then returns the normal dispatch
      * result, so touch handling itself is unchanged.
      */
     override fun dispatchTouchEvent(me: MotionEvent): Boolean {
         DetectTouchUtils.activityOnTouch("bolts", me);
         return super.dispatchTouchEvent(me);
     }
}
