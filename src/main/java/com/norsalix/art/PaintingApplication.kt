/*
 * Keeps the running Application in instance, set in onCreate, so code without a context, such as
 * AdSwitch, can reach it; reading it before onCreate throws. paintingPreview is a static hand-off
 * that preparePaintingPreview fills for PaintingTaskActivity to read.
 */
package com.norsalix.art

import android.app.Application

class PaintingApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    /**
     * What PaintingTaskActivity shows for the task it opens.
     */
    data class PaintingPreview(val gif: String, val preview: String, val designer: String, val isX: Boolean)

    companion object {
        lateinit var instance: PaintingApplication
        var paintingPreview: PaintingPreview? = null

        fun preparePaintingPreview(gif: String, preview: String, designer: String, isX: Boolean) {
            paintingPreview = PaintingPreview(gif, preview, designer, isX)
        }
    }
}
