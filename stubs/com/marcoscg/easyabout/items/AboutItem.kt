// Stand-in for EasyAbout (com.marcoscg.easyabout, not served), written for this app: the rows
// an about card lists, each an icon beside a title and an optional subtitle.
package com.marcoscg.easyabout.items

import android.content.Context
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

abstract class AboutItem internal constructor(
    internal val title: CharSequence?,
    internal val subtitle: CharSequence?,
    internal val icon: Drawable?,
    internal val onClickListener: View.OnClickListener?
) {
    /** Icon size in dp. */
    internal abstract val iconSize: Int
    internal open val titleSize = 16f
    internal open val roundIcon = false

    internal fun createView(context: Context): View = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = dp(context, 16)
        setPadding(padding, padding / 2, padding, padding / 2)
        minimumHeight = dp(context, 56)
        if (icon != null) {
            addView(ImageView(context).apply {
                setImageDrawable(icon)
                scaleType = ImageView.ScaleType.CENTER_CROP
                if (roundIcon) {
                    outlineProvider = object : ViewOutlineProvider() {
                        override fun getOutline(view: View, outline: Outline) = outline.setOval(0, 0, view.width, view.height)
                    }
                    clipToOutline = true
                }
            }, LinearLayout.LayoutParams(dp(context, iconSize), dp(context, iconSize)).apply { marginEnd = padding })
        }
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            if (title != null) addView(TextView(context).apply {
                text = title
                setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize)
            })
            if (subtitle != null) addView(TextView(context).apply {
                text = subtitle
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                alpha = 0.7f
            })
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        onClickListener?.let { setOnClickListener(it) }
    }

    /** Collects what an item shows; setIcon loads the drawable at once (and throws if it is missing). */
    abstract class Builder<T : AboutItem> internal constructor(protected val context: Context) {
        protected var title: CharSequence? = null
        protected var subtitle: CharSequence? = null
        protected var icon: Drawable? = null
        protected var onClickListener: View.OnClickListener? = null

        fun setIcon(iconRes: Int) = apply { icon = ContextCompat.getDrawable(context, iconRes) }

        abstract fun build(): T
    }

    internal companion object {
        fun dp(context: Context, value: Int): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics).toInt()
    }
}

/** The app's header: a large icon with its name and version. */
class HeaderAboutItem private constructor(title: CharSequence?, subtitle: CharSequence?, icon: Drawable?) :
    AboutItem(title, subtitle, icon, null) {
    override val iconSize = 64
    override val titleSize = 22f

    class Builder(context: Context) : AboutItem.Builder<HeaderAboutItem>(context) {
        fun setTitle(titleRes: Int) = apply { title = context.getString(titleRes) }
        fun setSubtitle(subtitle: String) = apply { this.subtitle = subtitle }
        override fun build() = HeaderAboutItem(title, subtitle, icon)
    }
}

/** A clickable row with an icon and a title. */
class NormalAboutItem private constructor(title: CharSequence?, icon: Drawable?, onClickListener: View.OnClickListener?) :
    AboutItem(title, null, icon, onClickListener) {
    override val iconSize = 24

    class Builder(context: Context) : AboutItem.Builder<NormalAboutItem>(context) {
        fun setTitle(title: String) = apply { this.title = title }
        fun setOnClickListener(listener: View.OnClickListener) = apply { onClickListener = listener }
        override fun build() = NormalAboutItem(title, icon, onClickListener)
    }
}

/** A person: round photo, name and role. */
class PersonAboutItem private constructor(title: CharSequence?, subtitle: CharSequence?, icon: Drawable?) :
    AboutItem(title, subtitle, icon, null) {
    override val iconSize = 48
    override val roundIcon = true

    class Builder(context: Context) : AboutItem.Builder<PersonAboutItem>(context) {
        fun setTitle(title: String) = apply { this.title = title }
        fun setSubtitle(subtitle: String) = apply { this.subtitle = subtitle }
        override fun build() = PersonAboutItem(title, subtitle, icon)
    }
}
