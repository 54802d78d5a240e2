/*
 * Only creates the toast; the caller must call show to display it.
 */
package com.minti.lib

import android.content.Context
import android.widget.Toast

object ToastUtils {
    fun makeText(context: Context, resId: Int, duration: Int): Toast = Toast.makeText(context, resId, duration)
}
