package com.norsalix.art.model

/**
 * One rewarded card. Types: 0 / 1 one or two hints, 2 ad ticket, 3 thanks, 4 picture (taskBrief),
 * 5 card event items, 6 / 7 story key one or two, 8 / 9 / 10 yearly, monthly, weekly discount.
 */
data class ScratchcardReward(val index: Int, val rewardType: Int, val taskBrief: PaintingTaskBrief? = null) {
    companion object {
        fun getTypeForEventReport(rewardType: Int): String = when (rewardType) {
            0, 1 -> "hint"
            2 -> "ad_ticket"
            3 -> "thanks"
            4 -> "pic"
            5 -> "card_event"
            6, 7 -> "story"
            8, 9, 10 -> "discount"
            else -> "unknown"
        }
    }
}
