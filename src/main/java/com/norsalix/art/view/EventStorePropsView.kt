package com.norsalix.art.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.painting.book.color.by.numbers.painting.us.R

/**
 * A product of the event store: its title (the text given in the layout) over its price. A locked
 * product is disabled and shows that it is owned.
 */
class EventStorePropsView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    private val title: CharSequence = text
    private var price = ""

    fun setPrice(price: String) {
        this.price = price
        if (isEnabled) text = "$title\n$price"
    }

    fun setLock(lock: Boolean) {
        isEnabled = !lock
        text = "$title\n${if (lock) context.getString(R.string.event_store_owned) else price}"
    }
}
