/*
 * Glide target that, once a GIF has decoded, fills rewardImage with the picture for the reward
 * type, plays the GIF a single time in gifView, and lays the scratch mask over it. The reward type
 * and type 4's task come from rewardInfo, while the card-event lookup and the animation callback
 * use scratchReward, so the caller supplies both. ScratchAnimationCallback is given scratchArea
 * and scratchReward before the GIF starts, and the finger hint is stopped and hidden last.
 * onLoadCleared puts the placeholder back so gifView no longer holds the released GIF.
 */
package com.norsalix.art.view;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.minti.lib.CommonUtils;
import com.minti.lib.DisplayUtils;
import com.minti.lib.GlideUtils;
import com.minti.lib.ImageViewUtils;
import com.minti.lib.RequestOptionsUtils;
import com.painting.book.color.by.numbers.painting.us.R;
import com.norsalix.art.model.CardEventInfo;
import com.norsalix.art.model.PaintingTaskBrief;
import com.norsalix.art.model.ScratchcardInfo;
import com.norsalix.art.model.ScratchcardReward;

import org.jetbrains.annotations.Nullable;

public final class GifReadyTarget extends CustomTarget<GifDrawable> {

    /**
     * Source of the reward type and, for type 4, of the task brief. It may be null, in which case
     * no reward picture is set and the plain mask is used.
     */
    public final ScratchcardReward rewardInfo;
    public final AppCompatImageView rewardImage;
    /**
     * Its index keys the saved card-event mapping for type 5, and the object itself goes to the
     * animation callback.
     */
    public final ScratchcardReward scratchReward;
    public final AppCompatImageView gifView;
    public final AppCompatImageView maskView;
    public final LottieAnimationView fingerAnimation;
    public final ScratchcardScratchAreaView scratchArea;

    public GifReadyTarget(ScratchcardReward rewardInfo, AppCompatImageView rewardImage, ScratchcardReward scratchReward, AppCompatImageView gifView, AppCompatImageView maskView, LottieAnimationView fingerAnimation, ScratchcardScratchAreaView scratchAreaView) {
        this.rewardInfo = rewardInfo;
        this.rewardImage = rewardImage;
        this.scratchReward = scratchReward;
        this.gifView = gifView;
        this.maskView = maskView;
        this.fingerAnimation = fingerAnimation;
        this.scratchArea = scratchAreaView;
    }

    @Override
    public void onResourceReady(GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
        // A null type matches no branch, so rewardImage keeps its current picture.
        Integer rewardType = rewardInfo != null ? rewardInfo.getRewardType() : null;
        if (rewardType != null && rewardType == 0) {
            rewardImage.setImageResource(R.drawable.ic_scratchcard_reward_hint_1);
        } else if (rewardType != null && rewardType == 1) {
            rewardImage.setImageResource(R.drawable.ic_scratchcard_reward_hint_2);
        } else if (rewardType != null && rewardType == 2) {
            rewardImage.setImageResource(R.drawable.ic_scratchcard_reward_ad_ticket);
        } else if (rewardType != null && rewardType == 8) {
            rewardImage.setImageResource(R.drawable.ic_scratchcard_reward_subscription_year);
        } else if (rewardType != null && rewardType == 9) {
            rewardImage.setImageResource(R.drawable.ic_scratchcard_reward_subscription_month);
        } else if (rewardType != null && rewardType == 10) {
            rewardImage.setImageResource(R.drawable.ic_scratchcard_reward_subscription_week);
        } else if (rewardType != null && rewardType == 6) {
            rewardImage.setImageResource(R.drawable.ic_scratchcard_reward_story_key_1);
        } else if (rewardType != null && rewardType == 7) {
            rewardImage.setImageResource(R.drawable.ic_scratchcard_reward_story_key_2);
        } else if (rewardType != null && rewardType == 3) {
            rewardImage.setImageResource(R.drawable.ic_scratchcard_reward_thanks);
        } else if (rewardType != null && rewardType == 4) {
            PaintingTaskBrief task = rewardInfo.getTaskBrief();
            String link = task != null ? task.getPreviewFinish() : null;
            // Loads only while the view's context is valid and the task has a preview link; the
            // request is sized to the view's current width and height.
            if (CommonUtils.isValidContext(rewardImage.getContext()) && link != null) {
                RequestOptionsUtils.applyCommonOptions(GlideUtils.load(rewardImage, link).override(rewardImage.getWidth(), rewardImage.getHeight())).into(rewardImage);
            }
        } else if (rewardType != null && rewardType == 5) {
            // 21dp is converted to pixels and rounded, then applied on all four sides; at density
            // 2.0 that is 42px. The not-scratched reset in ScratchcardScratchAreaView.showReward
            // sets this padding back to 0.
            int padding = CommonUtils.roundToInt(DisplayUtils.dpToPx(21));
            rewardImage.setPaddingRelative(padding, padding, padding, padding);

            CardEventInfo cardEventInfo;
            // The event key saved for this card index wins. With no key, or a key that names no
            // event, the last collecting event is used, the same fallback as showReward's type 5
            // case.
            String eventKey = ScratchcardInfo.INSTANCE.getScratchcardSaveInfo().getCardEventKeyMapping().get(scratchReward.getIndex());
            if (eventKey == null) {
                cardEventInfo = CardEventInfo.Companion.getLastCollectingEvent();
            } else {
                cardEventInfo = CardEventInfo.Companion.getEvent(eventKey);
                if (cardEventInfo == null) {
                    cardEventInfo = CardEventInfo.Companion.getLastCollectingEvent();
                }
            }
            // No event or no icon link leaves the image unchanged.
            if (cardEventInfo != null) {
                String link = cardEventInfo.getTopGatherPropsIcon();
                if (link != null) {
                    ImageViewUtils.loadImage(rewardImage, link, null);
                }
            }
        }

        gifView.setVisibility(View.VISIBLE);
        gifView.setImageDrawable(resource);

        // Loop count 1 stops the GIF after one pass instead of repeating. The callback is
        // registered before start, so it is attached for the whole run.
        resource.setLoopCount(1);
        resource.registerAnimationCallback(new ScratchAnimationCallback(scratchArea, scratchReward));
        resource.start();

        maskView.setVisibility(View.VISIBLE);
        // Type 4 gets its own mask image and elevation 1, which draws the mask above siblings left
        // at elevation 0. Every other type sets elevation back to 0, undoing a 1 left by an
        // earlier type 4 load on the same view.
        if (rewardInfo != null && rewardInfo.getRewardType() == 4) {
            maskView.setElevation(1f);
            maskView.setImageResource(R.drawable.img_scratchcard_scratch_mask_pic);
        } else {
            maskView.setElevation(0f);
            maskView.setImageResource(R.drawable.img_scratchcard_scratch_mask);
        }

        // The reward picture and mask become visible only after they are set. The finger hint is
        // cancelled before it is hidden, so its animation does not keep running while invisible.
        rewardImage.setVisibility(View.VISIBLE);
        fingerAnimation.cancelAnimation();
        fingerAnimation.setVisibility(View.GONE);
    }

    /**
     * Glide has released the GIF: gifView lets go of it and shows the placeholder instead.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        gifView.setImageDrawable(placeholder);
    }
}
