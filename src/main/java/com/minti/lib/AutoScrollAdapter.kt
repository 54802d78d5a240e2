/*
 * Shows the server's store items as a row that seems endless. Whenever any items exist, the item
 * count is Int.MAX_VALUE, and each position wraps onto the list by remainder. submitItems replaces
 * the list, refreshes the view and then calls the callback so the owner can start scrolling, so
 * the callback must be set before items are submitted.
 */
package com.minti.lib

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.painting.book.color.by.numbers.painting.us.R

/** An endless row of store items; once items arrive the callback starts the scrolling. */
class AutoScrollAdapter(private val activity: Activity) : RecyclerView.Adapter<AutoScrollAdapter.ItemHolder>() {

    interface Callback {
        fun onAutoScroll()
    }

    class ItemHolder(val item: ViewGroup) : RecyclerView.ViewHolder(item)

    var callback: Callback? = null
    var items: List<StoreItem> = emptyList()
        private set

    fun submitItems(items: List<StoreItem>) {
        this.items = items
        notifyDataSetChanged()
        if (items.isNotEmpty()) callback?.onAutoScroll()
    }

    /**
     * Returning zero for an empty list means onBindViewHolder never takes a remainder by zero.
     */
    override fun getItemCount() = if (items.isEmpty()) 0 else Int.MAX_VALUE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemHolder(LayoutInflater.from(activity).inflate(R.layout.item_auto_scroll, parent, false) as ViewGroup)

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // For example, with three items, position 7 binds items[1].
        val item = items[position % items.size]
        holder.item.findViewById<TextView>(R.id.tv_item).text = item.title
        item.image?.let { ImageViewUtils.loadImage(holder.item.findViewById<ImageView>(R.id.iv_item), it, null) }
    }
}
