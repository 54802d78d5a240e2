/*
 * Builds a one-column screen in code. At the top is a caption joining the task id extra with the
 * designer of PaintingApplication.paintingPreview. Below it an image takes the remaining height
 * and loads the preview when one is set.
 */
package com.norsalix.art.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.minti.lib.ImageViewUtils
import com.norsalix.art.PaintingApplication

/**
 * Opens a painting task; painting itself belongs to the rest of the app. It shows the preview
 * that PaintingApplication.preparePaintingPreview prepared.
 */
class PaintingTaskActivity : BaseActivity() {

    lateinit var previewView: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val preview = PaintingApplication.paintingPreview
        previewView = ImageView(this)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // listOfNotNull drops a missing id or designer, so with only an id the caption is just
            // the id, and with neither it is empty.
            addView(TextView(context).apply { text = listOfNotNull(intent.getStringExtra(KEY_ID), preview?.designer).joinToString(" / ") })
            // A height of 0 with weight 1 gives the image all the height left below the caption.
            addView(previewView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        // An empty preview string is skipped, so nothing is loaded and the image stays blank.
        preview?.preview?.takeIf { it.isNotEmpty() }?.let { ImageViewUtils.loadImage(previewView, it, null) }
    }

    companion object {
        const val KEY_ID = "key_task_id"
        const val KEY_FROM = "key_from"

        fun createIntent(context: Context, id: String, from: String): Intent =
            Intent(context, PaintingTaskActivity::class.java).putExtra(KEY_ID, id).putExtra(KEY_FROM, from)
    }
}
