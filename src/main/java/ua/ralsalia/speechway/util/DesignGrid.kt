package ua.ralsalia.speechway.util

import android.content.Context
import ua.ralsalia.speechway.R

val Context.columnWidth: Int
    get() {
        val deviceWidth = this.deviceWidth
        val columnsCount = this.resources.getInteger(R.integer.columns)
        val marginWidth = this.marginWidth
        // Example: a 1080px width, 4 columns, 16px gutter and 24px margin give (1080 − 48 − 48) /
        // 4 = 246. Integer division drops the remainder, and zero columns throws.
        return (deviceWidth - (columnsCount - 1) * this.gutterWidth - (marginWidth * 2)) / columnsCount
    }

val Context.deviceWidth: Int
    get() {
        val metrics = this.resources.displayMetrics
        // widthPixels follows the current orientation, so the grid changes on rotation.
        return metrics.widthPixels
    }

inline val Context.marginWidth: Int get() = this.resources.getDimensionPixelSize(R.dimen.marginWidth)

inline val Context.gutterWidth: Int get() = this.resources.getDimensionPixelSize(R.dimen.gutterWidth)

inline val Context.teleprompterContentColumnWidth: Int
    get() {
        val contentColumns = this.resources.getInteger(R.integer.contentColumnGridColumns)
        val gutterWidth = this.gutterWidth
        // The width is contentColumns columns plus the gutters between them. Two columns of 246
        // with a 16px gutter give 508.
        return columnWidth * contentColumns + (contentColumns - 1) * gutterWidth
    }
inline val Context.scriptContentColumnWidth: Int get() = this.columnWidth

inline fun Context.getTeleprompterContentWidth(withMargins: Boolean = false) = with(this) {
    val contentColumns = teleprompterContentColumnsCount
    val gutterWidth = resources.getDimensionPixelSize(R.dimen.gutterWidth)
    val marginWidth = resources.getDimensionPixelSize(R.dimen.marginWidth)

    (contentColumns * teleprompterContentColumnWidth) + ((contentColumns - 1) * gutterWidth) +
            if (withMargins) marginWidth * 2 else 0
}

inline val Context.teleprompterContentColumnsCount: Int get() = this.resources.getInteger(R.integer.teleprompterContentColumns)

inline val Context.libraryContentColumnsCount: Int get() = this.resources.getInteger(R.integer.libraryContentColumnsCount)

inline val Context.scriptContentColumnsCount: Int get() = this.resources.getInteger(R.integer.scriptContentColumns)

/**
 * Returns width for script activity content that will be aligned with the column grid.
 * @param withMargins If the parameter is true, then function will return width with margins,
 * otherwise - without.
 * @return width in pixels.
 * */
inline fun Context.getScriptContentWidth(withMargins: Boolean = false) = with(this) {
    // Three 246px columns plus two 16px gutters give 770, or 818 with two 24px margins.
    val contentColumns = scriptContentColumnsCount
    val gutterWidth = resources.getDimensionPixelSize(R.dimen.gutterWidth)
    val marginWidth = resources.getDimensionPixelSize(R.dimen.marginWidth)

    (contentColumns * scriptContentColumnWidth) + ((contentColumns - 1) * gutterWidth) +
            if (withMargins) marginWidth * 2 else 0
}

/**
 * Returns width of free space on the left (and right - symmetrical) side of the screen
 * if script content were aligned to the column grid.
 * @param withMargins If the parameter is true, then function will return width with margins,
 * otherwise - without.
 * @return width in pixels.
 * */
inline fun Context.getScriptContentFreeSpaceWidth(withMargins: Boolean = false) = with(this) {
    // Integer halving: (1080 − 770) / 2 = 155 on each side.
    val scriptWidth = getScriptContentWidth(withMargins)
    (deviceWidth - scriptWidth) / 2
}

/**
 * This is true only when grid-aligned content leaves exactly one margin per side. Truncation in
 * columnWidth can leave it a few pixels off.
 */
inline fun Context.isScriptContentFreeSpaceEqualsToMargins()
        = marginWidth == getScriptContentFreeSpaceWidth(false)
