/*
 * Loads a URL into an image view through Glide with automatic disk caching, built up in steps from
 * three small helpers.
 */
package com.minti.lib

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestListener

object GlideUtils {
    @JvmStatic
    fun load(view: View, url: String): RequestBuilder<Drawable> = Glide.with(view).load(url)
}

object RequestOptionsUtils {
    @JvmStatic
    fun applyCommonOptions(builder: RequestBuilder<Drawable>): RequestBuilder<Drawable> =
        builder.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
}

object ImageViewUtils {
    @JvmStatic
    fun loadImage(view: ImageView, url: String, listener: RequestListener<Drawable>?) {
        // Skips finishing or destroyed activities, for which Glide.with throws.
        if (CommonUtils.isValidContext(view.context)) {
            // A null listener is accepted and adds no callbacks to the request.
            RequestOptionsUtils.applyCommonOptions(GlideUtils.load(view, url)).listener(listener).into(view)
        }
    }
}
