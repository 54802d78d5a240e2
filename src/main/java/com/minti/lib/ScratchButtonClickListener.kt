/*
 * Starts the scratch animation when the scratch button is tapped. The button is disabled and the
 * area is flagged as animating before anything loads, so a second tap cannot start another run.
 * The not-scratched image is hidden, and Glide decodes the scratching GIF into a GifReadyTarget,
 * which is handed the remaining views and both rewards.
 */
package com.minti.lib

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.norsalix.art.model.ScratchcardReward
import com.norsalix.art.view.GifReadyTarget
import com.norsalix.art.view.ScratchcardScratchAreaView
import com.painting.book.color.by.numbers.painting.us.R

/**
 * The scratch button: marks the area animating, then plays the scratch GIF over the next reward.
 */
class ScratchButtonClickListener(
    private val scratchArea: ScratchcardScratchAreaView,
    private val button: AppCompatTextView,
    private val notScratchedImage: AppCompatImageView,
    private val scratchingAnimation: AppCompatImageView,
    private val nextReward: ScratchcardReward?,
    private val scratchedReward: AppCompatImageView,
    private val reward: ScratchcardReward,
    private val mask: AppCompatImageView,
    private val fingerAnimation: LottieAnimationView,
) : View.OnClickListener {

    override fun onClick(v: View) {
        button.isEnabled = false
        scratchArea.animating = true
        notScratchedImage.visibility = View.GONE
        // nextReward may be null and is passed to the target as it is.
        Glide.with(scratchArea).asGif().load(R.drawable.scratchcard_scratching)
            .into(GifReadyTarget(nextReward, scratchedReward, reward, scratchingAnimation, mask, fingerAnimation, scratchArea))
    }
}
