package com.norsalix.art.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.painting.book.color.by.numbers.painting.us.R

/**
 * A hint plan of the hint store: its title, an optional sale mark and original price, and the
 * action (price) text. The title and action come from the layout's planTitle / planAction.
 */
class ChristmasPromotionStoreHintsPlanView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_hints_plan, this, true)
        context.obtainStyledAttributes(attrs, R.styleable.ChristmasPromotionStoreHintsPlanView).apply {
            findViewById<TextView>(R.id.tv_title).text = getString(R.styleable.ChristmasPromotionStoreHintsPlanView_planTitle)
            findViewById<TextView>(R.id.tv_action).text = getString(R.styleable.ChristmasPromotionStoreHintsPlanView_planAction)
            recycle()
        }
    }
}
