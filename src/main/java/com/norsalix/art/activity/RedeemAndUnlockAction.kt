/*
 * Redeems a hint reward, shows the reward popup and the scratch area, refreshes the grid, and then
 * credits hints through the activity-scoped HintViewModel.
 */
package com.norsalix.art.activity

import androidx.lifecycle.ViewModelProvider
import com.minti.lib.HintViewModel
import com.minti.lib.HintViewModelFactory
import com.norsalix.art.model.ScratchcardInfo
import com.norsalix.art.model.ScratchcardReward

class RedeemAndUnlockAction(
    private val activity: ScratchcardEventActivity,
    private val reward: ScratchcardReward,
) : () -> Unit {

    override fun invoke() {
        ScratchcardInfo.redeem(reward.index)
        ScratchcardEventActivity.showRewardImage(activity, reward)
        activity.scratchAreaView.showReward(reward)
        activity.refreshCards(reward)
        // Reward type 0 adds 1 hint and type 1 adds 2. Any other type still calls addHints, with
        // 0.
        ViewModelProvider(activity, HintViewModelFactory(activity.application)).get(HintViewModel::class.java)
            .addHints(
                when (reward.rewardType) {
                    0 -> 1
                    1 -> 2
                    else -> 0
                }
            )
    }

}
