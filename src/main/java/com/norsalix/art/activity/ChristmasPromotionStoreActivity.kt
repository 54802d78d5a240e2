/*
 * Runs a Christmas subscription store screen with week, year and month subscription tiles,
 * one-time hint packs and a remove-ads item, and starts purchases through BaseBillingActivity.
 * setupViews binds the views, adjusts them per StoreVariant and remote config, and selects a
 * default yearly plan through updatePlanLayout. updatePlanLayout swaps each tile between its
 * normal and selected copy and records currentPlan. The subscribe button turns currentPlan into a
 * subscription SKU for purchaseHintPlan. Loaded prices come back through PriceUpdateListener,
 * which writes them into the same views by SKU key. While isDoingHintPlanPurchase is set, the
 * close button and all tile clicks do nothing.
 */
package com.norsalix.art.activity

import android.annotation.SuppressLint
import android.graphics.Paint
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModelProvider
import com.facebook.shimmer.ShimmerFrameLayout
import com.minti.lib.AutoScrollAdapter
import com.minti.lib.DisplayUtils
import com.minti.lib.HintProducts
import com.minti.lib.LoadStatus
import com.minti.lib.LoadingHelper
import com.minti.lib.PreferenceUtils
import com.minti.lib.SkuPriceInfo
import com.minti.lib.StoreItemsViewModel
import com.minti.lib.StoreItemsViewModelFactory
import com.minti.lib.StoreVariant
import com.minti.lib.SubscriptionPlanType
import com.minti.lib.TypefaceCache
import com.painting.book.color.by.numbers.painting.us.R
import com.norsalix.art.utils.FirebaseRemoteConfigManager
import com.norsalix.art.view.AutoScrollRecyclerView
import com.norsalix.art.view.ChristmasPromotionStoreHintsPlanView
import com.safedk.android.analytics.brandsafety.DetectTouchUtils

/**
 * Nullable view fields are read with ?. so a view missing from the layout is skipped, while
 * lateinit fields are assigned in setupViews and read unchecked afterwards, so nothing may touch
 * them before setupViews has run.
 */
@SuppressLint("DuplicateIncludedIds")
class ChristmasPromotionStoreActivity : BaseBillingActivity() {

    var loadingHelper: LoadingHelper = LoadingHelper()
    /**
     * Stays true unless the remote-config variant reads the yearly free-trial flag in setupViews;
     * only that variant hides the free-trial badges.
     */
    var freeTrialEnabled = true

    /**
     * Created at construction; as an inner class it writes straight into this activity's price
     * labels once setupViews has bound them.
     */
    override val priceListener: PriceListener = PriceUpdateListener()

    /**
     * Each plan tile holds a normal and a selected child, and updatePlanLayout keeps exactly one
     * of the pair visible.
     */
    var weekPlan: View? = null
    var weekNormal: View? = null
    var weekSelected: View? = null
    var tvWeekPriceNormal: AppCompatTextView? = null
    var tvWeekPriceSelected: AppCompatTextView? = null

    lateinit var yearlyPlan: View
    lateinit var yearlyPlanNormal: View
    lateinit var yearlyPlanSelected: View
    lateinit var tvYearlyPlanPriceNormal: AppCompatTextView
    lateinit var tvYearlyPlanPriceSelected: AppCompatTextView
    lateinit var tvYearlyPlanOriginalPriceNormal: AppCompatTextView
    lateinit var tvYearlyPlanOriginalPriceSelected: AppCompatTextView

    lateinit var monthlyPlan: View
    lateinit var monthlyPlanNormal: View
    lateinit var monthlyPlanSelected: View
    lateinit var tvMonthlyPlanPriceNormal: AppCompatTextView
    lateinit var tvMonthlyPlanPriceSelected: AppCompatTextView
    /**
     * In the weekly-price variant these point to the monthly tile's original-price labels; in the
     * discount variants they alias the main monthly price labels, so text written here replaces
     * the shown monthly price.
     */
    var tvMonthlyOriginalPriceNormal: AppCompatTextView? = null
    var tvMonthlyOriginalPriceSelected: AppCompatTextView? = null

