/*
 * Shows and hides a screen's progress view. bind must run first, because until it does, start and
 * stop find no view and do nothing.
 */
package com.minti.lib

import android.app.Activity
import android.view.View
import com.painting.book.color.by.numbers.painting.us.R

/** Runs the progress indicator of a screen's loading view. */
class LoadingHelper {
    private var progress: View? = null

    fun bind(activity: Activity) {
        progress = activity.findViewById(R.id.pb_loading)
    }

    fun start(activity: Activity) {
        if (!activity.isFinishing) progress?.visibility = View.VISIBLE
    }

    fun stop() {
        progress?.visibility = View.GONE
    }
}
