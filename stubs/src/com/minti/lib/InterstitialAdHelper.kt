// Stand-in for the interstitial ad service, which is not available here: no ad is ever filled, so
// show() calls back at once (posted to the main thread, as a real no-fill answer arrives).
package com.minti.lib

import android.app.Activity
import android.os.Handler
import android.os.Looper

class InterstitialAdHelper {
    var isResumed = false
    private val handler = Handler(Looper.getMainLooper())

    fun show(activity: Activity, onClosed: () -> Unit) {
        handler.post(onClosed)
    }

    fun destroy() {
        handler.removeCallbacksAndMessages(null)
    }
}

object InterstitialAdHelpers {
    val sharedHelper = InterstitialAdHelper()

    fun newHelper() = InterstitialAdHelper()
}
