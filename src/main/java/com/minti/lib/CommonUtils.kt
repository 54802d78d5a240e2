package com.minti.lib

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import kotlin.math.roundToInt

object CommonUtils {

    /** False for no context, or for an activity (or a wrapper of one) that is finishing or destroyed. */
    @JvmStatic
    fun isValidContext(context: Context?): Boolean {
        val activity = context as? Activity ?: (context as? ContextWrapper)?.baseContext as? Activity
        return context != null && (activity == null || !activity.isFinishing && !activity.isDestroyed)
    }

    @JvmStatic
    fun roundToInt(value: Float): Int = value.roundToInt()
}
