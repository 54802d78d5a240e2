package com.norsalix.art.model

import com.google.gson.Gson
import com.minti.lib.PreferenceUtils
import com.norsalix.art.PaintingApplication
import com.norsalix.art.utils.FirebaseRemoteConfigManager

/**
 * What the user holds in the scratch-card event, kept in the app's preferences. Cards are rewarded
 * elsewhere in the app (rewardedCount); they are scratched in order, each revealing the reward
 * type that the event lists for its index.
 */
object ScratchcardInfo {

    private const val PREF_SAVE_INFO = "prefScratchcardSaveInfo"
    private val gson = Gson()

    /** Tasks for the picture rewards, from the server, in order. */
    private var taskList: List<PaintingTaskBrief> = emptyList()

    data class ScratchcardSaveInfo(
        var rewardedCount: Int = 0,
        var scratchedCount: Int = 0,
        var redeemedIndexes: MutableSet<Int> = mutableSetOf(),
        var cardEventKeyMapping: MutableMap<Int, String> = mutableMapOf(),
        var shownRule: Boolean = false,
        var shownCongratulation: Boolean = false,
        var submittedEmail: String = "",
    )

    data class EventItem(val id: String, val rewards: List<Int>)

    val eventItem: EventItem
        get() = gson.fromJson(FirebaseRemoteConfigManager.getInstance().getString("scratchcard_event"), EventItem::class.java)

    val isEnable: Boolean
        get() = FirebaseRemoteConfigManager.getInstance().flag("scratchcard_event_enable")

    val scratchcardSaveInfo: ScratchcardSaveInfo
        get() = PreferenceUtils.getString(PaintingApplication.instance, PREF_SAVE_INFO, null)
            ?.let { gson.fromJson(it, ScratchcardSaveInfo::class.java) } ?: ScratchcardSaveInfo()

    private fun record(change: ScratchcardSaveInfo.() -> Unit) {
        val info = scratchcardSaveInfo.apply(change)
        PreferenceUtils.putString(PaintingApplication.instance, PREF_SAVE_INFO, gson.toJson(info))
    }

    /** The rewarded cards; picture rewards take the server's tasks in order. */
    val rewardList: List<ScratchcardReward>
        get() {
            val types = eventItem.rewards
            var picIndex = 0
            return List(scratchcardSaveInfo.rewardedCount) { index ->
                val type = types[index % types.size]
                ScratchcardReward(index, type, if (type == 4) taskList.getOrNull(picIndex++) else null)
            }
        }

    val isRewarded100: Boolean
        get() = scratchcardSaveInfo.rewardedCount >= 100

    fun isScratched(index: Int): Boolean = index < scratchcardSaveInfo.scratchedCount

    fun isRedeemed(index: Int): Boolean = index in scratchcardSaveInfo.redeemedIndexes

    /** The reward the next scratch reveals, or null when every rewarded card is scratched. */
    fun getNextScratchRewardType(): ScratchcardReward? = rewardList.getOrNull(scratchcardSaveInfo.scratchedCount)

    fun scratch(): ScratchcardReward? = getNextScratchRewardType()?.also { record { scratchedCount++ } }

    fun redeem(index: Int) = record { redeemedIndexes.add(index) }

    fun updateTaskList(tasks: List<PaintingTaskBrief>) {
        taskList = tasks
    }

    fun recordCardEventKeyMapping(index: Int, key: String) = record { cardEventKeyMapping[index] = key }

    fun recordShownRule() = record { shownRule = true }

    fun recordShownCongratulation() = record { shownCongratulation = true }

    fun recordSubmitEmail(email: String) = record { submittedEmail = email }
}
