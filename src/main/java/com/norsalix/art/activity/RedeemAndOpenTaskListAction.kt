/*
 * Redeems the reward, refreshes the UI, adds an item to a card event, and then opens the task list
 * for that event and closes this screen.
 */
package com.norsalix.art.activity

import com.norsalix.art.model.CardEventInfo
import com.norsalix.art.model.ScratchcardInfo
import com.norsalix.art.model.ScratchcardReward

class RedeemAndOpenTaskListAction(
    private val activity: ScratchcardEventActivity,
    private val reward: ScratchcardReward,
) : () -> Unit {

    override fun invoke() {
        ScratchcardInfo.redeem(reward.index)
        activity.scratchAreaView.showReward(reward)
        activity.refreshCards(reward)

        // The event comes from the saved mapping for this reward's index, falling back to the last
        // collecting event. If both are null, no item is added and the intent carries a null event
        // id.
        val cardEventInfo = ScratchcardInfo.scratchcardSaveInfo.cardEventKeyMapping.get(reward.index)
            ?.let {
                CardEventInfo.getEvent(it)
            } ?: CardEventInfo.getLastCollectingEvent()
        cardEventInfo?.addItem(100)

        activity.startActivity(
            PaintingTaskListActivity.createIntent(activity, "scratch_card_event", cardEventInfo?.id)
        )
        activity.finish()
    }

}
