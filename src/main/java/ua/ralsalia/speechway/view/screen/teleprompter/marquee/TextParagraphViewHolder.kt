/*
 * Wraps one AppCompatTextView as a marquee item holder and applies styling and content through
 * separate bind calls. Text size is set in sp, and each size change reports the view's new line
 * height to the MarqueeCallback. Text is laid out on a background executor with
 * PrecomputedTextCompat, using the text metrics the view has when bindText runs. Size and typeface
 * binds therefore belong before bindText. Instances come from newInstance, which sizes the view to
 * the parent's width and the content's height.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.marquee

import android.content.Context
import android.graphics.Typeface
import android.text.Spanned
import android.util.TypedValue
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.annotation.FontRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.PrecomputedTextCompat
import androidx.core.widget.TextViewCompat
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.wrapContent
import ua.ralsalia.speechway.util.ui.textview.getTextLineHeight

class TextParagraphViewHolder(val view: AppCompatTextView, private val marqueeCallback: MarqueeCallback) : MarqueeItemViewHolder(view),
    AnkoLogger {

    fun bindTextColorRes(@ColorRes textColorRes: Int) {
        view.textColorResource = textColorRes
    }

    fun bindTextSize(textSize: Float) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        // The line height is read after the resize, so the callback gets the height at the new
        // size.
        marqueeCallback.onTextLineHeightChanged(view.getTextLineHeight())
    }

    fun bindTypeface(typeface: Typeface) {
        view.typeface = typeface
    }

    fun bindFont(@FontRes fontRes: Int) {
        // If loading the font throws for any reason, the default typeface is used.
        val typeface = try {
            ResourcesCompat.getFont(view.context, fontRes)
        } catch (ex: Exception) {
            Typeface.DEFAULT
        }
        view.typeface = typeface
    }

    fun bindHorizontalPadding(horizontalPadding: Int) {
        view.horizontalPadding = horizontalPadding
    }

    fun bindText(text: Spanned) {
        // These params hold the view's current size and typeface, so the text is measured with the
        // same styling the view displays.
        val params = TextViewCompat.getTextMetricsParams(view)
        // A null executor makes the library use its own default background executor.
        val precomputedText = PrecomputedTextCompat.getTextFuture(text,
            params, null)
        view.setTextFuture(precomputedText)
    }

    companion object {
        fun newInstance(context: Context, marqueeCallback: MarqueeCallback): TextParagraphViewHolder {
            val view = AppCompatTextView(context)
            view.layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
            return TextParagraphViewHolder(view, marqueeCallback)
        }
    }
}
