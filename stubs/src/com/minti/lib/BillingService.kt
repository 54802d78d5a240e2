// Stand-in for the app store's billing service, which is not available here. It prices a SKU from
// its id (the leading amount; USD unless the id names another currency, as in "4.99eur_week") and
// answers every purchase unpaid. Only test code changes purchaseAnswer.
package com.minti.lib

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.util.Currency
import java.util.Locale

object BillingService {

    class ProductDetails(val price: String, val priceAmountMicros: Long, val currencyCode: String, val currencySymbol: String)

    var purchaseAnswer: (sku: String) -> Boolean = { false }

    private val skuPattern = Regex("""^(\d+(?:\.\d+)?)([a-z]{3})?[_.]""")

    fun details(sku: String): ProductDetails? {
        val match = skuPattern.find(sku) ?: return null
        val amount = match.groupValues[1].toBigDecimal()
        val currency = Currency.getInstance(match.groupValues[2].ifEmpty { "usd" }.uppercase(Locale.US))
        val symbol = currency.getSymbol(Locale.US)
        return ProductDetails(symbol + amount.toPlainString(), amount.movePointRight(6).toLong(), currency.currencyCode, symbol)
    }

    /** The answer arrives on the main thread after the store's purchase flow. */
    fun purchase(activity: Activity, sku: String, type: String, callback: (Boolean) -> Unit) {
        Handler(Looper.getMainLooper()).post { callback(purchaseAnswer(sku)) }
    }
}
