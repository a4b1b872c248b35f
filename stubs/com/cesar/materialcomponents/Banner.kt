// Stand-in for MaterialComponent.Banner (com.cesar.materialcomponents, not served), written for
// this app: a banner row with a message and two buttons; show() makes it visible, dismiss()
// removes it from the layout.
package com.cesar.materialcomponents

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

class Banner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val messageView = TextView(context)
    val leftButton = Button(context).apply { setText(android.R.string.cancel) }
    val rightButton = Button(context).apply { setText(android.R.string.ok) }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(messageView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(leftButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(rightButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // The message may be given with the layout's android:text.
        val values = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        messageView.text = values.getText(0)
        values.recycle()
    }

    fun setRightButtonAction(action: () -> Unit) {
        rightButton.setOnClickListener { action() }
    }

    fun setLeftButtonAction(action: () -> Unit) {
        leftButton.setOnClickListener { action() }
    }

    fun show() {
        visibility = VISIBLE
    }

    fun dismiss() {
        visibility = GONE
    }
}