    var tvSubscribeButtonText: AppCompatTextView? = null
    var vipPlanContent: View? = null
    var svipPlanContent: View? = null

    var tvSubscribeRenewalDescription: AppCompatTextView? = null

    var hintPlan12: ChristmasPromotionStoreHintsPlanView? = null
    var hintPlan50: ChristmasPromotionStoreHintsPlanView? = null
    var hintPlanUnlimited: ChristmasPromotionStoreHintsPlanView? = null
    var tvActionPlan12: AppCompatTextView? = null
    var tvActionPlan50: AppCompatTextView? = null
    var tvActionUnlimited: AppCompatTextView? = null
    var tvUnlimitedOriginalPrice: AppCompatTextView? = null
    var hintPlanAd: ChristmasPromotionStoreHintsPlanView? = null
    var hintPlanRemoveAd: ChristmasPromotionStoreHintsPlanView? = null
    var tvActionRemoveAd: AppCompatTextView? = null

    lateinit var loadView: View
    lateinit var hintImage: ImageView
    lateinit var hintAnimation: RelativeLayout
    lateinit var tvHintCount: AppCompatTextView

    /**
     * Assigned only at the end of updatePlanLayout; setupViews calls that before finishing, so the
     * subscribe handler always finds a value.
     */
    lateinit var currentPlan: SubscriptionPlanType
    lateinit var tvTopTitle: AppCompatTextView

