package com.norsalix.art.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.minti.lib.BillingService
import com.minti.lib.EventReporter
import com.minti.lib.InterstitialAdHelpers
import com.minti.lib.SkuPriceInfo
import com.minti.lib.grantPurchase
import com.minti.lib.loadPrices
import com.norsalix.art.utils.FirebaseRemoteConfigManager
import com.painting.book.color.by.numbers.painting.us.R
import java.util.Currency
import java.util.Locale

/**
 * The base of the store screens: it sets up the views, hands the prices of the store's products to
 * priceListener, and buys through the billing service. A paid purchase is granted (hints counted
 * into updateHintCount); with the "immediate_result" extra the screen then finishes with RESULT_OK.
 */
abstract class BaseBillingActivity : BaseActivity() {

    abstract class PriceListener {
        open fun onPricesLoaded(map: HashMap<String, SkuPriceInfo>) {}
    }

    abstract val priceListener: PriceListener
    open val screenName: String
        get() = javaClass.simpleName
    /** Where the screen was opened from, for the analytics events. */
    open val analyticsSource: String?
        get() = null
    open val promoCode: String? = null
    /** A product this screen sells beyond the shared lists, priced with them. */
    open val defaultSku: String = ""

    /** True while a purchase runs: the screens ignore plan and close taps meanwhile. */
    var isDoingHintPlanPurchase = false

    abstract fun setupViews()

    open fun showLoading() {}

    open fun hideLoading() {}

    open fun updateHintCount(count: Int) {}

    /** A purchase's state: STATUS_PURCHASING, then STATUS_PURCHASED or STATUS_FAILED. */
    open fun onStatusChanged(status: Int) {}

    open fun onPlanIndexChanged(index: Int) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
        priceListener.onPricesLoaded(loadPrices(SUBSCRIPTION_SKUS + IN_APP_SKUS + listOf(defaultSku).filter { it.isNotEmpty() }))
        EventReporter.logEvent(Bundle().apply { putString("from", analyticsSource) }, "${screenName}_show")
    }

    /** Buys the SKU; params go with the purchase event (by default, where the screen was opened from). */
    fun purchaseHintPlan(
        sku: String,
        type: String,
        params: MutableMap<String, String> = mutableMapOf("from" to (analyticsSource ?: screenName)),
        callback: ((Boolean) -> Unit)? = null,
    ) {
        isDoingHintPlanPurchase = true
        showLoading()
        onStatusChanged(STATUS_PURCHASING)
        EventReporter.logEvent(Bundle().apply {
            putString("sku", sku)
            putString("promo", promoCode)
            params.forEach { (key, value) -> putString(key, value) }
        }, "${screenName}_purchase")
        BillingService.purchase(this, sku, type) { paid ->
            isDoingHintPlanPurchase = false
            hideLoading()
            onStatusChanged(if (paid) STATUS_PURCHASED else STATUS_FAILED)
            if (paid) {
                grantPurchase(this, sku, type).takeIf { it > 0 }?.let { updateHintCount(it) }
            }
            callback?.invoke(paid)
            if (paid && intent.getBooleanExtra("immediate_result", false)) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    /** A hint plan: a purchase of the SKU, or with no SKU, an ad. */
    fun registerHintPlan(view: View, sku: String?, type: String?, callback: ((Boolean) -> Unit)?) {
        if (sku == null || type == null) {
            view.setOnClickListener {
                if (!isDoingHintPlanPurchase) InterstitialAdHelpers.sharedHelper.show(this) { EventReporter.logEvent("${screenName}_ad_closed") }
            }
        } else {
            bindPurchaseView(view, sku, type) { paid -> callback?.invoke(paid) }
        }
    }

    fun bindPurchaseView(view: View?, sku: String, type: String, callback: (Boolean) -> Unit) {
        view?.setOnClickListener {
            if (!isDoingHintPlanPurchase) purchaseHintPlan(sku, type, callback = callback)
        }
    }

    fun onStoreClose() {
        EventReporter.logEvent(Bundle().apply { putString("from", analyticsSource) }, "${screenName}_close")
    }

    fun openTermsOfService() = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.terms_of_service_url))))

    fun openPrivacyPolicy() = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url))))

    companion object {
        const val STATUS_PURCHASING = 0
        const val STATUS_PURCHASED = 1
        const val STATUS_FAILED = 2

        val SUBSCRIPTION_SKUS = listOf(
            "4.99usd_week", "12.99usd_month", "89.99usd_year", "9.99usd_month_discount", "59.99usd_year_discount", "6.99_weekly_subscribe"
        )
        val IN_APP_SKUS = listOf(
            "1.99usd_12hints", "5.99usd_50hints", "3.99_50hints", "29.99usd_unlimitedhints", "4.99usd_unlimitedhint", "9.99usd_unlimitedhints",
            "6.99usd_unlimitedhints_xmas", "3.99usd_unlimitedhints", "6.99_remove_ads",
            "0.99_2000cardprops", "1.99_5000cardprops", "6.99_50000cardprops", "9.99_unlimitedcardprops"
        )

        /** Whether an event runs now, so that the event store is the store shown; from the remote config. */
        @JvmField
        var isEventActive: Boolean = FirebaseRemoteConfigManager.getInstance().flag("event_store_active")

        val isDiscountTest: Boolean
            get() = FirebaseRemoteConfigManager.getInstance().flag("store_discount_test")

        /** The yearly plan's price before the discount, in the given currency symbol. */
        fun formatOriginalPrice(context: Context, symbol: String): String = context.getString(R.string.yearly_original_price, symbol)

        fun getYearlyOriginalPrice(context: Context, currencyCode: String): String =
            formatOriginalPrice(context, Currency.getInstance(currencyCode).getSymbol(Locale.US))

        /** The amount in the currency, or "" for a currency code that is not known. */
        fun formatPrice(currencyCode: String, amount: Float): String =
            runCatching { Currency.getInstance(currencyCode).getSymbol(Locale.US) + String.format(Locale.US, "%.2f", amount) }.getOrDefault("")

        /** The store, opened from a promotion; with immediateResult it finishes after a purchase. */
        fun createStoreIntent(context: Context, immediateResult: Boolean): Intent =
            Intent(context, ChristmasPromotionStoreActivity::class.java).putExtra("immediate_result", immediateResult)
    }
}
