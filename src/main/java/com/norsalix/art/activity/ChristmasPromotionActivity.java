/*
 * Runs a holiday subscription screen that offers weekly, yearly and monthly plans on top of
 * BaseBillingActivity. setupViews inflates the layout, caches every card, price and button view in
 * fields, attaches click listeners, picks a starting plan from the "highlight_sku" extra through
 * selectPlan, and stores a timestamp in preferences. When prices arrive, priceListener writes each
 * recognized SKU's price into both the normal and the selected variant of its card, so selectPlan
 * only swaps visibility and labels. setupViews, finish and onBackPressed read intent extras of the
 * kind PromotionIntentFactory.newIntent writes, though that factory may also route to other store
 * screens instead.
 */
package com.norsalix.art.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.minti.lib.AppFlags;
import com.minti.lib.ChristmasActionClickListener;
import com.minti.lib.ChristmasOptionClickListener;
import com.minti.lib.FormatUtils;
import com.minti.lib.PromotionClickListener;
import com.minti.lib.PromotionLinkClickListener;
import com.minti.lib.PromotionPlanClickListener;
import com.minti.lib.PreferenceUtils;
import com.minti.lib.PromotionRunnable;
import com.minti.lib.ResourceUtils;
import com.minti.lib.SkuPriceInfo;
import com.minti.lib.StoreConfig;
import com.minti.lib.SubscriptionPlan;
import com.minti.lib.SyncManager;
import com.minti.lib.TypefaceCache;
import com.painting.book.color.by.numbers.painting.us.R;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChristmasPromotionActivity extends BaseBillingActivity {

    /**
     * Each plan card holds a normal and a selected variant. For a recognized plan, selectPlan
     * shows exactly one of each pair and hides the other with INVISIBLE, so the hidden variant
     * still takes up its layout space.
     */
    public View weeklyPlanNormal;

    public View weeklyPlanSelected;

    public View yearlyPlanNormal;

    public View yearlyPlanSelected;

    public View monthlyPlanNormal;

    public View monthlyPlanSelected;

    /**
     * Title text view, kept as a field so a runnable can be posted to it once it is set up.
     */
    public AppCompatTextView tvTopTitle;

    /**
     * Price views come in normal/selected pairs, and priceListener writes the same text into both,
     * so switching variants never shows an older price on one of them.
     */
    public AppCompatTextView tvWeeklyPlanPriceNormal;

    public AppCompatTextView tvWeeklyPlanPriceSelected;

    public AppCompatTextView tvYearlyPlanPriceNormal;

    public AppCompatTextView tvYearlyPlanPriceSelected;

    /**
     * The yearly original-price pair shows either an original price, struck through in setupViews,
     * or in weekly-price mode the yearly price spread over 52 weeks.
     */
    public AppCompatTextView tvYearlyPlanOriginalPriceNormal;

    public AppCompatTextView tvYearlyPlanOriginalPriceSelected;

    public AppCompatTextView tvMonthlyPlanPriceNormal;

    public AppCompatTextView tvMonthlyPlanPriceSelected;

    @Nullable
    public AppCompatTextView tvMonthlyPlanOriginalPriceNormal;

    @Nullable
    public AppCompatTextView tvMonthlyPlanOriginalPriceSelected;

    /**
     * Subscribe button label. selectPlan sets a year-specific string for the yearly plan and a
     * generic subscribe string for the other two.
     */
    public AppCompatTextView tvSubscribeBtnText;

    /**
     * Line under the subscribe button. It is VISIBLE only for the yearly plan and GONE otherwise,
     * and its text is rebuilt from the yearly price once that price loads.
     */
    public AppCompatTextView tvSubscribeBtnDescription;

    /**
     * Renewal terms text. selectPlan sets one string resource per plan.
     */
    public AppCompatTextView tvSubscribeRenewalDescription;

    /**
     * Two alternative content blocks, both looked up by resource name at runtime. The yearly plan
     * shows planContentSvip, while weekly and monthly show planContentVip.
     */
    public View planContentVip;

    public View planContentSvip;

    /**
     * Whole-card containers. They receive the click listeners, serve as the search root for the
     * per-card id lookups, and get requestLayout after each selection.
     */
    public View weeklyPlan;

    public View yearlyPlan;

    public View monthlyPlan;

    /**
     * The plan most recently applied by selectPlan. It is written only after all three containers
     * were asked to relayout, so an exception earlier in selectPlan leaves the previous value. It
     * is null until the first call.
     */
    public SubscriptionPlan selectedPlan;

    @NotNull
    public final BaseBillingActivity.PriceListener priceListener = new BaseBillingActivity.PriceListener() {
        @Override
        public final void onPricesLoaded(@NotNull HashMap<String, SkuPriceInfo> map) {
            // The map itself must be non-null. Inside it, a null key would throw at hashCode, and
            // a null value under a recognized key throws at its first getPrice call.
            Intrinsics.checkNotNullParameter(map, "map");
            for (Map.Entry<String, SkuPriceInfo> entry : map.entrySet()) {
                String key = entry.getKey();
                SkuPriceInfo value = entry.getValue();
                // Switching on hashCode narrows each key to one candidate SKU, and the equals
                // check confirms it. A different string with the same hash therefore breaks out
                // without touching any view.
                switch (key.hashCode()) {
                    case -1506692057:
                        if (!key.equals("4.99usd_week")) {
                            break;
                        } else {
                            // The weekly card only needs its price, written to both variants. This
                            // listener gives it no original-price line.
                            AppCompatTextView appCompatTextView = tvWeeklyPlanPriceNormal;
                            if (appCompatTextView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tvWeeklyPlanPriceNormal");
                                throw null;
                            }
                            appCompatTextView.setText(value.getPrice());
                            AppCompatTextView appCompatTextView2 = tvWeeklyPlanPriceSelected;
                            if (appCompatTextView2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tvWeeklyPlanPriceSelected");
                                throw null;
                            }
                            appCompatTextView2.setText(value.getPrice());
                            break;
                        }
                    case -111918205:
                        if (!key.equals("89.99usd_year")) {
                            break;
                        } else {
                            // The yearly entry is the only one that updates five views: both price
                            // variants, both original-price variants and the description under the
                            // subscribe button.
                            AppCompatTextView appCompatTextView6 = tvYearlyPlanPriceNormal;
                            if (appCompatTextView6 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tvYearlyPlanPriceNormal");
                                throw null;
                            }
                            appCompatTextView6.setText(value.getPrice());
                            AppCompatTextView appCompatTextView7 = tvYearlyPlanPriceSelected;
                            if (appCompatTextView7 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tvYearlyPlanPriceSelected");
                                throw null;
                            }
                            appCompatTextView7.setText(value.getPrice());
                            // In weekly-price mode, the micros value is divided by 1,000,000 to
                            // get currency units and then by 52. For example, 104,000,000 micros
                            // with symbol "$" becomes "$2.00" followed by the weekly suffix
                            // string. When the micros are null, null is passed as the amount. In
                            // other modes, the base class's formatOriginalPrice builds the text
                            // from the currency symbol alone, not from this price.
                            String originalPrice = StoreConfig.isWeeklyPriceMode() ? FormatUtils.format(new Object[]{value.getCurrencySymbol(), value.getPriceAmountMicros() == null ? null : Float.valueOf(((float) value.getPriceAmountMicros().longValue()) / 1000000.0f / 52), getString(R.string.weekly)}, 3, "%s%.2f%s", "format(...)") : BaseBillingActivity.Companion.formatOriginalPrice(ChristmasPromotionActivity.this, value.getCurrencySymbol());
                            AppCompatTextView appCompatTextView8 = tvYearlyPlanOriginalPriceNormal;
                            if (appCompatTextView8 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tvYearlyPlanOriginalPriceNormal");
                                throw null;
                            }
                            // Both variants get the same text. Strike-through on these views is
                            // set once in setupViews and is not touched here.
                            appCompatTextView8.setText(originalPrice);
                            AppCompatTextView appCompatTextView9 = tvYearlyPlanOriginalPriceSelected;
                            if (appCompatTextView9 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tvYearlyPlanOriginalPriceSelected");
                                throw null;
                            }
                            appCompatTextView9.setText(originalPrice);
                            // This view changes text only here and in setupViews. A monthly or
                            // weekly price never rewrites it.
                            AppCompatTextView appCompatTextView10 = tvSubscribeBtnDescription;
                            if (appCompatTextView10 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tvSubscribeBtnDescription");
                                throw null;
                            }
                            // The subscribe-button description starts out showing a fixed
                            // placeholder price, set in setupViews. Here it is replaced with the
                            // loaded yearly price.
                            appCompatTextView10.setText(getString(R.string.christmas_promotion_store_btn_subscribe_description, value.getPrice()));
                            break;
                        }
                    case 2112495386:
                        if (!key.equals("12.99usd_month")) {
                            break;
                        } else {
                            // The monthly card's own price is always written. Its
                            // weekly-equivalent line depends on the price mode.
                            AppCompatTextView appCompatTextView3 = tvMonthlyPlanPriceNormal;
                            if (appCompatTextView3 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tvMonthlyPlanPriceNormal");
                                throw null;
                            }
                            appCompatTextView3.setText(value.getPrice());
                            AppCompatTextView appCompatTextView4 = tvMonthlyPlanPriceSelected;
                            if (appCompatTextView4 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tvMonthlyPlanPriceSelected");
                                throw null;
                            }
                            appCompatTextView4.setText(value.getPrice());
                            // The monthly original-price views exist only in weekly-price mode,
                            // because setupViews looks them up only then. That is why they are
                            // null-checked here instead of being treated as required.
                            if (StoreConfig.isWeeklyPriceMode()) {
                                // The monthly price in units is divided by 4 to give a weekly
                                // figure. For example, 12,000,000 micros with "$" becomes "$3.00"
                                // plus the weekly suffix. Each view gets the text only if its
                                // lookup in setupViews found it.
                                String weeklyPrice = FormatUtils.format(new Object[]{value.getCurrencySymbol(), value.getPriceAmountMicros() != null ? Float.valueOf((((float) value.getPriceAmountMicros().longValue()) / 1000000.0f) / 4) : null, getString(R.string.weekly)}, 3, "%s%.2f%s", "format(...)");
                                AppCompatTextView appCompatTextView5 = tvMonthlyPlanOriginalPriceNormal;
                                if (appCompatTextView5 != null) {
                                    appCompatTextView5.setText(weeklyPrice);
                                }
                                AppCompatTextView appCompatTextView6 = tvMonthlyPlanOriginalPriceSelected;
                                if (appCompatTextView6 != null) {
                                    appCompatTextView6.setText(weeklyPrice);
                                    // Either branch ends handling of this entry. The break leaves
                                    // the switch and the loop moves on, and the continue goes
                                    // straight to the next map entry, so the result is the same.
                                    break;
                                } else {
                                    continue;
                                }
                            } else {
                                continue;
                            }
                        }
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Ignores index-based plan changes. In the shown code, the plan on this screen changes only
     * through selectPlan.
     */
    @Override
    public final void onPlanIndexChanged(int index) {
    }

    @NotNull
    @Override
    public final BaseBillingActivity.PriceListener getPriceListener() {
        return this.priceListener;
    }

    @Nullable
    @Override
    public final String getAnalyticsSource() {
        Intent intent = getIntent();
        if (intent != null) {
            return intent.getStringExtra("from");
        }
        return null;
    }

    @Override
    public final void finish() {
        // super.finish runs first. Then, if "launch_task_list_activity" is true, the task list
        // screen starts with every extra of this intent copied over, the flag itself included.
        // newIntent writes false, but caller extras merged after that value can set it to true.
        super.finish();
        if (getIntent().getBooleanExtra("launch_task_list_activity", false)) {
            safedkStartActivity(this, PaintingTaskListActivity.Companion.createIntent(this).putExtras(getIntent()));
        }
    }

    /**
     * Applies a plan choice to the UI. It swaps the normal/selected variants on all three cards,
     * shows or hides the yearly-only description and content block, sets the button and renewal
     * text, then relays out the containers and records the plan. Each view is read through a check
     * that throws with the field's name, so setupViews must have run. A throw partway through
     * leaves the visibility changes already made in place.
     */
    public final void selectPlan(SubscriptionPlan plan) {
        switch (plan) {
            // For the yearly plan, its selected variant and the SVIP block become visible. The
            // description under the button becomes VISIBLE again, undoing the GONE set by an
            // earlier weekly or monthly choice.
            case YEARLY: {
                View view15 = this.weeklyPlanNormal;
                if (view15 != null) {
                    view15.setVisibility(View.VISIBLE);
                    View view16 = this.weeklyPlanSelected;
                    if (view16 != null) {
                        view16.setVisibility(View.INVISIBLE);
                        View view17 = this.yearlyPlanNormal;
                        if (view17 != null) {
                            view17.setVisibility(View.INVISIBLE);
                            View view18 = this.yearlyPlanSelected;
                            if (view18 != null) {
                                view18.setVisibility(View.VISIBLE);
                                View view19 = this.monthlyPlanNormal;
                                if (view19 != null) {
                                    view19.setVisibility(View.VISIBLE);
                                    View view20 = this.monthlyPlanSelected;
                                    if (view20 != null) {
                                        view20.setVisibility(View.INVISIBLE);
                                        View view21 = this.tvSubscribeBtnDescription;
                                        if (view21 != null) {
                                            view21.setVisibility(View.VISIBLE);
                                            View view22 = this.planContentVip;
                                            if (view22 != null) {
                                                view22.setVisibility(View.INVISIBLE);
                                                View view23 = this.planContentSvip;
                                                if (view23 != null) {
                                                    view23.setVisibility(View.VISIBLE);
                                                    // The button label is set before the renewal view is
                                                    // checked. If only tvSubscribeRenewalDescription is
                                                    // unset, the label has already changed when the
                                                    // exception is thrown.
                                                    AppCompatTextView appCompatTextView4 = this.tvSubscribeBtnText;
                                                    if (appCompatTextView4 != null) {
                                                        appCompatTextView4.setText(getString(R.string.christmas_promotion_store_btn_subscribe_year));
                                                        AppCompatTextView appCompatTextView5 = this.tvSubscribeRenewalDescription;
                                                        if (appCompatTextView5 == null) {
                                                            Intrinsics.throwUninitializedPropertyAccessException("tvSubscribeRenewalDescription");
                                                            throw null;
                                                        }
                                                        appCompatTextView5.setText(R.string.promotion_store_subscribe_button_description_yearly);
                                                    } else {
                                                        Intrinsics.throwUninitializedPropertyAccessException("tvSubscribeBtnText");
                                                        throw null;
                                                    }
                                                } else {
                                                    Intrinsics.throwUninitializedPropertyAccessException("planContentSvip");
                                                    throw null;
                                                }
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("planContentVip");
                                                throw null;
                                            }
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("tvSubscribeBtnDescription");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("monthlyPlanSelected");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("monthlyPlanNormal");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("yearlyPlanSelected");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("yearlyPlanNormal");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("weeklyPlanSelected");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("weeklyPlanNormal");
                    throw null;
                }
                break;
            }
            // Monthly and weekly differ only in which card shows its selected variant and which
            // renewal string is used. Both hide the description with GONE, which frees its space,
            // unlike the INVISIBLE used on the cards.
            case MONTHLY: {
                View view22 = this.weeklyPlanNormal;
                if (view22 != null) {
                    view22.setVisibility(View.VISIBLE);
                    View view23 = this.weeklyPlanSelected;
                    if (view23 != null) {
                        view23.setVisibility(View.INVISIBLE);
                        View view24 = this.yearlyPlanNormal;
                        if (view24 != null) {
                            view24.setVisibility(View.VISIBLE);
                            View view25 = this.yearlyPlanSelected;
                            if (view25 != null) {
                                view25.setVisibility(View.INVISIBLE);
                                View view26 = this.monthlyPlanNormal;
                                if (view26 != null) {
                                    view26.setVisibility(View.INVISIBLE);
                                    View view27 = this.monthlyPlanSelected;
                                    if (view27 != null) {
                                        view27.setVisibility(View.VISIBLE);
                                        View view28 = this.tvSubscribeBtnDescription;
                                        if (view28 != null) {
                                            view28.setVisibility(View.GONE);
                                            View view29 = this.planContentVip;
                                            if (view29 != null) {
                                                view29.setVisibility(View.VISIBLE);
                                                View view30 = this.planContentSvip;
                                                if (view30 != null) {
                                                    view30.setVisibility(View.INVISIBLE);
                                                    AppCompatTextView appCompatTextView8 = this.tvSubscribeBtnText;
                                                    if (appCompatTextView8 != null) {
                                                        appCompatTextView8.setText(getString(R.string.christmas_promotion_btn_subscribe));
                                                        AppCompatTextView appCompatTextView9 = this.tvSubscribeRenewalDescription;
                                                        if (appCompatTextView9 == null) {
                                                            Intrinsics.throwUninitializedPropertyAccessException("tvSubscribeRenewalDescription");
                                                            throw null;
                                                        }
                                                        appCompatTextView9.setText(R.string.promotion_store_subscribe_button_description_monthly);
                                                    } else {
                                                        Intrinsics.throwUninitializedPropertyAccessException("tvSubscribeBtnText");
                                                        throw null;
                                                    }
                                                } else {
                                                    Intrinsics.throwUninitializedPropertyAccessException("planContentSvip");
                                                    throw null;
                                                }
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("planContentVip");
                                                throw null;
                                            }
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("tvSubscribeBtnDescription");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("monthlyPlanSelected");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("monthlyPlanNormal");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("yearlyPlanSelected");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("yearlyPlanNormal");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("weeklyPlanSelected");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("weeklyPlanNormal");
                    throw null;
                }
                break;
            }
            // Weekly uses the same generic button label and VIP block as monthly, plus the weekly
            // renewal string.
            case WEEKLY: {
                View view29 = this.weeklyPlanNormal;
                if (view29 != null) {
                    view29.setVisibility(View.INVISIBLE);
                    View view30 = this.weeklyPlanSelected;
                    if (view30 != null) {
                        view30.setVisibility(View.VISIBLE);
                        View view31 = this.yearlyPlanNormal;
                        if (view31 != null) {
                            view31.setVisibility(View.VISIBLE);
                            View view32 = this.yearlyPlanSelected;
                            if (view32 != null) {
                                view32.setVisibility(View.INVISIBLE);
                                View view33 = this.monthlyPlanNormal;
                                if (view33 != null) {
                                    view33.setVisibility(View.VISIBLE);
                                    View view34 = this.monthlyPlanSelected;
                                    if (view34 != null) {
                                        view34.setVisibility(View.INVISIBLE);
                                        View view35 = this.tvSubscribeBtnDescription;
                                        if (view35 != null) {
                                            view35.setVisibility(View.GONE);
                                            View view36 = this.planContentVip;
                                            if (view36 != null) {
                                                view36.setVisibility(View.VISIBLE);
                                                View view37 = this.planContentSvip;
                                                if (view37 != null) {
                                                    view37.setVisibility(View.INVISIBLE);
                                                    AppCompatTextView appCompatTextView15 = this.tvSubscribeBtnText;
                                                    if (appCompatTextView15 != null) {
                                                        appCompatTextView15.setText(getString(R.string.christmas_promotion_btn_subscribe));
                                                        AppCompatTextView appCompatTextView16 = this.tvSubscribeRenewalDescription;
                                                        if (appCompatTextView16 == null) {
                                                            Intrinsics.throwUninitializedPropertyAccessException("tvSubscribeRenewalDescription");
                                                            throw null;
                                                        }
                                                        appCompatTextView16.setText(R.string.promotion_store_subscribe_button_description_weekly);
                                                    } else {
                                                        Intrinsics.throwUninitializedPropertyAccessException("tvSubscribeBtnText");
                                                        throw null;
                                                    }
                                                } else {
                                                    Intrinsics.throwUninitializedPropertyAccessException("planContentSvip");
                                                    throw null;
                                                }
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("planContentVip");
                                                throw null;
                                            }
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("tvSubscribeBtnDescription");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("monthlyPlanSelected");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("monthlyPlanNormal");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("yearlyPlanSelected");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("yearlyPlanNormal");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("weeklyPlanSelected");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("weeklyPlanNormal");
                    throw null;
                }
                break;
            }
            // Any other enum value changes no visibility or text. It still triggers the relayout
            // below and is stored as selectedPlan.
            default:
                break;
        }
        // After the variant swap, each of the three containers is asked to re-measure.
        // selectedPlan is assigned only once all three are known to exist.
        View view33 = this.weeklyPlan;
        if (view33 != null) {
            view33.requestLayout();
            View view34 = this.yearlyPlan;
            if (view34 != null) {
                view34.requestLayout();
                View view35 = this.monthlyPlan;
                if (view35 != null) {
                    view35.requestLayout();
                    // This is the only write to selectedPlan in the shown code.
                    this.selectedPlan = plan;
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("monthlyPlan");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("yearlyPlan");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("weeklyPlan");
        throw null;
    }

    /**
     * Starts an activity through the SafeDK brand-safety hooks. It logs the call and does nothing
     * for a null intent. Otherwise it reports the intent to BrandSafetyUtils.detectAdClick under
     * the "bolts" tag, then calls startActivity on the given context.
     */
    public static void safedkStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "bolts");
        context.startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch is first reported to DetectTouchUtils under the same "bolts" tag. The event
        // is then dispatched normally, and its result is returned unchanged.
        DetectTouchUtils.activityOnTouch("bolts", event);
        return super.dispatchTouchEvent(event);
    }

    @NotNull
    @Override
    public final String getScreenName() {
        // A constant name for this screen, independent of any intent extra.
        return "ChristmasPage";
    }

    @Override
    public final void setupViews() {
        // Builds the screen in a fixed order: inflate, look up and cache views, attach listeners,
        // set placeholder text, choose the initial plan, record the timestamp. selectPlan is
        // called only after every field it reads has been assigned; moving it earlier would make
        // it throw. Each checked lookup makes a layout that lacks the id fail here, naming that
        // lookup.
        setContentView(R.layout.activity_christmas_promotion);
        View findViewById = findViewById(R.id.iv_close_btn);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.iv_close_btn)");
        findViewById.setOnClickListener(new ChristmasActionClickListener(this, 0));
        View findViewById2 = findViewById(R.id.tv_top_title);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.tv_top_title)");
        AppCompatTextView appCompatTextView = (AppCompatTextView) findViewById2;
        this.tvTopTitle = appCompatTextView;
        // The title and its shadow view both get the same Exo2-Black typeface from TypefaceCache.
        appCompatTextView.setTypeface(TypefaceCache.Companion.getTypeface(this, "Exo2-Black.ttf"));
        AppCompatTextView appCompatTextView2 = this.tvTopTitle;
        if (appCompatTextView2 != null) {
            // The runnable is posted to the title view, so it runs later on the UI thread instead
            // of inside setupViews.
            appCompatTextView2.post(new PromotionRunnable(this, 6));
            View findViewById3 = findViewById(R.id.tv_top_title_shadow);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.tv_top_title_shadow)");
            ((AppCompatTextView) findViewById3).setTypeface(TypefaceCache.Companion.getTypeface(this, "Exo2-Black.ttf"));
            Resources resources = getResources();
            Intrinsics.checkNotNullExpressionValue(resources, "resources");
            // These two content blocks are found by name through ResourceUtils.getIdentifier, with
            // type "id" and this package, instead of generated id constants. A block that cannot
            // be found makes the check that follows throw.
            View findViewById4 = findViewById(ResourceUtils.getIdentifier(resources, "cl_plan_content_vip", "id", getPackageName()));
            Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(resources.g…vip\", \"id\", packageName))");
            this.planContentVip = findViewById4;
            Resources resources2 = getResources();
            Intrinsics.checkNotNullExpressionValue(resources2, "resources");
            View findViewById5 = findViewById(ResourceUtils.getIdentifier(resources2, "cl_plan_content_svip", "id", getPackageName()));
            Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(resources.g…vip\", \"id\", packageName))");
            this.planContentSvip = findViewById5;
            View findViewById6 = findViewById(R.id.layout_plan_week);
            Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(R.id.layout_plan_week)");
            this.weeklyPlan = findViewById6;
            // Views inside a card are searched from the card container. The shared ids
            // tv_price_normal and tv_price_selected therefore resolve to a different view for each
            // card; a search from the activity root would find only one of them.
            View findViewById7 = findViewById6.findViewById(R.id.cl_week_normal);
            Intrinsics.checkNotNullExpressionValue(findViewById7, "weeklyPlan.findViewById(R.id.cl_week_normal)");
            this.weeklyPlanNormal = findViewById7;
            View view = this.weeklyPlan;
            if (view != null) {
                View findViewById8 = view.findViewById(R.id.cl_week_selected);
                Intrinsics.checkNotNullExpressionValue(findViewById8, "weeklyPlan.findViewById(R.id.cl_week_selected)");
                this.weeklyPlanSelected = findViewById8;
                View view2 = this.weeklyPlan;
                if (view2 != null) {
                    View findViewById9 = view2.findViewById(R.id.tv_price_normal);
                    Intrinsics.checkNotNullExpressionValue(findViewById9, "weeklyPlan.findViewById(R.id.tv_price_normal)");
                    this.tvWeeklyPlanPriceNormal = (AppCompatTextView) findViewById9;
                    View view3 = this.weeklyPlan;
                    if (view3 != null) {
                        View findViewById10 = view3.findViewById(R.id.tv_price_selected);
                        Intrinsics.checkNotNullExpressionValue(findViewById10, "weeklyPlan.findViewById(R.id.tv_price_selected)");
                        this.tvWeeklyPlanPriceSelected = (AppCompatTextView) findViewById10;
                        View view4 = this.weeklyPlan;
                        if (view4 != null) {
                            // The card container itself is the click target for the weekly plan.
                            // Each card gets its own listener class, created with this activity.
                            view4.setOnClickListener(new ChristmasOptionClickListener(this, 0));
                            // The yearly card follows the same pattern as the weekly one and adds
                            // its two original-price views, which are required here.
                            View findViewById11 = findViewById(R.id.layout_plan_year);
                            Intrinsics.checkNotNullExpressionValue(findViewById11, "findViewById(R.id.layout_plan_year)");
                            this.yearlyPlan = findViewById11;
                            View findViewById12 = findViewById11.findViewById(R.id.cl_year_normal);
                            Intrinsics.checkNotNullExpressionValue(findViewById12, "yearlyPlan.findViewById(R.id.cl_year_normal)");
                            this.yearlyPlanNormal = findViewById12;
                            View view5 = this.yearlyPlan;
                            if (view5 != null) {
                                View findViewById13 = view5.findViewById(R.id.cl_year_selected);
                                Intrinsics.checkNotNullExpressionValue(findViewById13, "yearlyPlan.findViewById(R.id.cl_year_selected)");
                                this.yearlyPlanSelected = findViewById13;
                                View view6 = this.yearlyPlan;
                                if (view6 != null) {
                                    View findViewById14 = view6.findViewById(R.id.tv_price_normal);
                                    Intrinsics.checkNotNullExpressionValue(findViewById14, "yearlyPlan.findViewById(R.id.tv_price_normal)");
                                    this.tvYearlyPlanPriceNormal = (AppCompatTextView) findViewById14;
                                    View view7 = this.yearlyPlan;
                                    if (view7 != null) {
                                        View findViewById15 = view7.findViewById(R.id.tv_price_selected);
                                        Intrinsics.checkNotNullExpressionValue(findViewById15, "yearlyPlan.findViewById(R.id.tv_price_selected)");
                                        this.tvYearlyPlanPriceSelected = (AppCompatTextView) findViewById15;
                                        View view8 = this.yearlyPlan;
                                        if (view8 != null) {
                                            View findViewById16 = view8.findViewById(R.id.tv_original_price_normal);
                                            Intrinsics.checkNotNullExpressionValue(findViewById16, "yearlyPlan.findViewById(…tv_original_price_normal)");
                                            this.tvYearlyPlanOriginalPriceNormal = (AppCompatTextView) findViewById16;
                                            View view9 = this.yearlyPlan;
                                            if (view9 != null) {
                                                View findViewById17 = view9.findViewById(R.id.tv_original_price_selected);
                                                Intrinsics.checkNotNullExpressionValue(findViewById17, "yearlyPlan.findViewById(…_original_price_selected)");
                                                this.tvYearlyPlanOriginalPriceSelected = (AppCompatTextView) findViewById17;
                                                View view10 = this.yearlyPlan;
                                                if (view10 != null) {
                                                    view10.setOnClickListener(new PromotionClickListener(this, 7));
                                                    // This condition mirrors priceListener. Outside
                                                    // weekly-price mode these views get an original
                                                    // price, which is struck through; in weekly mode
                                                    // they get a weekly figure without the flag.
                                                    if (!StoreConfig.isWeeklyPriceMode()) {
                                                        AppCompatTextView appCompatTextView3 = this.tvYearlyPlanOriginalPriceSelected;
                                                        if (appCompatTextView3 == null) {
                                                            Intrinsics.throwUninitializedPropertyAccessException("tvYearlyPlanOriginalPriceSelected");
                                                            throw null;
                                                        }
                                                        // This strikes through the original yearly price,
                                                        // but only when it shows a crossed-out original
                                                        // price rather than a weekly equivalent. setFlags
                                                        // replaces the paint's other flags.
                                                        appCompatTextView3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                                        AppCompatTextView appCompatTextView4 = this.tvYearlyPlanOriginalPriceNormal;
                                                        if (appCompatTextView4 == null) {
                                                            Intrinsics.throwUninitializedPropertyAccessException("tvYearlyPlanOriginalPriceNormal");
                                                            throw null;
                                                        }
                                                        appCompatTextView4.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                                    }
                                                    // The monthly card follows the same pattern. Its
                                                    // original-price views are optional.
                                                    View findViewById18 = findViewById(R.id.layout_plan_month);
                                                    Intrinsics.checkNotNullExpressionValue(findViewById18, "findViewById(R.id.layout_plan_month)");
                                                    this.monthlyPlan = findViewById18;
                                                    View findViewById19 = findViewById18.findViewById(R.id.cl_month_normal);
                                                    Intrinsics.checkNotNullExpressionValue(findViewById19, "monthlyPlan.findViewById(R.id.cl_month_normal)");
                                                    this.monthlyPlanNormal = findViewById19;
                                                    View view11 = this.monthlyPlan;
                                                    if (view11 != null) {
                                                        View findViewById20 = view11.findViewById(R.id.cl_month_selected);
                                                        Intrinsics.checkNotNullExpressionValue(findViewById20, "monthlyPlan.findViewById(R.id.cl_month_selected)");
                                                        this.monthlyPlanSelected = findViewById20;
                                                        View view12 = this.monthlyPlan;
                                                        if (view12 != null) {
                                                            View findViewById21 = view12.findViewById(R.id.tv_price_normal);
                                                            Intrinsics.checkNotNullExpressionValue(findViewById21, "monthlyPlan.findViewById(R.id.tv_price_normal)");
                                                            this.tvMonthlyPlanPriceNormal = (AppCompatTextView) findViewById21;
                                                            View view13 = this.monthlyPlan;
                                                            if (view13 != null) {
                                                                View findViewById22 = view13.findViewById(R.id.tv_price_selected);
                                                                Intrinsics.checkNotNullExpressionValue(findViewById22, "monthlyPlan.findViewById(R.id.tv_price_selected)");
                                                                this.tvMonthlyPlanPriceSelected = (AppCompatTextView) findViewById22;
                                                                // Unlike the other lookups, these results are not
                                                                // checked. A layout without these ids leaves the
                                                                // fields null here instead of failing.
                                                                if (StoreConfig.isWeeklyPriceMode()) {
                                                                    View view14 = this.monthlyPlan;
                                                                    if (view14 != null) {
                                                                        this.tvMonthlyPlanOriginalPriceNormal = (AppCompatTextView) view14.findViewById(R.id.tv_original_price_normal);
                                                                        View view15 = this.monthlyPlan;
                                                                        if (view15 != null) {
                                                                            this.tvMonthlyPlanOriginalPriceSelected = (AppCompatTextView) view15.findViewById(R.id.tv_original_price_selected);
                                                                        } else {
                                                                            Intrinsics.throwUninitializedPropertyAccessException("monthlyPlan");
                                                                            throw null;
                                                                        }
                                                                    } else {
                                                                        Intrinsics.throwUninitializedPropertyAccessException("monthlyPlan");
                                                                        throw null;
                                                                    }
                                                                }
                                                                View view16 = this.monthlyPlan;
                                                                if (view16 != null) {
                                                                    view16.setOnClickListener(new PromotionPlanClickListener(this, 5));
                                                                    // The subscribe button's container takes the click.
                                                                    // Its label, description and renewal views are
                                                                    // separate and cached for selectPlan and
                                                                    // priceListener.
                                                                    View findViewById23 = findViewById(R.id.cl_subscribe_button);
                                                                    Intrinsics.checkNotNullExpressionValue(findViewById23, "findViewById(R.id.cl_subscribe_button)");
                                                                    findViewById23.setOnClickListener(new ChristmasActionClickListener(this, 1));
                                                                    View findViewById24 = findViewById(R.id.tv_subscribe_button_text);
                                                                    Intrinsics.checkNotNullExpressionValue(findViewById24, "findViewById(R.id.tv_subscribe_button_text)");
                                                                    this.tvSubscribeBtnText = (AppCompatTextView) findViewById24;
                                                                    View findViewById25 = findViewById(R.id.iv_subscribe_description);
                                                                    Intrinsics.checkNotNullExpressionValue(findViewById25, "findViewById(R.id.iv_subscribe_description)");
                                                                    this.tvSubscribeBtnDescription = (AppCompatTextView) findViewById25;
                                                                    View findViewById26 = findViewById(R.id.iv_subscribe_renewal_description);
                                                                    Intrinsics.checkNotNullExpressionValue(findViewById26, "findViewById(R.id.iv_sub…ribe_renewal_description)");
                                                                    this.tvSubscribeRenewalDescription = (AppCompatTextView) findViewById26;
                                                                    AppCompatTextView appCompatTextView5 = this.tvSubscribeBtnDescription;
                                                                    if (appCompatTextView5 != null) {
                                                                        // If the price map never contains the yearly SKU,
                                                                        // this literal amount stays on screen.
                                                                        appCompatTextView5.setText(getString(R.string.christmas_promotion_store_btn_subscribe_description, "$59.99"));
                                                                        View findViewById27 = findViewById(R.id.tv_terms_of_service);
                                                                        Intrinsics.checkNotNullExpressionValue(findViewById27, "findViewById(R.id.tv_terms_of_service)");
                                                                        // The terms and privacy links each get their own
                                                                        // listener class, created with this activity.
                                                                        findViewById27.setOnClickListener(new PromotionLinkClickListener(this, 9));
                                                                        View findViewById28 = findViewById(R.id.tv_privacy_policy);
                                                                        Intrinsics.checkNotNullExpressionValue(findViewById28, "findViewById(R.id.tv_privacy_policy)");
                                                                        findViewById28.setOnClickListener(new ChristmasOptionClickListener(this, 1));
                                                                        // Picks the initial plan from "highlight_sku".
                                                                        // "4.99usd_week" selects WEEKLY and "12.99usd_month"
                                                                        // selects MONTHLY. Everything else, including
                                                                        // "89.99usd_year", an unknown string or an absent
                                                                        // extra, selects YEARLY. The hash comparison only
                                                                        // avoids running equals for strings that cannot
                                                                        // match.
                                                                        String stringExtra = getIntent().getStringExtra("highlight_sku");
                                                                        if (stringExtra != null) {
                                                                            int hashCode = stringExtra.hashCode();
                                                                            if (hashCode != -1506692057) {
                                                                                if (hashCode != -111918205) {
                                                                                    if (hashCode != 2112495386) {
                                                                                        selectPlan(SubscriptionPlan.YEARLY);
                                                                                    } else if (stringExtra.equals("12.99usd_month")) {
                                                                                        selectPlan(SubscriptionPlan.MONTHLY);
                                                                                    } else {
                                                                                        selectPlan(SubscriptionPlan.YEARLY);
                                                                                    }
                                                                                } else if (stringExtra.equals("89.99usd_year")) {
                                                                                    selectPlan(SubscriptionPlan.YEARLY);
                                                                                } else {
                                                                                    selectPlan(SubscriptionPlan.YEARLY);
                                                                                }
                                                                            } else if (stringExtra.equals("4.99usd_week")) {
                                                                                selectPlan(SubscriptionPlan.WEEKLY);
                                                                            } else {
                                                                                selectPlan(SubscriptionPlan.YEARLY);
                                                                            }
                                                                        } else {
                                                                            selectPlan(SubscriptionPlan.YEARLY);
                                                                        }
                                                                        // Stores the current wall-clock time under
                                                                        // "prefLastChristmasPromotionTimestamp" each time
                                                                        // setupViews runs, then asks SyncManager to schedule
                                                                        // a sync of type "type_shared_preference".
                                                                        PreferenceUtils.putLong(this, "prefLastChristmasPromotionTimestamp", System.currentTimeMillis());
                                                                        SyncManager.scheduleSync(this, "type_shared_preference");
                                                                        return;
                                                                    }
                                                                    Intrinsics.throwUninitializedPropertyAccessException("tvSubscribeBtnDescription");
                                                                    throw null;
                                                                }
                                                                Intrinsics.throwUninitializedPropertyAccessException("monthlyPlan");
                                                                throw null;
                                                            }
                                                            Intrinsics.throwUninitializedPropertyAccessException("monthlyPlan");
                                                            throw null;
                                                        }
                                                        Intrinsics.throwUninitializedPropertyAccessException("monthlyPlan");
                                                        throw null;
                                                    }
                                                    Intrinsics.throwUninitializedPropertyAccessException("monthlyPlan");
                                                    throw null;
                                                }
                                                Intrinsics.throwUninitializedPropertyAccessException("yearlyPlan");
                                                throw null;
                                            }
                                            Intrinsics.throwUninitializedPropertyAccessException("yearlyPlan");
                                            throw null;
                                        }
                                        Intrinsics.throwUninitializedPropertyAccessException("yearlyPlan");
                                        throw null;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("yearlyPlan");
                                    throw null;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("yearlyPlan");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("yearlyPlan");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("weeklyPlan");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("weeklyPlan");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("weeklyPlan");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("weeklyPlan");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("tvTopTitle");
        throw null;
    }

    @Override
    public final void onBackPressed() {
        // Back presses are ignored when "disable_back" is true. newIntent writes that extra only
        // on the branch that opens this activity, though caller extras can also carry it.
        if (!getIntent().getBooleanExtra("disable_back", false)) {
            super.onBackPressed();
        }
    }

    public static final class PromotionIntentFactory {
        /**
         * Builds the intent for this promotion's entry point, choosing among an event store, the
         * default store, the Christmas store and this screen. Only the last branch writes
         * "disable_back", "from", "highlight_sku" and the caller's extras; the other branches
         * ignore those arguments. In the shown code, "immediate_result" is added only for the
         * Christmas store branch and this screen.
         */
        public static Intent newIntent(Context context, boolean disableBack, String highlightSku, Intent extras, String from, int defaultsMask) {
            // Bits of defaultsMask select parameters that fall back to their defaults
            if ((defaultsMask & 8) != 0) {
                // For example, a mask of 72 (8 | 64) clears highlightSku and sets from to "vip"
                // but keeps extras; a mask of 0 keeps every argument as passed. disableBack has no
                // bit and is always used as given.
                highlightSku = null;
            }
            if ((defaultsMask & 32) != 0) {
                extras = null;
            }
            if ((defaultsMask & 64) != 0) {
                from = "vip";
            }
            // These checks run after the defaults are applied. A null "from" passes when bit 64
            // replaces it; otherwise a null context or from throws here.
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(from, "from");
            Intent intent;
            // An active event takes priority over every store flag. The result is then
            // EventStoreActivity if either the event-props store or the new event tab flag is on,
            // and the Christmas store activity if neither is.
            if (BaseBillingActivity.isEventActive) {
                if (StoreConfig.isEventPropsStoreEnabled()) {
                    intent = new Intent(context, EventStoreActivity.class);
                } else if (AppFlags.enableNewEventTab.booleanValue()) {
                    intent = new Intent(context, EventStoreActivity.class);
                } else {
                    intent = new Intent(context, ChristmasPromotionStoreActivity.class);
                }
            } else if (StoreConfig.useDefaultStore()) {
                // The default store intent comes from the base class with true as its flag; this
                // method adds nothing to it.
                intent = BaseBillingActivity.Companion.createStoreIntent(context, true);
            } else if (StoreConfig.isChristmasStoreEnabled()) {
                intent = new Intent(context, ChristmasPromotionStoreActivity.class);
                intent.putExtra("immediate_result", true);
            } else {
                Class<?> activityClass;
                if (AppFlags.halloweenStore.booleanValue()) {
                    activityClass = ChristmasPromotionActivity.class;
                } else {
                    activityClass = ChristmasPromotionActivity.class;
                }
                intent = new Intent(context, activityClass);
                intent.putExtra("immediate_result", true);
                // The explicit extras are written first and the caller's extras are merged last.
                // Any key they share, such as "from" or "launch_task_list_activity", ends up with
                // the caller's value.
                intent.putExtra("disable_back", disableBack);
                intent.putExtra("from", from);
                intent.putExtra("launch_task_list_activity", false);
                if (highlightSku != null) {
                    intent.putExtra("highlight_sku", highlightSku);
                }
                if (extras != null) {
                    intent.putExtras(extras);
                }
            }
            return intent;
        }
    }
}
