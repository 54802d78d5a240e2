/*
 * View models over the preference counts that purchases and rewards change. Hints and ad tickets
 * are added to integer keys, and a paid subscription sets the subscribed flag through
 * grantPurchase. grantPurchase and BillingViewModel read and write these same keys.
 */
package com.minti.lib

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider

/** The user's hints, kept in the preferences. */
class HintViewModel(application: Application) : AndroidViewModel(application) {
    fun addHints(count: Int) {
        // Adds to prefHintCount, the key grantPurchase also credits for hint packs, such as 12
        // hints from "1.99usd_12hints".
        PreferenceUtils.addInt(getApplication(), KEY, count)
    }

    companion object {
        const val KEY = "prefHintCount"
    }
}

/** The user's ad-free tickets, kept in the preferences. */
class AdTicketViewModel(application: Application) : AndroidViewModel(application) {
    fun addTickets(count: Int) {
        PreferenceUtils.addInt(getApplication(), KEY, count)
    }

    companion object {
        const val KEY = "prefAdTicketCount"
    }
}

class HintViewModelFactory(application: Application) : ViewModelProvider.AndroidViewModelFactory(application)

class AdTicketViewModelFactory(application: Application) : ViewModelProvider.AndroidViewModelFactory(application)

/** Subscription purchases through the billing service; a paid one makes the user a subscriber. */
class SubscriptionViewModel(application: Application) : AndroidViewModel(application) {
    val purchaseResult = MutableLiveData<Boolean>()

    fun isSubscribed(): Boolean = PreferenceUtils.getBoolean(getApplication(), KEY, false)

    fun purchase(activity: android.app.Activity, sku: String, type: String) {
        BillingService.purchase(activity, sku, type) { paid ->
            if (paid) grantPurchase(getApplication(), sku, type)
            purchaseResult.value = paid
        }
    }

    companion object {
        const val KEY = "prefIsSubscribed"
    }
}
