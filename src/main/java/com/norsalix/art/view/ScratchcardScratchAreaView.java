/*
 * Compound view for one scratch-card area: it inflates a layout holding a not-scratched panel plus
 * result panels that group the reward types (0–1, 2, 3, 4, 5, 6–7, 8–10), and showReward makes at
 * most one of them visible for a given reward. For a reward that ScratchcardInfo reports as
 * scratched, the group's panel gets an image, an HTML description and a button that forwards to
 * the matching ScratchAreaListener method. For an unscratched reward, the scratch panel is reset
 * and its button is handed to ScratchButtonClickListener, together with the panel's views, the
 * displayed reward and the next reward from ScratchcardInfo. The listener can be set or replaced
 * at any time, because the result buttons read it only when clicked.
 */
package com.norsalix.art.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.HtmlCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.minti.lib.CommonUtils;
import com.minti.lib.GlideUtils;
import com.minti.lib.ImageViewUtils;
import com.minti.lib.RequestOptionsUtils;
import com.minti.lib.ScratchButtonClickListener;
import com.painting.book.color.by.numbers.painting.us.R;
import com.norsalix.art.model.CardEventInfo;
import com.norsalix.art.model.ExecuteStatus;
import com.norsalix.art.model.PaintingTaskBrief;
import com.norsalix.art.model.ScratchcardInfo;
import com.norsalix.art.model.ScratchcardReward;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ScratchcardScratchAreaView extends ConstraintLayout {

    /**
     * Panel shown before the card is scratched; its child views are reset and wired in the else
     * branch of showReward.
     */
    public final ConstraintLayout notScratchedLayout;

    /**
     * Result panels, one per reward group. showReward hides them all before making at most one
     * visible.
     */
    public final ConstraintLayout hintScratchedLayout;
    public final ConstraintLayout adTicketScratchedLayout;
    public final ConstraintLayout discountScratchedLayout;
    public final ConstraintLayout storyScratchedLayout;
    public final ConstraintLayout cardEventScratchedLayout;
    public final ConstraintLayout picScratchedLayout;
    public final ConstraintLayout thanksScratchedLayout;

    /**
     * Passed as defStyleAttr, so no theme attribute supplies default styling.
     */
    public static final int DEFAULT_STYLE_ATTR = 0;

    public boolean animating;

    /**
     * Read at click time by each result-panel button; while it is null, those clicks do nothing.
     */
    @Nullable
    public ScratchAreaListener listener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch event goes to DetectTouchUtils first. The value returned is always super's,
        // so the report does not change dispatch.
        DetectTouchUtils.viewOnTouch("bolts", this, ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Callbacks for this view's buttons. Every redeem method receives the reward whose panel was
     * shown, except onThanksRedeemed, which takes nothing.
     */
    public interface ScratchAreaListener {
        void onScratchAnimationEnd(@NotNull ScratchcardReward reward);

        void onHintRedeemed(@NotNull ScratchcardReward reward);

        void onAdTicketRedeemed(@NotNull ScratchcardReward reward);

        void onDiscountRedeemed(@NotNull ScratchcardReward reward);

        void onStoryRedeemed(@NotNull ScratchcardReward reward);

        void onCardEventRedeemed(@NotNull ScratchcardReward reward);

        void onPicRedeemed(@NotNull ScratchcardReward reward);

        void onThanksRedeemed();
    }

    /**
     * Inflates with attachToRoot true, so the child layouts become children of this view. The
     * fields below assume every id is a ConstraintLayout in that layout.
     */
    public ScratchcardScratchAreaView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, DEFAULT_STYLE_ATTR);
        LayoutInflater.from(context).inflate(R.layout.layout_scratch_area_view, this, true);

        notScratchedLayout = findViewById(R.id.cl_not_scratch);

        hintScratchedLayout = findViewById(R.id.cl_hint_scratched);

        adTicketScratchedLayout = findViewById(R.id.cl_ad_ticket_scratched);

        discountScratchedLayout = findViewById(R.id.cl_discount_scratched);

        storyScratchedLayout = findViewById(R.id.cl_story_scratched);

        cardEventScratchedLayout = findViewById(R.id.cl_card_event_scratched);

        picScratchedLayout = findViewById(R.id.cl_pic_scratched);

        thanksScratchedLayout = findViewById(R.id.cl_thanks_scratched);
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public void setListener(@Nullable ScratchAreaListener listener) {
        this.listener = listener;
    }

    @Nullable
    public ScratchAreaListener getListener() {
        return listener;
    }

    /**
     * Rebuilds the whole area for one reward. Every panel is hidden first, so calling it again
     * with another reward leaves only the new reward's panel visible.
     */
    public void showReward(@NotNull ScratchcardReward reward) {
        notScratchedLayout.setVisibility(View.GONE);
        hintScratchedLayout.setVisibility(View.GONE);
        adTicketScratchedLayout.setVisibility(View.GONE);
        discountScratchedLayout.setVisibility(View.GONE);
        storyScratchedLayout.setVisibility(View.GONE);
        cardEventScratchedLayout.setVisibility(View.GONE);
        picScratchedLayout.setVisibility(View.GONE);
        thanksScratchedLayout.setVisibility(View.GONE);

        ScratchcardInfo scratchcardInfo = ScratchcardInfo.INSTANCE;

        // The scratched state is looked up by index in ScratchcardInfo, not read from the reward
        // object.
        if (scratchcardInfo.isScratched(reward.getIndex())) {
            // A type with no case here, for example 11, leaves every panel hidden.
            switch (reward.getRewardType()) {
                case 0:
                case 1: {
                    // Types 0 and 1 share the hint panel and differ only in drawable and count
                    // argument.
                    hintScratchedLayout.setVisibility(View.VISIBLE);

                    AppCompatImageView iv =  hintScratchedLayout.findViewById(R.id.iv_hint_scratchcard_area_reward);
                    int imageType = reward.getRewardType();
                    iv.setImageResource(imageType == 0 ? R.drawable.ic_scratchcard_reward_hint_1
                            : imageType == 1 ? R.drawable.ic_scratchcard_reward_hint_2 : 0);

                    AppCompatTextView textView = hintScratchedLayout.findViewById(R.id.tv_hint_scratched_description);
                    // The hint string takes a count as its format argument, 1 for type 0 and 2 for
                    // type 1. The result is parsed as legacy-mode HTML before it is shown.
                    CharSequence description = "";
                    int textType = reward.getRewardType();
                    if (textType == 0) {
                        String text = getResources().getString(R.string.scratchcard_event_scratch_hint_reward, 1);
                        description = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY);
                    } else if (textType == 1) {
                        String text = getResources().getString(R.string.scratchcard_event_scratch_hint_reward, 2);
                        description = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY);
                    }
                    textView.setText(description);

                    AppCompatTextView button = hintScratchedLayout.findViewById(R.id.tv_hint_scratched_button);
                    // Disabled once ScratchcardInfo marks this index redeemed. The listener is
                    // still attached, but a disabled view does not deliver clicks.
                    button.setEnabled(!scratchcardInfo.isRedeemed(reward.getIndex()));
                    // The lambda captures reward and reads listener only when clicked, so a
                    // listener set after showReward still receives the click.
                    button.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onHintRedeemed(reward);
                        }
                    });
                    break;
                }
                case 2: {
                    adTicketScratchedLayout.setVisibility(View.VISIBLE);

                    AppCompatTextView textView = adTicketScratchedLayout.findViewById(R.id.tv_ad_ticket_scratched_description);
                    // The ad ticket, card-event and picture descriptions use fixed strings without
                    // format arguments, but they are still parsed as HTML.
                    String text = getResources().getString(R.string.scratchcard_event_scratch_ad_ticket_reward);
                    textView.setText(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY));

                    AppCompatTextView button = adTicketScratchedLayout.findViewById(R.id.tv_ad_ticket_scratched_button);
                    button.setEnabled(!scratchcardInfo.isRedeemed(reward.getIndex()));
                    button.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onAdTicketRedeemed(reward);
                        }
                    });
                    break;
                }
                case 6:
                case 7: {
                    // Types 6 and 7 share the story panel, just as 0 and 1 share the hint panel.
                    storyScratchedLayout.setVisibility(View.VISIBLE);

                    AppCompatImageView iv =  storyScratchedLayout.findViewById(R.id.iv_story_scratchcard_area_reward);
                    int imageType = reward.getRewardType();
                    iv.setImageResource(imageType == 6 ? R.drawable.ic_scratchcard_reward_story_key_1
                            : imageType == 7 ? R.drawable.ic_scratchcard_reward_story_key_2 : 0);

                    AppCompatTextView textView = storyScratchedLayout.findViewById(R.id.tv_story_scratched_description);
                    CharSequence description = "";
                    int textType = reward.getRewardType();
                    // Here the format argument is a word rather than a number: "one" for type 6
                    // and "two" for type 7.
                    if (textType == 6) {
                        String text = getResources().getString(R.string.scratchcard_event_scratch_story_reward, "one");
                        description = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY);
                    } else if (textType == 7) {
                        String text = getResources().getString(R.string.scratchcard_event_scratch_story_reward, "two");
                        description = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY);
                    }
                    textView.setText(description);

                    AppCompatTextView button = storyScratchedLayout.findViewById(R.id.tv_story_scratched_button);
                    button.setEnabled(!scratchcardInfo.isRedeemed(reward.getIndex()));
                    button.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onStoryRedeemed(reward);
                        }
                    });
                    break;
                }
                case 5: {
                    cardEventScratchedLayout.setVisibility(View.VISIBLE);

                    AppCompatImageView iv =  cardEventScratchedLayout.findViewById(R.id.iv_card_event_scratchcard_area_reward);
                    AppCompatImageView ivIcon =  cardEventScratchedLayout.findViewById(R.id.iv_card_event_item);

                    CardEventInfo cardEventInfo;
                    // The event is chosen as in GifReadyTarget: the key saved for this index, with
                    // a fallback to the last collecting event when the key is missing or names no
                    // event.
                    String eventKey = scratchcardInfo.getScratchcardSaveInfo().getCardEventKeyMapping().get(reward.getIndex());
                    if (eventKey == null) {
                        cardEventInfo = CardEventInfo.Companion.getLastCollectingEvent();
                    } else {
                        cardEventInfo = CardEventInfo.Companion.getEvent(eventKey);
                        if (cardEventInfo == null) {
                            cardEventInfo = CardEventInfo.Companion.getLastCollectingEvent();
                        }
                    }

                    if (cardEventInfo != null) {
                        String link = cardEventInfo.getTopGatherPropsIcon();
                        if (link != null) {
                            // The large reward image and the small item icon load the same icon
                            // link. With no event or no link, both keep their previous pictures.
                            ImageViewUtils.loadImage(iv, link, null);
                            ImageViewUtils.loadImage(ivIcon, link, null);
                        }
                    }

                    AppCompatTextView textView = cardEventScratchedLayout.findViewById(R.id.tv_card_event_scratched_description);
                    String text = getResources().getString(R.string.scratchcard_event_scratch_card_event_reward);
                    textView.setText(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY));

                    AppCompatTextView button = cardEventScratchedLayout.findViewById(R.id.tv_card_event_scratched_button);
                    button.setEnabled(!scratchcardInfo.isRedeemed(reward.getIndex()));
                    button.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onCardEventRedeemed(reward);
                        }
                    });
                    break;
                }
                case 3: {
                    thanksScratchedLayout.setVisibility(View.VISIBLE);

                    AppCompatTextView button = thanksScratchedLayout.findViewById(R.id.tv_thanks_scratched_button);
                    // No enabled state is set for this button, so it keeps its layout state, and
                    // its clicks do not depend on isRedeemed.
                    button.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onThanksRedeemed();
                        }
                    });
                    break;
                }
                case 4: {
                    picScratchedLayout.setVisibility(View.VISIBLE);

                    AppCompatImageView iv =  picScratchedLayout.findViewById(R.id.iv_pic_preview);
                    PaintingTaskBrief task = reward.getTaskBrief();

                    // Same preview load as GifReadyTarget's type 4 branch: it is skipped when the
                    // context is invalid or the task has no preview link, and it is sized to the
                    // view's current width and height.
                    String link = task != null ? task.getPreviewFinish() : null;
                    if (CommonUtils.isValidContext(iv.getContext()) && link != null) {
                        RequestOptionsUtils.applyCommonOptions(GlideUtils.load(iv, link).override(iv.getWidth(), iv.getHeight())).into(iv);
                    }

                    AppCompatTextView textView = picScratchedLayout.findViewById(R.id.tv_pic_scratched_description);
                    String text = getResources().getString(R.string.scratchcard_event_scratch_pic_reward);
                    textView.setText(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY));

                    AppCompatTextView button = picScratchedLayout.findViewById(R.id.tv_pic_scratched_button);
                    // This button ignores isRedeemed and follows the task instead: it is enabled
                    // unless a task brief exists with status Done, so a null brief leaves it
                    // enabled.
                    button.setEnabled(!(reward.getTaskBrief() != null && reward.getTaskBrief().getExecuteStatus() == ExecuteStatus.Done));
                    button.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onPicRedeemed(reward);
                        }
                    });
                    break;
                }
                case 8:
                case 9:
                case 10: {
                    // The three subscription types share one panel and differ only in drawable and
                    // discount argument.
                    discountScratchedLayout.setVisibility(View.VISIBLE);

                    AppCompatImageView iv =  discountScratchedLayout.findViewById(R.id.iv_discount_scratchcard_area_reward);
                    int imageRes;
                    // Types 8, 9 and 10 select the year, month and week subscription drawables.
                    switch (reward.getRewardType()) {
                        case 8:
                            imageRes = R.drawable.ic_scratchcard_reward_subscription_year;
                            break;
                        case 9:
                            imageRes = R.drawable.ic_scratchcard_reward_subscription_month;
                            break;
                        case 10:
                            imageRes = R.drawable.ic_scratchcard_reward_subscription_week;
                            break;
                        default:
                            imageRes = 0;
                            break;
                    }
                    iv.setImageResource(imageRes);

                    AppCompatTextView textView = discountScratchedLayout.findViewById(R.id.tv_discount_scratched_description_1);
                    CharSequence description = "";
                    // The discount string gets 90, 60 or 40 as its format argument for types 8, 9
                    // and 10, again parsed as legacy HTML.
                    switch (reward.getRewardType()) {
                        case 8: {
                            String text = getResources().getString(R.string.scratchcard_event_scratch_discount_reward, 90);
                            description = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY);
                            break;
                        }
                        case 9: {
                            String text = getResources().getString(R.string.scratchcard_event_scratch_discount_reward, 60);
                            description = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY);
                            break;
                        }
                        case 10: {
                            String text = getResources().getString(R.string.scratchcard_event_scratch_discount_reward, 40);
                            description = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY);
                            break;
                        }
                        default:
                            break;
                    }
                    textView.setText(description);

                    AppCompatTextView button = discountScratchedLayout.findViewById(R.id.tv_discount_scratched_button);
                    button.setEnabled(!scratchcardInfo.isRedeemed(reward.getIndex()));
                    button.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onDiscountRedeemed(reward);
                        }
                    });
                    break;
                }
            }
        } else {
            // Every call resets the not-scratched panel to its pre-scratch state, whatever an
            // earlier scratch on this view left behind.
            notScratchedLayout.setVisibility(View.VISIBLE);
            AppCompatImageView ivMask = notScratchedLayout.findViewById(R.id.iv_scratched_image_mask);
            AppCompatImageView ivScratchedReward = notScratchedLayout.findViewById(R.id.iv_scratched_reward);
            AppCompatImageView ivNotScratchedImage = notScratchedLayout.findViewById(R.id.iv_not_scratched_image);
            AppCompatImageView ivScratchingAnimation = notScratchedLayout.findViewById(R.id.iv_scratching_animation);
            AppCompatTextView tvNotScratchedButton = notScratchedLayout.findViewById(R.id.tv_not_scratched_button);
            LottieAnimationView lavFingerAnimationView = notScratchedLayout.findViewById(R.id.lottie_finger_click_animation_view);
            // enable scratch button
            tvNotScratchedButton.setEnabled(true);
            // reset scratchedRewardImage container paddings
            ivScratchedReward.setPaddingRelative(0,0,0,0);

            // The mask and scratching-animation views are hidden, and the cover image and the
            // finger hint are shown, with the hint animation started.
            ivMask.setVisibility(View.GONE);
            ivNotScratchedImage.setVisibility(View.VISIBLE);
            ivScratchingAnimation.setVisibility(View.GONE);
            lavFingerAnimationView.setVisibility(View.VISIBLE);
            lavFingerAnimationView.playAnimation();

            // get reward that user will receive in the next scratch
            ScratchcardReward nextReward = ScratchcardInfo.INSTANCE.getNextScratchRewardType();

            // clear the previously shown reward image
            ivScratchedReward.setImageResource(0);
            // A new click listener replaces the old one on each call. It receives this view, the
            // panel's views, the displayed reward and nextReward, which is read here in showReward
            // rather than when the button is tapped.
            tvNotScratchedButton.setOnClickListener(new ScratchButtonClickListener(this, tvNotScratchedButton,
                    ivNotScratchedImage, ivScratchingAnimation, nextReward, ivScratchedReward, reward, ivMask, lavFingerAnimationView));
        }
    }
}