    @SuppressLint("ClickableViewAccessibility")
    override fun setupViews() {
        setContentView(R.layout.activity_christmas_promotion_store)
        // Closing is ignored while a purchase is running so the flow isn't cut off mid-way.
        findViewById<AppCompatImageView>(R.id.iv_close_btn).setOnClickListener {
            if (isDoingHintPlanPurchase) {
                return@setOnClickListener
            }
            finish()
        }
        tvTopTitle = findViewById(R.id.tv_top_title)
        tvTopTitle.typeface = TypefaceCache.getTypeface(this, "Exo2-Black.ttf")

        // Queues a relayout of the title on the UI thread, so it runs after the current setup pass
        // instead of during it.
        if (!StoreVariant.showsWeeklyPrice()) {
            tvTopTitle.post { tvTopTitle.requestLayout() }
        }

        findViewById<AppCompatTextView>(R.id.tv_top_title_shadow)?.typeface = TypefaceCache.getTypeface(this, "Exo2-Black.ttf")

        // These containers are looked up by resource name at runtime, and the plan-content swaps
        // in updatePlanLayout go through ?. in case the layout lacks them.
        vipPlanContent = findViewById(resources.getIdentifier("cl_plan_content_vip", "id", packageName))
        svipPlanContent = findViewById(resources.getIdentifier("cl_plan_content_svip", "id", packageName))

        weekPlan = findViewById(R.id.layout_plan_week)
        weekNormal = weekPlan?.findViewById(R.id.cl_week_normal)
        weekSelected = weekPlan?.findViewById(R.id.cl_week_selected)
        tvWeekPriceNormal = weekPlan?.findViewById(R.id.tv_price_normal)
        tvWeekPriceSelected = weekPlan?.findViewById(R.id.tv_price_selected)
        // The week tile exists only in some layouts, hence the nullable chain; tapping it selects
        // WEEK_DISCOUNT.
        weekPlan?.setOnClickListener {
            if (isDoingHintPlanPurchase) {
                return@setOnClickListener
            }
            updatePlanLayout(SubscriptionPlanType.WEEK_DISCOUNT)
        }

        yearlyPlan = findViewById(R.id.layout_plan_year) //yearly
        yearlyPlanNormal = yearlyPlan.findViewById(R.id.cl_year_normal)
        yearlyPlanSelected = yearlyPlan.findViewById(R.id.cl_year_selected)
        tvYearlyPlanPriceNormal = yearlyPlan.findViewById(R.id.tv_price_normal)
        tvYearlyPlanPriceSelected = yearlyPlan.findViewById(R.id.tv_price_selected)
        tvYearlyPlanOriginalPriceNormal = yearlyPlan.findViewById(R.id.tv_original_price_normal)
        tvYearlyPlanOriginalPriceSelected = yearlyPlan.findViewById(R.id.tv_original_price_selected)
        // Plan type precedence for the yearly tile is remote-config discount test first, then
        // discount, then plain YEARLY; the subscribe button sends all three to the same yearly
        // SKU.
        yearlyPlan.setOnClickListener {
            if (isDoingHintPlanPurchase) {
                return@setOnClickListener
            }
            updatePlanLayout(when {
                StoreVariant.usesRemoteConfig() && isDiscountTest -> SubscriptionPlanType.YEARLY_DISCOUNT_TEST
                StoreVariant.isDiscount() -> SubscriptionPlanType.YEARLY_DISCOUNT
                else -> SubscriptionPlanType.YEARLY
            })
        }
        // Without the weekly-price display the original-price labels show a crossed-out reference
        // price instead of a per-week figure.
        if (!StoreVariant.showsWeeklyPrice()) {
            tvYearlyPlanOriginalPriceNormal.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            tvYearlyPlanOriginalPriceSelected.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        }

        // The fallback for the remote value is the manager's own default for the same key.
        if (StoreVariant.usesRemoteConfig()) {
            val manager = FirebaseRemoteConfigManager.getInstance()
            freeTrialEnabled = manager.getBoolean(
                "yearly_subscription_freetrial_enable",
                manager.defaults["yearly_subscription_freetrial_enable"] as Boolean
            )
            // With the free trial off, both free-trial badges are hidden, the yearly tile takes
            // the monthly tile's backgrounds, and both price labels get a 25 dp top margin to fill
            // the freed space.
            if (!freeTrialEnabled) {
                val selected = yearlyPlan.findViewById<View>(resources.getIdentifier("tv_free_trial", "id", packageName))
                val normal = yearlyPlan.findViewById<View>(resources.getIdentifier("tv_free_trial_normal", "id", packageName))
                yearlyPlan.findViewById<View>(resources.getIdentifier("cl_year_normal", "id", packageName))
                    .setBackgroundResource(R.drawable.bg_promotion_store_monthly_normal)
                yearlyPlan.findViewById<View>(resources.getIdentifier("cl_year_selected", "id", packageName))
                    .setBackgroundResource(R.drawable.bg_promotion_store_monthly_selected)
                val tv_price_normal = yearlyPlan.findViewById<View>(resources.getIdentifier("tv_price_normal", "id", packageName))
                val normalMarginTop = DisplayUtils.dpToPx(25f).toInt()
                // The margin is changed only when the label's params support margins; otherwise
                // the label keeps its layout.
                if (tv_price_normal.layoutParams is ViewGroup.MarginLayoutParams) {
                    (tv_price_normal.layoutParams as ViewGroup.MarginLayoutParams).setMargins(0, normalMarginTop, 0, 0)
                    tv_price_normal.requestLayout()
                }
                val tv_price_selected = yearlyPlan.findViewById<View>(resources.getIdentifier("tv_price_selected", "id", packageName))
                val selectedMarginTop = DisplayUtils.dpToPx(25f).toInt()
                if (tv_price_selected.layoutParams is ViewGroup.MarginLayoutParams) {
                    (tv_price_selected.layoutParams as ViewGroup.MarginLayoutParams).setMargins(0, selectedMarginTop, 0, 0)
                    tv_price_selected.requestLayout()
                }
                selected.visibility = View.GONE
                normal.visibility = View.GONE
                yearlyPlan.invalidate()
            }
        }

        monthlyPlan = findViewById(R.id.layout_plan_month) //Monthly
        monthlyPlanNormal = monthlyPlan.findViewById(R.id.cl_month_normal)
        monthlyPlanSelected = monthlyPlan.findViewById(R.id.cl_month_selected)
        tvMonthlyPlanPriceNormal = monthlyPlan.findViewById(R.id.tv_price_normal)
        tvMonthlyPlanPriceSelected = monthlyPlan.findViewById(R.id.tv_price_selected)
        // Which views receive the monthly "original price" text depends on the variant; in the
        // plain non-discount case both fields stay null and those writes are skipped.
        if (StoreVariant.showsWeeklyPrice()) {
            tvMonthlyOriginalPriceNormal = monthlyPlan.findViewById(R.id.tv_original_price_normal)
            tvMonthlyOriginalPriceSelected = monthlyPlan.findViewById(R.id.tv_original_price_selected)
        } else if (StoreVariant.isDiscount() || (StoreVariant.usesRemoteConfig() && isDiscountTest)) {
            tvMonthlyOriginalPriceNormal = monthlyPlan.findViewById(R.id.tv_price_normal)
            tvMonthlyOriginalPriceSelected = monthlyPlan.findViewById(R.id.tv_price_selected)
        }

        // The same precedence as the yearly tile applies; the plain variant selects WEEK, which
        // the subscribe button's else branch sends to the monthly SKU.
        monthlyPlan.setOnClickListener {
            if (isDoingHintPlanPurchase) {
                return@setOnClickListener
            }
            updatePlanLayout(when {
                StoreVariant.usesRemoteConfig() && isDiscountTest -> SubscriptionPlanType.MONTHLY_DISCOUNT_TEST
                StoreVariant.isDiscount() -> SubscriptionPlanType.MONTHLY_DISCOUNT
                else -> SubscriptionPlanType.WEEK
            })
        }

        // Purchase entry point: it ignores taps during a running purchase and buys the product for
        // whichever plan is currently selected.
        findViewById<ShimmerFrameLayout>(R.id.cl_subscribe_button).setOnClickListener {
            if (isDoingHintPlanPurchase) {
                return@setOnClickListener
            }
            // Re-applies the selected state so the tiles and button text match currentPlan before
            // the billing flow opens.
            updatePlanLayout(currentPlan)
            // WEEK_DISCOUNT goes to the weekly SKU and the three yearly types to the yearly SKU;
            // every other type, including WEEK and both monthly discount types, goes to the
            // monthly SKU.
            when (currentPlan) {
                SubscriptionPlanType.WEEK_DISCOUNT -> {
                    purchaseHintPlan("4.99usd_week", "subs", mutableMapOf(Pair("speakFrom", "XmasHintStore")))
                }

                SubscriptionPlanType.YEARLY, SubscriptionPlanType.YEARLY_DISCOUNT_TEST, SubscriptionPlanType.YEARLY_DISCOUNT -> {
                    purchaseHintPlan("89.99usd_year", "subs", mutableMapOf(Pair("speakFrom", "XmasHintStore")))
                }

                else -> {
                    purchaseHintPlan("12.99usd_month", "subs", mutableMapOf(Pair("speakFrom", "XmasHintStore")))
                }
            }
        }
        tvSubscribeButtonText = findViewById(R.id.tv_subscribe_button_text)
        tvSubscribeRenewalDescription = findViewById(R.id.iv_subscribe_renewal_description)

        hintPlan12 = findViewById(R.id.hint_plan12)
        hintPlan50 = findViewById(R.id.hint_plan50)
        hintPlanUnlimited = findViewById(R.id.hint_plan_unlimited)
        hintPlanAd = findViewById(R.id.hint_plan_ad)
        hintPlanRemoveAd = findViewById(resources.getIdentifier("hint_plan_remove_ad", "id", packageName))

        tvActionPlan12 = hintPlan12?.findViewById(R.id.tv_action)
        tvActionPlan50 = hintPlan50?.findViewById(R.id.tv_action)
        tvActionUnlimited = hintPlanUnlimited?.findViewById(R.id.tv_action)
        // The unlimited pack always shows its sale badge and a struck-through original price,
        // which PriceUpdateListener fills in later.
        hintPlanUnlimited?.findViewById<AppCompatImageView>(R.id.iv_sale)?.visibility = View.VISIBLE
        tvUnlimitedOriginalPrice = hintPlanUnlimited?.findViewById(R.id.tv_uh_original_price)
        tvUnlimitedOriginalPrice?.visibility = View.VISIBLE
        tvUnlimitedOriginalPrice?.paint?.flags= Paint.STRIKE_THRU_TEXT_FLAG
        tvActionRemoveAd = hintPlanRemoveAd?.findViewById(R.id.tv_action)

        // Each hint-plan view present in the layout is registered with its SKU and product type;
        // views absent from the layout are skipped by ?.let, and the ad plan is registered without
        // a SKU or type.
        hintPlanUnlimited?.let { registerHintPlan(it, HintProducts.getUnlimitedHintsSku(), "inapp", null) }
        hintPlan50?.let { registerHintPlan(it, "5.99usd_50hints", "inapp", null) }
        hintPlan12?.let { registerHintPlan(it, "1.99usd_12hints", "inapp", null) }
        hintPlanAd?.let { registerHintPlan(it, null, null, null) }
        hintPlanRemoveAd?.let { registerHintPlan(it, HintProducts.getRemoveAdsSku(), "inapp", null) }
        // The loading overlay consumes every touch while visible, so nothing underneath can be
        // tapped during billing work.
        loadView = findViewById(R.id.loading)
        // swallow touches while loading
        loadView.setOnTouchListener { _, _ -> true }

        findViewById<AppCompatTextView>(R.id.tv_terms_of_service).setOnClickListener { openTermsOfService() }
        findViewById<AppCompatTextView>(R.id.tv_privacy_policy).setOnClickListener { openPrivacyPolicy() }

        hintImage = findViewById(R.id.light)
        hintAnimation = findViewById(R.id.hint_animation)
        tvHintCount = findViewById(R.id.tv_hint_count)

        // Starts with the yearly tile selected, using the same precedence as its click handler,
        // which also initialises currentPlan.
        updatePlanLayout(when {
            StoreVariant.usesRemoteConfig() && isDiscountTest -> SubscriptionPlanType.YEARLY_DISCOUNT_TEST
            StoreVariant.isDiscount() -> SubscriptionPlanType.YEARLY_DISCOUNT
            else -> SubscriptionPlanType.YEARLY
        })

        // set the description of the unlock picture and unlimited hints
        if (StoreVariant.isDiscount() || (StoreVariant.usesRemoteConfig() && isDiscountTest)) {
            findViewById<TextView>(resources.getIdentifier("tv_unlock_and_unlimited_hints_description", "id", packageName))?.let {
                val unlockedDescription = it.resources.getString(R.string.unlock_pics_and_unlimited_hints_description)
                val hintDescription = getString(R.string.promotion_unlock_desc_value_color)
                // Replaces that literal colour code in the HTML string with the value of another
                // string resource before parsing, so the highlight colour comes from resources.
                val spannedString = HtmlCompat.fromHtml(unlockedDescription.replace("#F85D74", hintDescription),
                    HtmlCompat.FROM_HTML_MODE_COMPACT)
                it.text = spannedString
            }

            // auto-scrolling item list
            val rv = findViewById<AutoScrollRecyclerView>(resources.getIdentifier("rv_auto_scroll", "id", packageName))
            val adapter = AutoScrollAdapter(this)
            adapter.callback = AutoScrollCallback(rv)
            rv.adapter = adapter

            // The store-items placement ID depends on the variant, with remote config taking
            // precedence over the discount variant.
            val placement = when {
                StoreVariant.usesRemoteConfig() -> "ULypFlA-Zr"
                StoreVariant.isDiscount() -> "0zBHo6DD7G"
                else -> ""
            }
            val factory = StoreItemsViewModelFactory(application, placement, "store", 8)
            // Only a successful load reaches the adapter; loading and error results leave the list
            // as it was.
            ViewModelProvider(this, factory).get(StoreItemsViewModel::class.java).data.observe(this) { result ->
                when (result.status) {
                    LoadStatus.SUCCESS -> result.data?.let { adapter.submitItems(it) }
                    else -> {}
                }
            }
        }

        // Sets this preference every time the screen is built, whatever variant is shown.
        PreferenceUtils.putBoolean(this, "prefHalloweenPromotionShownWhenLaunchApp", true)
    }

