package com.norsalix.art.view

import android.graphics.drawable.Drawable
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.norsalix.art.model.ScratchcardReward

/**
 * End of the scratch GIF: the area stops animating and its listener gets the slot's reward.
 */
class ScratchAnimationCallback(
    private val scratchArea: ScratchcardScratchAreaView,
    private val reward: ScratchcardReward,
) : Animatable2Compat.AnimationCallback() {

    override fun onAnimationEnd(drawable: Drawable?) {
        scratchArea.animating = false
        scratchArea.listener?.onScratchAnimationEnd(reward)
    }
}
