package com.minti.lib

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norsalix.art.activity.BaseBillingActivity

/** The billing service's prices of the given SKUs (those it cannot price are left out). */
fun loadPrices(skus: List<String>): HashMap<String, SkuPriceInfo> = HashMap<String, SkuPriceInfo>().apply {
    for (sku in skus) {
        BillingService.details(sku)?.let { put(sku, SkuPriceInfo(it.price, it.priceAmountMicros, it.currencyCode, it.currencySymbol)) }
    }
}

private val countedProduct = Regex("""_(\d+)(hints|cardprops)$""")

/**
 * Grants what a paid purchase of the SKU gives: a subscription, hints or event props (the count
 * the id names), unlimited hints or props, no ads. Returns the hints added.
 */
fun grantPurchase(context: Context, sku: String, type: String): Int {
    val counted = countedProduct.find(sku)
    val key = when {
        type == "subs" -> SubscriptionViewModel.KEY
        counted != null -> if (counted.groupValues[2] == "hints") HintViewModel.KEY else "prefEventsPropsCount"
        "unlimitedhint" in sku -> "prefIsUnlimitedHints"
        "unlimitedcardprops" in sku -> "prefIsUnlimitedPropsCount"
        "remove_ads" in sku -> "prefRemoveAds"
        else -> return 0
    }
    if (counted == null) {
        PreferenceUtils.putBoolean(context, key, true)
        return 0
    }
    val count = counted.groupValues[1].toInt()
    PreferenceUtils.addInt(context, key, count)
    return if (key == HintViewModel.KEY) count else 0
}

/** The in-app products' prices, and whether the user is subscribed (following the preference). */
class BillingViewModel(application: Application) : AndroidViewModel(application) {

    val inAppPrices: LiveData<HashMap<String, SkuPriceInfo>> = MutableLiveData(loadPrices(BaseBillingActivity.IN_APP_SKUS))

    val subscriptionState: LiveData<Boolean> = object : MutableLiveData<Boolean>(), SharedPreferences.OnSharedPreferenceChangeListener {
        override fun onActive() {
            value = PreferenceUtils.getBoolean(application, SubscriptionViewModel.KEY, false)
            PreferenceUtils.registerListener(application, this)
        }

        override fun onInactive() = PreferenceUtils.unregisterListener(application, this)

        override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
            if (key == SubscriptionViewModel.KEY) value = prefs.getBoolean(key, false)
        }
    }
}
