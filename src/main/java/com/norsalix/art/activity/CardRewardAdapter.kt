/*
 * Shows each rewarded scratch card as one text cell from the list passed to updateList. Each bind
 * asks ScratchcardInfo whether the card's index is already scratched. A tap moves selectedIndex,
 * redraws the grid and hands the card to listener.
 */
package com.norsalix.art.activity

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norsalix.art.model.ScratchcardInfo
import com.norsalix.art.model.ScratchcardReward
import com.painting.book.color.by.numbers.painting.us.R

/**
 * The grid of rewarded cards. A scratched card shows its reward kind; the selected card is marked.
 * Tapping a card selects it: a scratched one is previewed, an unscratched one clicked.
 */
class CardRewardAdapter(private val activity: ScratchcardEventActivity) : RecyclerView.Adapter<CardRewardAdapter.CardHolder>() {

    /**
     * The host screen implements this. onCardPreview gets scratched cards and onCardClick gets
     * unscratched ones, each after the selection has moved.
     */
    interface OnCardClickListener {
        fun onCardPreview(reward: ScratchcardReward)
        fun onCardClick(reward: ScratchcardReward)
    }

    class CardHolder(val card: TextView) : RecyclerView.ViewHolder(card)

    var listener: OnCardClickListener? = null
    var selectedIndex = ScratchcardEventActivity.DEFAULT_POSITION
    var rewardList: List<ScratchcardReward> = emptyList()
        private set

    /**
     * Only swaps the reference and makes no notify call, so the grid shows the new cards after the
     * caller's next refresh.
     */
    fun updateList(list: List<ScratchcardReward>) {
        rewardList = list
    }

    override fun getItemCount() = rewardList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CardHolder(LayoutInflater.from(activity).inflate(R.layout.item_card_reward, parent, false) as TextView)

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        val reward = rewardList[position]
        val scratched = ScratchcardInfo.isScratched(reward.index)
        // A scratched card shows its report label, so rewardType 8 reads "discount". An
        // unscratched one shows its 1-based number, so index 0 reads "1".
        holder.card.text = if (scratched) ScratchcardReward.getTypeForEventReport(reward.rewardType) else "${reward.index + 1}"
        holder.card.isActivated = scratched
        holder.card.isSelected = position == selectedIndex
        holder.card.setOnClickListener {
            // The position is read at tap time because the holder may have been rebound.
            // notifyDataSetChanged then redraws every cell, so the old selection loses its mark.
            selectedIndex = holder.bindingAdapterPosition
            notifyDataSetChanged()
            if (scratched) listener?.onCardPreview(reward) else listener?.onCardClick(reward)
        }
    }
}
