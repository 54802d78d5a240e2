/*
 * Runs the scratch-card event screen: a scratch area that shows one reward, a three-column grid of
 * scratched cards, a rules panel, a reward popup and a congratulation panel with an email form.
 * The scratch area's listener sends each kind of redeemed reward to one of the Redeem*Action
 * classes, usually after an interstitial ad. Those actions call back into refreshCards and the
 * public view fields. All card state lives in ScratchcardInfo. refreshCards copies it into the
 * adapter and derives button states and the congratulation entrance from it, and the paged task
 * list observed in onCreate feeds new tasks into ScratchcardInfo. Ad helpers follow the activity
 * lifecycle through onPause, onResume and onDestroy.
 */
package com.norsalix.art.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.minti.lib.AdSwitch
import com.minti.lib.EventReporter
import com.minti.lib.InterstitialAdHelper
import com.minti.lib.InterstitialAdHelpers
import com.minti.lib.SubscriptionViewModel
import com.minti.lib.TaskListPage
import com.minti.lib.TaskListViewModel
import com.minti.lib.TaskListViewModelFactory
import com.minti.lib.ToastUtils
import com.painting.book.color.by.numbers.painting.us.R
import com.norsalix.art.model.CardEventInfo
import com.norsalix.art.model.ScratchcardInfo
import com.norsalix.art.model.ScratchcardReward
import com.norsalix.art.view.ScratchcardScratchAreaView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ScratchcardEventActivity : BaseActivity() {

    companion object {
        /**
         * Shows the loading overlay and runs the action only from the callback given to
         * adHelper.show; that callback hides the overlay first. With ads switched off, the action
         * runs at once and no overlay appears. This always uses adHelper, never backupAdHelper.
         */
        fun runWithInterstitialAd(activity: ScratchcardEventActivity, action: () -> Unit) {
            if (AdSwitch.enabled) {
                activity.loadingView.visibility = View.VISIBLE
                activity.adHelper.show(activity) {
                    activity.hideLoading()
                    action()
                }
            } else {
                action()
            }
        }

        /**
         * Shows the reward popup for 2000 ms. Types 0, 1 and 2 pick the hint-1, hint-2 and
         * ad-ticket images; any other type hides the popup at once. The touch listener returns
         * true, so taps do not reach the views underneath. The hide runs in lifecycleScope on the
         * main dispatcher, so it is cancelled if the activity is destroyed first.
         */
        @SuppressLint("ClickableViewAccessibility")
        fun showRewardImage(activity: ScratchcardEventActivity, reward: ScratchcardReward) {
            activity.vReward.visibility = View.VISIBLE
            activity.vReward.setOnTouchListener { _, _ -> true }
            activity.ivReward.setImageResource(
                when (reward.rewardType) {
                    0 -> R.drawable.img_scratch_cards_reward_hint_1
                    1 -> R.drawable.img_scratch_cards_reward_hint_2
                    2 -> R.drawable.img_scratch_cards_reward_ad_ticket
                    else -> {
                        activity.vReward.visibility = View.GONE
                        0
                    }
                }
            )
            activity.lifecycleScope.launch(Dispatchers.Main) {
                delay(2000L)
                activity.vReward.visibility = View.GONE
            }
        }

        const val DEFAULT_POSITION = 0
    }

    /**
     * These view fields are public because EmailSubmitCallback, the Redeem*Action classes and the
     * companion helpers set them directly. They are lateinit and valid only after onCreate binds
     * them.
     */
    lateinit var scrollView: NestedScrollView
    lateinit var vClose: View

    lateinit var vTestReward: View

    lateinit var vRuleEntrance: View

    lateinit var vRule: View
    lateinit var vRuleClose: View

    lateinit var scratchAreaView: ScratchcardScratchAreaView
    lateinit var vGetMore: View
    lateinit var vNext: View
    lateinit var tvYourCards: AppCompatTextView

    /**
     * The reward popup, hidden either by the vNext button or by the timer in showRewardImage.
     */
    lateinit var vReward: View
    lateinit var ivReward: AppCompatImageView

    /**
     * The entrance to the congratulation panel. refreshCards makes it visible once isRewarded100
     * is true.
     */
    lateinit var vCongratulationDescription: View

    lateinit var vCongratulation: View
    lateinit var vCongratulationClose: View

    lateinit var etCongratulationInput: AppCompatEditText
    lateinit var tvCongratulationButton: AppCompatTextView

    lateinit var rvCardList: RecyclerView
    /**
     * Holds rewardList and selectedIndex, which refreshCards rewrites and onResume reads back.
     */
    lateinit var adapter: CardRewardAdapter

    lateinit var ivScrollToTop: AppCompatImageView
    /**
     * An overlay shown while an interstitial is pending; hideLoading clears it.
     */
    lateinit var loadingView: View

    /**
     * The shared helper is used for most rewards. Picture rewards use backupAdHelper. Both are
     * destroyed in onDestroy and have isResumed toggled on pause and resume.
     */
    var adHelper: InterstitialAdHelper = InterstitialAdHelpers.sharedHelper
    var backupAdHelper: InterstitialAdHelper = InterstitialAdHelpers.newHelper()

    /**
     * Every view is bound before any listener is set, because each listener and action reads these
     * fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_scratchcard_event)

        scrollView = findViewById(R.id.scroll_view)
        vClose = findViewById(R.id.v_close)
        vTestReward = findViewById(R.id.v_test_reward)

        vRuleEntrance = findViewById(R.id.iv_rules)
        vRule = findViewById(R.id.cl_rules)
        vRuleClose = findViewById(R.id.tv_rule_ok_button)

        scratchAreaView = findViewById(R.id.scratchcard_area_view)
        vGetMore = findViewById(R.id.v_get_more)
        vNext = findViewById(R.id.v_next)
        tvYourCards = findViewById(R.id.tv_your_cards)

        vReward = findViewById(R.id.cl_reward)
        ivReward = findViewById(R.id.iv_reward)

        vCongratulationDescription =
            findViewById(R.id.iv_scratchcard_congratulation_description)
        vCongratulation = findViewById(R.id.cl_congratulation)
        vCongratulationClose = findViewById(R.id.iv_congratulation_close)
        etCongratulationInput = findViewById(R.id.et_congratulation_email)
        tvCongratulationButton = findViewById(R.id.tv_congratulation_submit_button)

        rvCardList = findViewById(R.id.rv_card_list)
        ivScrollToTop = findViewById(R.id.iv_scroll_to_top)
        loadingView = findViewById(R.id.loading)

        // The scroll-to-top button is hidden only at offset 0 and shown at any other offset.
        scrollView.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, _ ->
            when (scrollY) {
                0 -> ivScrollToTop.visibility = View.GONE
                else -> ivScrollToTop.visibility = View.VISIBLE
            }
        })

        vClose.setOnClickListener {
            finish()
        }

        vRuleEntrance.setOnClickListener {
            showRules(true)
        }
        vRuleClose.setOnClickListener {
            vRule.visibility = View.GONE
        }

        vCongratulationDescription.setOnClickListener {
            showCongratulation()
        }
        vCongratulationClose.setOnClickListener {
            vCongratulation.visibility = View.GONE
        }

        // Only text matching Patterns.EMAIL_ADDRESS is submitted, and anything else is ignored
        // without feedback. submit only enqueues the request; EmailSubmitCallback handles the
        // result later.
        tvCongratulationButton.setOnClickListener {
            val email = etCongratulationInput.editableText.toString()
            val isValidEmail =
                android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()
            if (isValidEmail) {
                lifecycleScope.launch {
                    EmailSubmitCoroutine(email, this@ScratchcardEventActivity).submit()
                }
            }
        }

        vGetMore.setOnClickListener {
            openTaskList()
        }
        // The enabled state comes from ScratchcardInfo.isEnable once, at creation; refreshCards
        // does not change it.
        vGetMore.isEnabled = ScratchcardInfo.isEnable
        vNext.setOnClickListener {
            vReward.visibility = View.GONE
        }

        ivScrollToTop.setOnClickListener {
            scrollView.fling(0)
            scrollView.smoothScrollTo(0, 0)
        }

        // Each redeem callback starts its action and then logs the same click event with the
        // reward's report type. Because the action may wait for an ad, the event is usually logged
        // before the redeem happens.
        scratchAreaView.listener = object : ScratchcardScratchAreaView.ScratchAreaListener {
            override fun onStoryRedeemed(reward: ScratchcardReward) {
                runWithInterstitialAd(this@ScratchcardEventActivity, RedeemAndFinishAction(this@ScratchcardEventActivity, reward))

                EventReporter.logEvent(
                    Bundle().apply {
                        putString("type", ScratchcardReward.getTypeForEventReport(reward.rewardType))
                    },
                    "HalloweenScratch_GetButton_onClick"
                )
            }

            // There is no reward object here. The callback opens the task list, which also
            // finishes this screen, and reports type 3.
            override fun onThanksRedeemed() {
                openTaskList()

                EventReporter.logEvent(
                    Bundle().apply {
                        putString("type", ScratchcardReward.getTypeForEventReport(3))
                    },
                    "HalloweenScratch_GetButton_onClick"
                )
            }

            override fun onAdTicketRedeemed(reward: ScratchcardReward) {
                runWithInterstitialAd(this@ScratchcardEventActivity, RedeemRewardAction(this@ScratchcardEventActivity, reward))

                EventReporter.logEvent(
                    Bundle().apply {
                        putString("type", ScratchcardReward.getTypeForEventReport(reward.rewardType))
                    },
                    "HalloweenScratch_GetButton_onClick"
                )
            }

            // A subscribed user gets a toast and no purchase. Otherwise an observer on
            // purchaseResult redeems the reward only after a true result. Types 8, 9 and 10 each
            // map to one subscription product id. Any other type still registers the observer and
            // logs the event but starts no purchase.
            override fun onDiscountRedeemed(reward: ScratchcardReward) {
                val viewModel = ViewModelProvider(this@ScratchcardEventActivity).get(SubscriptionViewModel::class.java)
                if (viewModel.isSubscribed()) {
                    ToastUtils.makeText(
                        this@ScratchcardEventActivity,
                        R.string.toast_message_already_subscribe,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    viewModel.purchaseResult.observe(
                        this@ScratchcardEventActivity,
                        Observer(RedeemOnSubscribedAction(this@ScratchcardEventActivity, reward))
                    )

                    val sku = when (reward.rewardType) {
                        8 -> {
                            "8.99usd_year_discount"
                        }
                        9 -> {
                            "3.99usd_month_discount"
                        }
                        10 -> {
                            "1.99usd_week_discount"
                        }
                        else -> null
                    }
                    if (sku != null) {
                        viewModel.purchase(
                            this@ScratchcardEventActivity,
                            sku,
                            "subs"
                        )
                    }
                }

                EventReporter.logEvent(
                    Bundle().apply {
                        putString("type", ScratchcardReward.getTypeForEventReport(reward.rewardType))
                    },
                    "HalloweenScratch_GetButton_onClick"
                )
            }

            override fun onHintRedeemed(reward: ScratchcardReward) {
                runWithInterstitialAd(this@ScratchcardEventActivity, RedeemAndUnlockAction(this@ScratchcardEventActivity, reward))

                EventReporter.logEvent(
                    Bundle().apply {
                        putString("type", ScratchcardReward.getTypeForEventReport(reward.rewardType))
                    },
                    "HalloweenScratch_GetButton_onClick"
                )
            }

            override fun onPicRedeemed(reward: ScratchcardReward) {
                val action = RedeemAndOpenTaskAction(this@ScratchcardEventActivity, reward)
                // This one always goes through the backup ad helper
                if (!AdSwitch.enabled) {
                    action()
                } else {
                    // Uses the same overlay-then-callback order as runWithInterstitialAd, but
                    // through backupAdHelper.
                    loadingView.visibility = View.VISIBLE
                    backupAdHelper.show(this@ScratchcardEventActivity) {
                        hideLoading()
                        action()
                    }
                }

                EventReporter.logEvent(
                    Bundle().apply {
                        putString("type", ScratchcardReward.getTypeForEventReport(reward.rewardType))
                    },
                    "HalloweenScratch_GetButton_onClick"
                )
            }

            override fun onCardEventRedeemed(reward: ScratchcardReward) {
                runWithInterstitialAd(this@ScratchcardEventActivity, RedeemAndOpenTaskListAction(this@ScratchcardEventActivity, reward))

                EventReporter.logEvent(
                    Bundle().apply {
                        putString("type", ScratchcardReward.getTypeForEventReport(reward.rewardType))
                    },
                    "HalloweenScratch_GetButton_onClick"
                )
            }

            // Runs when the scratch animation for reward finishes. If scratch() returns null,
            // nothing changes and nothing is logged. The card-event mapping is keyed by the index
            // of the reward whose animation just ended, and RedeemAndOpenTaskListAction later
            // looks it up by reward.index. Passing newReward to refreshCards selects that reward
            // in the grid.
            override fun onScratchAnimationEnd(reward: ScratchcardReward) {
                ScratchcardInfo.scratch()?.let { newReward ->
                    CardEventInfo.getLastCollectingEvent()?.let { lastCollectingEvent ->
                        ScratchcardInfo.recordCardEventKeyMapping(reward.index, lastCollectingEvent.id)
                    }

                    scratchAreaView.showReward(newReward)
                    refreshCards(newReward)

                    EventReporter.logEvent("HalloweenScratch_ScratchButton_onClick")
                    EventReporter.logEvent(
                        Bundle().apply {
                            putString(
                                "type",
                                ScratchcardReward.getTypeForEventReport(newReward.rewardType)
                            )
                        },
                        "HalloweenScratch_ScratchReward_show"
                    )
                }
            }
        }

        adapter = CardRewardAdapter(this).apply {
            listener = object : CardRewardAdapter.OnCardClickListener {
                override fun onCardPreview(reward: ScratchcardReward) {
                    // Taps are ignored during a scratch animation, so the reward being revealed is
                    // not replaced mid-animation.
                    if (scratchAreaView.animating) return

                    scratchAreaView.showReward(reward)
                }

                override fun onCardClick(reward: ScratchcardReward) {
                    if (scratchAreaView.animating) return

                    scratchAreaView.showReward(reward)
                }
            }
        }
        rvCardList.adapter = adapter
        // A three-column grid that scrolls vertically inside the NestedScrollView.
        val layoutManager = GridLayoutManager(this, 3)
        layoutManager.orientation = RecyclerView.VERTICAL
        rvCardList.layoutManager = layoutManager

        // The flag is recorded before the rules are shown, so they open automatically only on the
        // first visit; after that, only the rules button opens them.
        if (!ScratchcardInfo.scratchcardSaveInfo.shownRule) {
            ScratchcardInfo.recordShownRule()

            showRules(false)
        }

        val factory = TaskListViewModelFactory(application, "MGrfhk5e8e")
        val viewModel = ViewModelProvider(this, factory).get(TaskListViewModel::class.java)
        // On a successful load, the current snapshot of loaded tasks goes to ScratchcardInfo and
        // the grid is redrawn. Failed loads and null data are ignored.
        viewModel.getPagedTasks().observe(this) { resource ->
            if (resource.isSuccess()) {
                resource.data?.snapshot()?.let { taskList ->
                    ScratchcardInfo.updateTaskList(taskList)
                    refreshCards()
                }
            }
        }

        EventReporter.logEvent("HalloweenScratchevent_show")
    }

    override fun onDestroy() {
        super.onDestroy()
        adHelper.destroy()
        backupAdHelper.destroy()
    }

    override fun onPause() {
        super.onPause()
        adHelper.isResumed = false
        backupAdHelper.isResumed = false
    }

    /**
     * The grid is refreshed before selectedIndex is read, so the lookup runs against the current
     * stored list. getOrNull returns null for an out-of-range index or -1, which leaves the
     * scratch area unchanged.
     */
    override fun onResume() {
        super.onResume()
        refreshCards()

        val reward = adapter.rewardList.getOrNull(adapter.selectedIndex)
        if (reward != null) {
            scratchAreaView.showReward(reward)
        }
        adHelper.isResumed = true
        backupAdHelper.isResumed = true
    }

    /**
     * Reloads rewardList from ScratchcardInfo into the adapter. With no argument, the selection
     * index stays as it was. With a reward, the selection becomes that reward's position: a reward
     * at position 4 selects 4, and a reward missing from the list gives -1 from indexOf. Each call
     * also rebuilds the congratulation entrance, vNext's state and the card count text.
     */
    fun refreshCards(newlyScratchedRewardWithAnimation: ScratchcardReward? = null) {
        val rewardList = ScratchcardInfo.rewardList

        adapter.updateList(rewardList)
        adapter.selectedIndex = if (newlyScratchedRewardWithAnimation == null) {
            adapter.selectedIndex
        } else {
            rewardList.indexOf(newlyScratchedRewardWithAnimation)
        }
        adapter.notifyDataSetChanged()

        // Every refresh after isRewarded100 becomes true shows the entrance and logs the enter
        // event again, so the event fires on each onResume and each redeem. The panel opens on its
        // own only the first time, because shownCongratulation is recorded before it is shown.
        if (ScratchcardInfo.isRewarded100) {
            vCongratulationDescription.visibility = View.VISIBLE
            vCongratulationDescription.setOnClickListener { showCongratulation() }
            EventReporter.logEvent("HalloweenScratch_MerchEnter_show")
            // firstime
            if (!ScratchcardInfo.scratchcardSaveInfo.shownCongratulation) {
                ScratchcardInfo.recordShownCongratulation()

                showCongratulation()
            }
        }

        // vNext is enabled only while scratchedCount is below rewardedCount. For example, 3
        // scratched out of 5 rewarded enables it, while 5 out of 5 disables it.
        vNext.isEnabled = ScratchcardInfo.run {
            scratchcardSaveInfo.scratchedCount < scratchcardSaveInfo.rewardedCount
        }

        // The string is formatted with the card count and then parsed as HTML, so the resource may
        // contain markup.
        val cardsString =
            resources.getString(
                R.string.scratchcard_event_your_cards,
                rewardList.size
            )
        tvYourCards.text = HtmlCompat.fromHtml(cardsString, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    /**
     * Opens the task list on the event page and finishes this screen. CLEAR_TOP together with
     * NEW_TASK clears any activities above an existing task-list instance instead of stacking a
     * new one. The null is cast to String? so that Kotlin picks the String overload of putExtra.
     */
    fun openTaskList() {
        Intent(this, PaintingTaskListActivity::class.java)
            .putExtra("key_move_to_page", TaskListPage.EVENT.ordinal)
            .putExtra("key_from", "scratch_card_event")
            .putExtra("key_move_to_subpage_key", null as String?)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            .also { intent ->
                this.startActivity(intent)
                finish()
            }
    }

    /**
     * Shows the rules panel, which swallows touches until vRuleClose hides it. The event records
     * whether the panel was opened by the button or by the first-visit guide.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun showRules(fromButton: Boolean) {
        vRule.visibility = View.VISIBLE
        vRule.setOnTouchListener { _, _ -> true }
        EventReporter.logEvent(
            Bundle().apply {
                putString(
                    "from",
                    if (fromButton) {
                        "button"
                    } else {
                        "guide"
                    }
                )
            },
            "HalloweenScratch_Rule_show"
        )
    }

    /**
     * If a non-blank email is already stored, the field shows it and both the field and the button
     * are disabled, with the thank-you label. EmailSubmitCallback sets the same button state after
     * a successful submit, but it leaves the field enabled.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun showCongratulation() {
        vCongratulation.visibility = View.VISIBLE
        vCongratulation.setOnTouchListener { _, _ -> true }

        ScratchcardInfo.scratchcardSaveInfo.run {
            if (submittedEmail.isBlank().not()) {
                etCongratulationInput.setText(submittedEmail)

                etCongratulationInput.isEnabled = false
                tvCongratulationButton.isEnabled = false
                tvCongratulationButton.text = getString(R.string.thank_you)
            }
        }

        EventReporter.logEvent("HalloweenScratch_MerchDialog_show")
    }

    /**
     * Called from the ad callbacks before the deferred action runs.
     */
    fun hideLoading() {
        loadingView.visibility = View.GONE
    }
}
