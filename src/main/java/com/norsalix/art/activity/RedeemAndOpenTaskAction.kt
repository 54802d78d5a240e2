/*
 * Redeems the reward and refreshes the scratch area and card grid. If the reward carries a task
 * brief, it prepares a painting preview from that brief and opens the painting screen for the
 * task, tagged with the scratch-card source. With no task brief, only the redeem and refresh
 * happen.
 */
package com.norsalix.art.activity

import com.minti.lib.FlavorConfig
import com.norsalix.art.PaintingApplication
import com.norsalix.art.model.ScratchcardInfo
import com.norsalix.art.model.ScratchcardReward

class RedeemAndOpenTaskAction(
    private val activity: ScratchcardEventActivity,
    private val reward: ScratchcardReward
) : () -> Unit {

    override fun invoke() {
        ScratchcardInfo.redeem(reward.index)
        activity.scratchAreaView.showReward(reward)
        activity.refreshCards(reward)

        reward.taskBrief?.let { taskBrief ->
            PaintingApplication.preparePaintingPreview(
                taskBrief.gifPreview ?: "",
                taskBrief.getPreview(false, false),
                taskBrief.designerName ?: "",
                taskBrief.taskType == 1
            )

            // On the alternate flavor this throws after the redeem and preview preparation have
            // run, so the painting screen never opens.
            if (FlavorConfig.isAlternateFlavor()) {
                throw RuntimeException("Should not be here")
            }

            activity.startActivity(
                PaintingTaskActivity.createIntent(activity, taskBrief.id, "scratch_card_event")
            )
        }
    }

}
