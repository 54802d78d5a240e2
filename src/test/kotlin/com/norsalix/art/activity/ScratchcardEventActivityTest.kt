/*
 * Robolectric tests for ScratchcardEventActivity, driven by saved scratchcard state. Each test
 * writes JSON through saveScratchcard, launches a fresh activity, then taps cards in the grid and
 * buttons in the scratch area. The stub server is started before every test; it provides the
 * picture reward's task and records posted e-mails in StubServer.EMAILS. unpaid puts back a
 * failing purchase answer afterwards. Results are read from ScratchcardInfo, which holds the
 * reward list and saved counts, and from preference counters and the intents the activity starts.
 */
package com.norsalix.art.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import com.minti.lib.AdTicketViewModel
import com.minti.lib.BillingService
import com.minti.lib.HintViewModel
import com.minti.lib.PreferenceUtils
import com.minti.lib.TaskListPage
import com.norsalix.art.PaintingApplication
import com.norsalix.art.app
import com.norsalix.art.drawableRes
import com.norsalix.art.freshViewModels
import com.norsalix.art.idle
import com.norsalix.art.idleUntil
import com.norsalix.art.model.ScratchcardInfo
import com.norsalix.art.remoteConfig
import com.norsalix.art.saveScratchcard
import com.norsalix.art.showWindow
import com.norsalix.art.startServer
import com.norsalix.art.stubserver.StubServer
import com.painting.book.color.by.numbers.painting.us.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScratchcardEventActivityTest {

    @Before
    fun server() = startServer()

    @After
    fun unpaid() {
        BillingService.purchaseAnswer = { false }
    }

    /**
     * Each call builds a separate activity over the same saved state. Tests launch again to check
     * what a later visit shows.
     */
    private fun launch(): ScratchcardEventActivity =
        Robolectric.buildActivity(freshViewModels(ScratchcardEventActivity::class.java)).setup().get().also { showWindow(it) }

    /**
     * Only VISIBLE counts as shown, so both INVISIBLE and GONE read as hidden.
     */
    private fun ScratchcardEventActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun ScratchcardEventActivity.click(id: Int) = findViewById<View>(id).performClick()

    /** Taps the card in the grid and its reward button in the scratch area. */
    private fun ScratchcardEventActivity.tapCard(index: Int) {
        // The RecyclerView is measured and laid out at 1000×5000 so its view holders exist.
        // Without this, findViewHolderForAdapterPosition returns null and the !! throws.
        rvCardList.measure(0, 0)
        rvCardList.layout(0, 0, 1000, 5000)
        rvCardList.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
    }

    /**
     * Tapping the card shows its reward in the scratch area, which is where the given button
     * lives, so the order of the two steps matters.
     */
    private fun ScratchcardEventActivity.redeem(index: Int, button: Int) {
        tapCard(index)
        click(button)
    }

    private fun count(key: String) = PreferenceUtils.getInt(app, 0, key)

    @Test
    fun openingListsTheCardsAndShowsTheRulesOnce() {
        saveScratchcard("""{"rewardedCount":3}""")
        val activity = launch()
        // rewardedCount 3 gives both the "Your cards: 3" label and three items in the grid.
        assertEquals("Your cards: 3", activity.tvYourCards.text.toString())
        assertEquals(3, activity.rvCardList.adapter!!.itemCount)
        // With shownRule unset, the rules panel opens on launch and the OK button hides it.
        assertTrue(activity.shown(R.id.cl_rules))
        activity.click(R.id.tv_rule_ok_button)
        assertFalse(activity.shown(R.id.cl_rules))
        // the picture reward (index 1) gets its task from the server's list
        idleUntil { ScratchcardInfo.rewardList[1].taskBrief?.id == "winter_cabin" }
        assertEquals("winter_cabin", ScratchcardInfo.rewardList[1].taskBrief!!.id)
        // A later launch no longer shows the rules once they have been dismissed.
        assertFalse(launch().shown(R.id.cl_rules))
    }

    @Test
    fun scratchingRevealsTheNextRewardAndSelectsIt() {
        saveScratchcard("""{"rewardedCount":2,"shownRule":true}""")
        // The controller is kept so the activity can be destroyed at the end of the test.
        val controller = Robolectric.buildActivity(freshViewModels(ScratchcardEventActivity::class.java)).setup()
        val activity = controller.get().also { showWindow(it) }
        // The next control is enabled while unscratched cards remain.
        assertTrue(activity.vNext.isEnabled)
        for (scratched in 1..2) {
            // the unscratched card 1 is tapped: the next reward in order is revealed and selected
            activity.tapCard(1)
            // Tapping card 1 while unscratched selects index 1 and shows the not-scratched panel.
            assertEquals(1, activity.adapter.selectedIndex)
            assertTrue(activity.shown(R.id.cl_not_scratch))
            activity.click(R.id.tv_not_scratched_button)
            idleUntil { ScratchcardInfo.scratchcardSaveInfo.scratchedCount == scratched }
            idle()
            // Scratching reveals rewards in order, so the selection moves to the newly scratched
            // index: 0 after the first scratch, 1 after the second.
            assertEquals(scratched - 1, activity.adapter.selectedIndex)
            // With two rewarded cards, next stays enabled after one scratch and is disabled after
            // the second.
            assertEquals(scratched < 2, activity.vNext.isEnabled)
            if (scratched == 1) {
                // under the GIF: the next reward (type 0, one hint), masked, the finger hint hidden; the end comes once
                val area = activity.scratchAreaView
                assertEquals(R.drawable.ic_scratchcard_reward_hint_1, area.findViewById<ImageView>(R.id.iv_scratched_reward).drawableRes())
                assertEquals(R.drawable.img_scratchcard_scratch_mask, area.findViewById<ImageView>(R.id.iv_scratched_image_mask).drawableRes())
                assertEquals(View.GONE, area.findViewById<View>(R.id.lottie_finger_click_animation_view).visibility)
                // The wait must run out with the count still at 1, which shows the end of the
                // animation does not scratch a second card.
                idleUntil(2) { ScratchcardInfo.scratchcardSaveInfo.scratchedCount > 1 }
                assertEquals(1, ScratchcardInfo.scratchcardSaveInfo.scratchedCount)
            }
        }
        // the second reward is type 4, a picture
        assertTrue(activity.shown(R.id.cl_pic_scratched))
        // Once both cards are scratched, the scratch area is no longer animating.
        assertFalse(activity.scratchAreaView.animating)
        // closing the screen clears the GIF's request: the view lets go of the released GIF
        val gif = activity.scratchAreaView.findViewById<ImageView>(R.id.iv_scratching_animation)
        assertTrue(gif.drawable != null)
        controller.destroy()
        // After destroy, the GIF image view holds no drawable.
        assertEquals(null, gif.drawable)
    }

    @Test
    fun redeemingEachRewardDoesItsAction() {
        // types by index: 0 hint, 1 picture, 2 ad ticket, 3 discount, 5 card event, 6 thanks, 7 story
        saveScratchcard("""{"rewardedCount":8,"scratchedCount":8,"shownRule":true}""")
        var activity = launch()
        // Ads are on here, so the loading view stays until idle lets the ad helper call back.
        activity.redeem(0, R.id.tv_hint_scratched_button)
        assertTrue(activity.shown(R.id.loading)) // ads on: the loading view stays until the ad helper calls back
        idle()
        assertFalse(activity.shown(R.id.loading))
        // One hint is stored, reward 0 is marked redeemed, the reward image switches to the
        // redeemed hint drawable and the button is disabled.
        assertEquals(1, count(HintViewModel.KEY))
        assertTrue(ScratchcardInfo.isRedeemed(0))
        assertEquals(R.drawable.img_scratch_cards_reward_hint_1, activity.ivReward.drawableRes())
        assertFalse(activity.findViewById<View>(R.id.tv_hint_scratched_button).isEnabled)

        // With ads turned off, the ad ticket is granted at once and the loading view never shows.
        remoteConfig("ad_enable", "false")
        activity.redeem(2, R.id.tv_ad_ticket_scratched_button)
        assertFalse(activity.shown(R.id.loading))
        assertEquals(1, count(AdTicketViewModel.KEY))

        activity.redeem(3, R.id.tv_discount_scratched_button)
        idle()
        // The unpaid discount purchase leaves reward 3 unredeemed.
        assertFalse(ScratchcardInfo.isRedeemed(3))
        // This answer pays only for the yearly discount SKU, so redemption proves that SKU is the
        // one requested.
        BillingService.purchaseAnswer = { it == "8.99usd_year_discount" }
        activity.click(R.id.tv_discount_scratched_button)
        idle()
        assertTrue(ScratchcardInfo.isRedeemed(3))

        // The picture reward's task arrives from the server, so the test waits for it before
        // redeeming.
        idleUntil { activity.adapter.rewardList[1].taskBrief != null } // the picture's task comes from the server
        activity.redeem(1, R.id.tv_pic_scratched_button)
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        // The task id and the preview's designer both come from the server's task.
        val task = shadowOf(activity).nextStartedActivity
        assertEquals(PaintingTaskActivity::class.java.name, task.component!!.className)
        assertEquals("winter_cabin", task.getStringExtra(PaintingTaskActivity.KEY_ID))
        assertEquals("Ada", PaintingApplication.paintingPreview!!.designer)

        activity.redeem(7, R.id.tv_story_scratched_button)
        // Redeeming the story reward marks it redeemed and finishes the activity.
        assertTrue(ScratchcardInfo.isRedeemed(7))
        assertTrue(activity.isFinishing)

        // The previous activity has finished, so a new one is launched for each remaining reward.
        activity = launch()
        activity.redeem(5, R.id.tv_card_event_scratched_button)
        // The card event reward adds 100 items for winter_cards and opens the task list on that
        // event.
        assertEquals(100, count("prefCardEventItems_winter_cards"))
        val list = shadowOf(activity).nextStartedActivity
        assertEquals("winter_cards", list.getStringExtra(PaintingTaskListActivity.KEY_EVENT_ID))
        assertTrue(activity.isFinishing)

        activity = launch()
        activity.redeem(6, R.id.tv_thanks_scratched_button)
        // The thanks reward opens the task list on the EVENT page and finishes the activity.
        assertEquals(TaskListPage.EVENT.ordinal, shadowOf(activity).nextStartedActivity.getIntExtra(PaintingTaskListActivity.KEY_MOVE_TO_PAGE, -1))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun merchDialogPostsAValidEmailOnly() {
        // rewardedCount 100 opens the congratulation panel on launch.
        saveScratchcard("""{"rewardedCount":100,"shownRule":true}""")
        val activity = launch()
        assertTrue(activity.shown(R.id.cl_congratulation))
        // Baseline count, so the check below proves the invalid address posted nothing.
        val posted = StubServer.EMAILS.size
        activity.etCongratulationInput.setText("not an e-mail")
        activity.click(R.id.tv_congratulation_submit_button)
        idle()
        assertEquals(posted, StubServer.EMAILS.size)

        activity.etCongratulationInput.setText("fan@example.com")
        activity.click(R.id.tv_congratulation_submit_button)
        // The button is disabled once the post succeeds; its text then reads thank_you, and the
        // address is saved.
        idleUntil { !activity.tvCongratulationButton.isEnabled }
        assertEquals(activity.getString(R.string.thank_you), activity.tvCongratulationButton.text.toString())
        assertEquals("scratchcard_winter fan@example.com", StubServer.EMAILS.last())
        assertEquals("fan@example.com", ScratchcardInfo.scratchcardSaveInfo.submittedEmail)
        // shown again on a later visit, locked on the e-mail given
        assertFalse(launch().apply { click(R.id.iv_scratchcard_congratulation_description) }.etCongratulationInput.isEnabled)
    }

    @Test
    fun serverErrorShowsTheRetryToast() {
        saveScratchcard("""{"rewardedCount":100,"shownRule":true}""")
        // Points the post at an event id the server answers with an error.
        remoteConfig("scratchcard_event", """{"id":"no/such/event","rewards":[0]}""")
        val activity = launch()
        activity.etCongratulationInput.setText("fan@example.com")
        activity.click(R.id.tv_congratulation_submit_button)
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.toast_message_fail_try_again), ShadowToast.getTextOfLatestToast())
        // After the failure toast, the submit button is enabled again so the user can retry.
        assertTrue(activity.tvCongratulationButton.isEnabled)
    }

    @Test
    fun getMoreOpensTheEventPageAndScrollToTopShowsAwayFromTheTop() {
        // shownCongratulation true keeps the panel closed even with 100 rewards.
        saveScratchcard("""{"rewardedCount":100,"shownRule":true,"shownCongratulation":true}""")
        val activity = launch()
        assertFalse(activity.shown(R.id.cl_congratulation))
        val scroll = activity.findViewById<NestedScrollView>(R.id.scroll_view)
        scroll.scrollTo(0, 300)
        // The scroll-to-top button shows at offset 300 and hides again at the top.
        assertTrue(activity.shown(R.id.iv_scroll_to_top))
        scroll.scrollTo(0, 0)
        assertFalse(activity.shown(R.id.iv_scroll_to_top))

        activity.click(R.id.v_get_more)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PaintingTaskListActivity::class.java.name, intent.component!!.className)
        // The intent opens the EVENT page with CLEAR_TOP set, and the activity finishes.
        assertEquals(TaskListPage.EVENT.ordinal, intent.getIntExtra("key_move_to_page", -1))
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)
        assertTrue(activity.isFinishing)
    }
}
