/*
 * Robolectric tests for ScratchcardScratchAreaView on its own, hosted in a bare AppCompatActivity.
 * For each reward type the view is asked to show a reward, and the test checks that only that
 * type's layout is visible, with the right image and HTML description, and that its button calls
 * the matching ScratchAreaListener method. The listener appends each call and its reward to calls,
 * which is cleared before every click. After ScratchcardInfo.redeem the same reward is shown again
 * to check whether the button stays enabled.
 */
package com.norsalix.art.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import com.norsalix.art.app
import com.norsalix.art.drawableRes
import com.norsalix.art.model.ExecuteStatus
import com.norsalix.art.model.PaintingTaskBrief
import com.norsalix.art.model.ScratchcardInfo
import com.norsalix.art.model.ScratchcardReward
import com.norsalix.art.saveScratchcard
import com.norsalix.art.showWindow
import com.painting.book.color.by.numbers.painting.us.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScratchcardScratchAreaViewTest {

    /**
     * Callback name and reward, in call order. Thanks carries null because onThanksRedeemed takes
     * no reward.
     */
    private val calls = mutableListOf<Pair<String, ScratchcardReward?>>()

    private val listener = object : ScratchcardScratchAreaView.ScratchAreaListener {
        override fun onScratchAnimationEnd(reward: ScratchcardReward) { calls += "end" to reward }
        override fun onHintRedeemed(reward: ScratchcardReward) { calls += "hint" to reward }
        override fun onAdTicketRedeemed(reward: ScratchcardReward) { calls += "adTicket" to reward }
        override fun onDiscountRedeemed(reward: ScratchcardReward) { calls += "discount" to reward }
        override fun onStoryRedeemed(reward: ScratchcardReward) { calls += "story" to reward }
        override fun onCardEventRedeemed(reward: ScratchcardReward) { calls += "cardEvent" to reward }
        override fun onPicRedeemed(reward: ScratchcardReward) { calls += "pic" to reward }
        override fun onThanksRedeemed() { calls += "thanks" to null }
    }

    private fun newView(): ScratchcardScratchAreaView {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        return ScratchcardScratchAreaView(activity, null).also {
            activity.setContentView(it)
            // The listener is set before the window is shown, so clicks made after that reach it.
            it.listener = listener
            showWindow(activity)
        }
    }

    /**
     * Formats the string resource with the arguments and reduces its HTML to plain text, which is
     * what the description views are compared against.
     */
    private fun html(id: Int, vararg args: Any) = HtmlCompat.fromHtml(app.getString(id, *args), HtmlCompat.FROM_HTML_MODE_LEGACY).toString()

    @Test
    fun eachScratchedTypeShowsItsLayoutTextImageAndButton() {
        // Eleven rewarded and scratched cards cover indices 0 to 10, one per case below.
        saveScratchcard("""{"rewardedCount":11,"scratchedCount":11}""")
        val view = newView()
        // type -> layout, image view, expected image, description view, expected text, button, callback
        data class Case(val layout: Int, val image: Int, val imageRes: Int, val text: Int, val expected: String?, val button: Int, val call: String)
        val hint = { n: Int, res: Int -> Case(R.id.cl_hint_scratched, R.id.iv_hint_scratchcard_area_reward, res, R.id.tv_hint_scratched_description,
            html(R.string.scratchcard_event_scratch_hint_reward, n), R.id.tv_hint_scratched_button, "hint") }
        val story = { s: String, res: Int -> Case(R.id.cl_story_scratched, R.id.iv_story_scratchcard_area_reward, res, R.id.tv_story_scratched_description,
            html(R.string.scratchcard_event_scratch_story_reward, s), R.id.tv_story_scratched_button, "story") }
        val discount = { n: Int, res: Int -> Case(R.id.cl_discount_scratched, R.id.iv_discount_scratchcard_area_reward, res, R.id.tv_discount_scratched_description_1,
            html(R.string.scratchcard_event_scratch_discount_reward, n), R.id.tv_discount_scratched_button, "discount") }
        val cases = mapOf(
            0 to hint(1, R.drawable.ic_scratchcard_reward_hint_1),
            1 to hint(2, R.drawable.ic_scratchcard_reward_hint_2),
            2 to Case(R.id.cl_ad_ticket_scratched, 0, 0, R.id.tv_ad_ticket_scratched_description,
                html(R.string.scratchcard_event_scratch_ad_ticket_reward), R.id.tv_ad_ticket_scratched_button, "adTicket"),
            3 to Case(R.id.cl_thanks_scratched, 0, 0, 0, null, R.id.tv_thanks_scratched_button, "thanks"),
            4 to Case(R.id.cl_pic_scratched, 0, 0, R.id.tv_pic_scratched_description,
                html(R.string.scratchcard_event_scratch_pic_reward), R.id.tv_pic_scratched_button, "pic"),
            5 to Case(R.id.cl_card_event_scratched, 0, 0, R.id.tv_card_event_scratched_description,
                html(R.string.scratchcard_event_scratch_card_event_reward), R.id.tv_card_event_scratched_button, "cardEvent"),
            6 to story("one", R.drawable.ic_scratchcard_reward_story_key_1),
            7 to story("two", R.drawable.ic_scratchcard_reward_story_key_2),
            8 to discount(90, R.drawable.ic_scratchcard_reward_subscription_year),
            9 to discount(60, R.drawable.ic_scratchcard_reward_subscription_month),
            10 to discount(40, R.drawable.ic_scratchcard_reward_subscription_week),
        )
        // cl_not_scratch is added so the unscratched layout must also be hidden for every
        // scratched type.
        val layouts = cases.values.map { it.layout }.toSet() + R.id.cl_not_scratch
        val task = PaintingTaskBrief("t1", previewFinish = "http://localhost:1/p.png")
        for ((type, case) in cases) {
            // Only the picture type gets a task; the others pass null.
            val reward = ScratchcardReward(type, type, if (type == 4) task else null)
            view.showReward(reward)
            for (layout in layouts) assertEquals("type $type", layout == case.layout, view.findViewById<View>(layout).visibility == View.VISIBLE)
            if (case.image != 0) assertEquals("type $type", case.imageRes, view.findViewById<ImageView>(case.image).drawableRes())
            if (case.text != 0) assertEquals(case.expected, view.findViewById<TextView>(case.text).text.toString())
            val button = view.findViewById<View>(case.button)
            assertTrue("type $type", button.isEnabled)
            calls.clear()
            button.performClick()
            // Each button click produces exactly one callback, with the shown reward, or null for
            // thanks.
            assertEquals(listOf(case.call to (if (type == 3) null else reward)), calls)

            // redeemed: the button greys out, but for thanks (always enabled) and the picture (by its task)
            ScratchcardInfo.redeem(type)
            view.showReward(reward)
            assertEquals("type $type", type == 3 || type == 4, view.findViewById<View>(case.button).isEnabled)
        }
        // A picture whose task has executeStatus Done gets a disabled button.
        view.showReward(ScratchcardReward(4, 4, task.copy(executeStatus = ExecuteStatus.Done)))
        assertFalse(view.findViewById<View>(R.id.tv_pic_scratched_button).isEnabled)
    }
}
