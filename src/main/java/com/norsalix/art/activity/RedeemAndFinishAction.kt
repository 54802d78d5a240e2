/*
 * A no-argument action that redeems the reward, shows it in the scratch area, refreshes the card
 * grid with it selected, and then closes the activity.
 */
package com.norsalix.art.activity

import com.norsalix.art.model.ScratchcardInfo
import com.norsalix.art.model.ScratchcardReward

class RedeemAndFinishAction(
    private val activity: ScratchcardEventActivity,
    private val reward: ScratchcardReward,
) : () -> Unit {

    override fun invoke() {
        ScratchcardInfo.redeem(reward.index)
        activity.scratchAreaView.showReward(reward)
        activity.refreshCards(reward)
        activity.finish()
    }

}