    /**
     * Hides the overlay and stops the helper's animation, undoing showLoading.
     */
    override fun hideLoading() {
        loadView.visibility = View.GONE
        loadingHelper.stop()
    }

    /**
     * Binds the helper to this activity before starting it, then shows the touch-blocking overlay.
     */
    override fun showLoading() {
        loadView.visibility = View.VISIBLE
        loadingHelper.bind(this)
        loadingHelper.start(this)
    }

    /**
     * Shows the selected copy of the chosen tile and the normal copy of the others; INVISIBLE
     * rather than GONE keeps each tile's size fixed, so switching plans doesn't shift the layout.
     */
    fun updatePlanLayout(newPlan: SubscriptionPlanType) {
        when (newPlan) {
            SubscriptionPlanType.WEEK_DISCOUNT -> {
                weekNormal?.visibility = View.INVISIBLE
                weekSelected?.visibility = View.VISIBLE
                yearlyPlanNormal.visibility = View.VISIBLE
                yearlyPlanSelected.visibility = View.INVISIBLE
                monthlyPlanNormal.visibility = View.VISIBLE
                monthlyPlanSelected.visibility = View.INVISIBLE
                vipPlanContent?.visibility = View.VISIBLE
                svipPlanContent?.visibility = View.INVISIBLE

                tvSubscribeButtonText?.text = getString(R.string.christmas_promotion_store_btn_subscribe)
                tvSubscribeRenewalDescription?.setText(R.string.promotion_store_subscribe_button_description_weekly)
            }

            // Every monthly plan type, including the plain-variant WEEK type, selects the monthly
            // tile.
            SubscriptionPlanType.MONTHLY_DISCOUNT_TEST, SubscriptionPlanType.WEEK, SubscriptionPlanType.MONTHLY_DISCOUNT -> {
                weekNormal?.visibility = View.VISIBLE
                weekSelected?.visibility = View.INVISIBLE
                yearlyPlanNormal.visibility = View.VISIBLE
                yearlyPlanSelected.visibility = View.INVISIBLE
                monthlyPlanNormal.visibility = View.INVISIBLE
                monthlyPlanSelected.visibility = View.VISIBLE
                vipPlanContent?.visibility = View.VISIBLE
                svipPlanContent?.visibility = View.INVISIBLE

                tvSubscribeButtonText?.text = getString(R.string.christmas_promotion_store_btn_subscribe)
                tvSubscribeRenewalDescription?.setText(R.string.promotion_store_subscribe_button_description_monthly)
            }

            SubscriptionPlanType.YEARLY_DISCOUNT, SubscriptionPlanType.YEARLY, SubscriptionPlanType.YEARLY_DISCOUNT_TEST -> {
                weekNormal?.visibility = View.VISIBLE
                weekSelected?.visibility = View.INVISIBLE
                yearlyPlanNormal.visibility = View.INVISIBLE
                yearlyPlanSelected.visibility = View.VISIBLE
                monthlyPlanNormal.visibility = View.VISIBLE
                monthlyPlanSelected.visibility = View.INVISIBLE
                // The yearly types swap the plan-content panel from the vip block to the svip
                // block; the other plans show vip.
                vipPlanContent?.visibility = View.INVISIBLE
                svipPlanContent?.visibility = View.VISIBLE

                tvSubscribeButtonText?.text = getString(R.string.christmas_promotion_store_btn_subscribe_year)
                tvSubscribeRenewalDescription?.setText(R.string.promotion_store_subscribe_button_description_yearly)
            }

            else -> {}
        }
        weekPlan?.requestLayout()
        yearlyPlan.requestLayout()
        monthlyPlan.requestLayout()
        // Recorded last, so the subscribe handler reads whichever plan was most recently passed
        // here.
        currentPlan = newPlan
    }

