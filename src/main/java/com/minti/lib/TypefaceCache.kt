/*
 * Caches asset fonts by file name in a shared map: the first request creates the typeface from the
 * application's assets, and later requests reuse it.
 */
package com.minti.lib

import android.content.Context
import android.graphics.Typeface

/** Fonts from the assets, each created once. */
class TypefaceCache {
    companion object {
        private val typefaces = HashMap<String, Typeface>()

        fun getTypeface(context: Context, name: String): Typeface =
            typefaces.getOrPut(name) { Typeface.createFromAsset(context.applicationContext.assets, name) }
    }
}
