// Stand-in for EasyAbout (com.marcoscg.easyabout, not served), written for this app: a card
// with an optional coloured title above its items.
package com.marcoscg.easyabout.items

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView

class AboutCard private constructor(
    private val title: CharSequence?,
    private val titleColor: Int?,
    private val items: List<AboutItem>
) {
    internal fun createView(context: Context): View = CardView(context).apply {
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val padding = AboutItem.dp(context, 8)
            setPadding(0, padding, 0, padding)
            if (title != null) addView(TextView(context).apply {
                text = title
                typeface = Typeface.DEFAULT_BOLD
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                titleColor?.let { setTextColor(it) }
                setPadding(padding * 2, padding, padding * 2, padding)
            })
            items.forEach { addView(it.createView(context)) }
        })
    }

    class Builder(private val context: Context) {
        private var title: CharSequence? = null
        private var titleColor: Int? = null
        private val items = mutableListOf<AboutItem>()

        fun setTitle(title: String) = apply { this.title = title }
        fun setTitleColor(color: Int) = apply { titleColor = color }
        fun addItem(item: AboutItem) = apply { items.add(item) }
        fun build() = AboutCard(title, titleColor, items.toList())
    }
}