    /**
     * Reports the store close to the base class before finishing; unlike the close button, this is
     * not blocked by a running purchase.
     */
    override fun onBackPressed() {
        onStoreClose()
        finish()
    }

    /**
     * Shows the new hint count in an overlay with a frame animation, then plays a scale animation
     * that hides the overlay again when it ends.
     */
    override fun updateHintCount(count: Int) {
        tvHintCount.text = getString(R.string.achievement_task_list_get_hint_animation, count)
        hintImage.setImageResource(R.drawable.hint_animation_change_image)
        (hintImage.drawable as AnimationDrawable).start()
        hintAnimation.visibility = View.VISIBLE
        AnimationUtils.loadAnimation(this, R.anim.hint_animation_scale).apply {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) =
                    Unit

                override fun onAnimationRepeat(animation: Animation) =
                    Unit

                override fun onAnimationEnd(animation: Animation) {
                    hintAnimation.visibility = View.GONE
                }
            })
        }.also {
            hintAnimation.startAnimation(it)
        }
    }

    /**
     * Passes each touch event to DetectTouchUtils.activityOnTouch with the tag "bolts" before
     * normal dispatch, and returns the normal result unchanged.
     */
    override fun dispatchTouchEvent(me: MotionEvent?): Boolean {
        DetectTouchUtils.activityOnTouch("bolts", me)
        return super.dispatchTouchEvent(me)
    }

    /**
     * Screen name given to the base class; analyticsSource is always null here.
     */
    override val screenName: String
        get() = "HintStore"

    override val analyticsSource: String?
        get() = null

    /**
     * Restarts auto-scrolling of the given list each time the adapter calls onAutoScroll.
     */
    private class AutoScrollCallback(private val view: AutoScrollRecyclerView) : AutoScrollAdapter.Callback {
        override fun onAutoScroll() {
            AutoScrollRecyclerView.startAutoScroll(view)
        }
    }

    private inner class PriceUpdateListener : PriceListener() {
        override fun onPricesLoaded(map: HashMap<String, SkuPriceInfo>) {
            // Keys without a branch are ignored; HashMap order is not defined, so when two keys
            // write the same label, the one handled last sets the text.
            map.forEach { (k, v) ->
                when (k) {
                    "4.99usd_week" -> {
                        tvWeekPriceNormal?.text = v.price
                        tvWeekPriceSelected?.text = v.price
                    }

                    "89.99usd_year" -> {
                        tvYearlyPlanPriceNormal.text = v.price
                        tvYearlyPlanPriceSelected.text = v.price
                        // The yearly tile's secondary line is either a per-week figure or the base
                        // class's reference yearly price in the same currency.
                        val originalPrice = when {
                            // Whole currency units are taken first by Long division and then
                            // divided by 52 weeks, for example 89,990,000 micros gives 89, then 89
                            // / 52 ≈ 1.71 shown with two decimals.
                            StoreVariant.showsWeeklyPrice() -> String.format("%s%.2f%s",
                                v.currencyCode,
                                v.priceAmountMicros?.let { it / 1000000L / 52.0f },
                                getString(R.string.weekly)
                            )

                            else -> BaseBillingActivity.getYearlyOriginalPrice(this@ChristmasPromotionStoreActivity, v.currencyCode)
                        }
                        tvYearlyPlanOriginalPriceNormal.text = originalPrice
                        tvYearlyPlanOriginalPriceSelected.text = originalPrice
                    }

                    "12.99usd_month" -> {
                        tvMonthlyPlanPriceNormal.text = v.price
                        tvMonthlyPlanPriceSelected.text = v.price
                        // Per-week figure over 4 weeks, for example 12,990,000 micros gives 12,
                        // then 12 / 4 = 3.00.
                        if (StoreVariant.showsWeeklyPrice()) {
                            val originalPrice =
                                String.format("%s%.2f%s", v.currencyCode, v.priceAmountMicros?.let { it / 1000000L / 4.0F }, getString(R.string.weekly))
                            tvMonthlyOriginalPriceNormal?.text = originalPrice
                            tvMonthlyOriginalPriceSelected?.text = originalPrice
                        }
                    }

                    "9.99usd_month_discount" -> {
                        // In the discount variant the target fields alias the main monthly price
                        // labels, so this per-week figure replaces the monthly price text.
                        if (StoreVariant.isDiscount()) {
                            val originalPrice =
                                String.format("%s%.2f%s", v.currencyCode, v.priceAmountMicros?.let { it / 1000000L / 4.0F }, getString(R.string.weekly))
                            tvMonthlyOriginalPriceNormal?.text = originalPrice
                            tvMonthlyOriginalPriceSelected?.text = originalPrice
                        }
                    }

                    "59.99usd_year_discount" -> {
                        // The same 52-week figure is written to the main yearly price labels, not
                        // the original-price ones, replacing the price shown for the yearly tile.
                        if (StoreVariant.isDiscount() || (StoreVariant.usesRemoteConfig() && BaseBillingActivity.isDiscountTest)) {
                            val originalPrice = String.format("%s%.2f%s",
                                v.currencyCode,
                                v.priceAmountMicros?.let { it / 1000000L / 52.0f },
                                getString(R.string.weekly)
                            )
                            tvYearlyPlanPriceNormal.text = originalPrice
                            tvYearlyPlanPriceSelected.text = originalPrice
                        }
                    }

                    "" -> {
                        // Applies only when remote config enables the monthly per-week display,
                        // and writes a 4-week figure to whichever monthly labels the fields point
                        // to.
                        if (StoreVariant.usesRemoteConfig() &&
                            FirebaseRemoteConfigManager.getInstance(this@ChristmasPromotionStoreActivity).isMonthlyWeeklyPriceEnabled()
                        ) {
                            val originalPrice =
                                String.format("%s%.2f%s", v.currencyCode, v.priceAmountMicros?.let { it / 1000000L / 4.0f }, getString(R.string.weekly))
                            tvMonthlyOriginalPriceNormal?.text = originalPrice
                            tvMonthlyOriginalPriceSelected?.text = originalPrice
                        }
                    }

                    "1.99usd_12hints" -> {
                        tvActionPlan12?.text = v.price
                    }

                    "5.99usd_50hints" -> {
                        tvActionPlan50?.text = v.price
                    }

                    "29.99usd_unlimitedhints" -> {
                        // Several unlimited-hint SKUs may come back, but only the one HintProducts
                        // currently returns updates the label.
                        if (k == HintProducts.getUnlimitedHintsSku()) {
                            tvActionUnlimited?.text = v.price
                        }
                    }

                    "4.99usd_unlimitedhint", "9.99usd_unlimitedhints",
                    "6.99usd_unlimitedhints_xmas", "3.99usd_unlimitedhints" -> {
                        if (k == HintProducts.getUnlimitedHintsSku()) {
                            tvActionUnlimited?.text = v.price
                            // USD uses a fixed string resource; other currencies show three times
                            // the whole-unit price, for example 3,990,000 micros gives 3, then 3 ×
                            // 3 = 9.0 passed to formatPrice.
                            val originalPrice = if (v.currencyCode == "USD") {
                                getString(R.string.promotion_store_unlimited_hints_original_price_USD)
                            } else {
                                BaseBillingActivity.formatPrice(
                                    v.currencyCode,
                                    (3 * (v.priceAmountMicros?.let { it / 1000000L } ?: 0L)).toFloat()
                                )
                            }
                            tvUnlimitedOriginalPrice?.text = originalPrice
                            // Falls back to the USD string when formatPrice returns an empty
                            // result.
                            if (TextUtils.isEmpty(originalPrice)) {
                                tvUnlimitedOriginalPrice?.text = getString(R.string.promotion_store_unlimited_hints_original_price_USD)
                            }
                        }
                    }

                    "6.99_remove_ads" -> {
                        // Only the remove-ads pack's action label is updated; there is no original
                        // price for it.
                        tvActionRemoveAd?.text = v.price
                    }
                }
            }
        }
    }
}
