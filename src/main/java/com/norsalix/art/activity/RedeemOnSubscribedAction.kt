/*
 * Observer for the subscription purchase result. Only a true result redeems the reward and
 * refreshes the scratch area and grid; false leaves the reward unredeemed.
 */
package com.norsalix.art.activity

import com.norsalix.art.model.ScratchcardInfo
import com.norsalix.art.model.ScratchcardReward

class RedeemOnSubscribedAction(
    private val activity: ScratchcardEventActivity,
    private val reward: ScratchcardReward,
) : (Boolean) -> Unit {

    override fun invoke(isPurchased: Boolean) {
        if (isPurchased) {
            ScratchcardInfo.redeem(reward.index)
            activity.scratchAreaView.showReward(reward)
            activity.refreshCards(reward)
        }
    }

}
