/*
 * Redeems an ad-ticket reward, shows the popup, scratch area and grid, and then credits tickets
 * through the activity-scoped AdTicketViewModel.
 */
package com.norsalix.art.activity

import androidx.lifecycle.ViewModelProvider
import com.minti.lib.AdTicketViewModel
import com.minti.lib.AdTicketViewModelFactory
import com.norsalix.art.model.ScratchcardInfo
import com.norsalix.art.model.ScratchcardReward

class RedeemRewardAction(
    private val activity: ScratchcardEventActivity,
    private val reward: ScratchcardReward
) : () -> Unit {

    override fun invoke() {
        ScratchcardInfo.redeem(reward.index)
        ScratchcardEventActivity.showRewardImage(activity, reward)
        activity.scratchAreaView.showReward(reward)
        activity.refreshCards(reward)

        // Only reward type 2 adds a ticket. Every other type calls addTickets with 0.
        ViewModelProvider(activity, AdTicketViewModelFactory(activity.application)).get(AdTicketViewModel::class.java).addTickets(
            if (reward.rewardType == 2) {
                1
            } else {
                0
            }
        )
    }

}
