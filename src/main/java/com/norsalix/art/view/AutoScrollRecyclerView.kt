/*
 * The step runnable scrolls 2 px right and reposts itself every 16 ms, about 125 px per second.
 * startAutoScroll starts the loop, and detaching from the window removes it.
 */
package com.norsalix.art.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A horizontal list that scrolls by itself once started, until it leaves the window. */
class AutoScrollRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    private val step = object : Runnable {
        override fun run() {
            scrollBy(STEP_PX, 0)
            postDelayed(this, FRAME_MS)
        }
    }

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(step)
        super.onDetachedFromWindow()
    }

    companion object {
        private const val STEP_PX = 2
        private const val FRAME_MS = 16L

        fun startAutoScroll(view: AutoScrollRecyclerView) {
            // Removing first keeps repeated starts from running two loops at once, which would
            // double the speed.
            view.removeCallbacks(view.step)
            view.post(view.step)
        }
    }
}
