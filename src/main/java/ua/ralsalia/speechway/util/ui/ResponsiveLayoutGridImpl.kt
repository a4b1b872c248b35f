/*
 * Computes the responsive grid from integer and dimension resources and the current display width.
 * Every property is a getter, so each read looks up the resources again and recalculates; nothing
 * is cached, and values follow whatever configuration the context has at that moment. Derived
 * values build on one another: the column width feeds the script content width, and the
 * teleprompter column width feeds the settings width, the settings page width, the item column
 * count and the items per page. All arithmetic is integer, so each division truncates.
 */
package ua.ralsalia.speechway.util.ui

import android.content.Context

import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.util.ui.activity.DisplayMetrics

/**
 * Holds the context for its whole lifetime, because every getter reads resources and display
 * metrics from it.
 */
class ResponsiveLayoutGridImpl(
    val context: Context
) : ResponsiveLayoutGrid {

    override val columnsCount: Int
        get() = context.resources.getInteger(R.integer.columns)

    override val marginWidth: Int
        get() = context.resources.getDimensionPixelSize(R.dimen.marginWidth)

    override val gutterWidth: Int
        get() = context.resources.getDimensionPixelSize(R.dimen.gutterWidth)

    override val columnWidth: Int
        get() = calculateColumnWidth(context)

    override val scriptContentWidthWithMargins: Int
        get() = calculateScriptContentWidth(true)

    override val scriptContentWidthWithoutMargins: Int
        get() = calculateScriptContentWidth(false)

    override val scriptContentColumnsCount: Int
        get() = context.resources.getInteger(R.integer.scriptContentColumns)

    /**
     * Half of the screen width left after the content without margins, e.g. (1080 - 516) / 2 =
     * 282.
     */
    override val scriptContentFreeSpaceWidthWithoutMargins: Int
        get() = (DisplayMetrics.getWidth(context) - scriptContentWidthWithoutMargins) / 2

    override val libraryContentColumnsCount: Int
        get() = context.resources.getInteger(R.integer.libraryContentColumnsCount)

    override val teleprompterColumnWidth: Int
        get() = calculateTeleprompterColumnWidth(context)

    override val teleprompterSettingsMargin: Int
        get() = context.resources.getDimensionPixelSize(R.dimen.teleprompter_settings_margin)

    override val teleprompterSettingsRowCount: Int
        get() = context.resources.getInteger(R.integer.teleprompter_settings_row_count)

    override val teleprompterSettingsGutter: Int
        get() = context.resources.getDimensionPixelSize(R.dimen.teleprompter_settings_gutter)

    override val teleprompterSettingsWidthColumnCount: Int
        get() = context.resources.getInteger(R.integer.teleprompter_settings_width_column_count)

    override val teleprompterSettingsWidth: Int
        get() = calculateTeleprompterSettingsWidth(context)

    override val teleprompterSettingsItemWidth: Int
        get() = context.resources.getDimensionPixelSize(R.dimen.teleprompter_settings_item_width)

    override val teleprompterSettingsItemHeight: Int
        get() = context.resources.getDimensionPixelSize(R.dimen.teleprompter_settings_item_height)

    override val teleprompterSettingsDefaultMargin: Int
        get() = context.resources.getDimensionPixelSize(R.dimen.teleprompter_settings_default_margin)

    override val teleprompterSettingsItemsColumnsCount: Int
        get() = calculateColumnCount(context)

    override val teleprompterSettingsItemsPageWidth: Int
        get() = calculateSettingsItemsPageWidth(context)

    override val teleprompterSettingsItemsPageHeight: Int
        get() = calculateTeleprompterSettingsItemsPageHeight(context)

    override val teleprompterSettingsPageItemsCount: Int
        get() = calculateTeleprompterSettingsPageItemsCount(context)

    /**
     * Screen width minus the gaps between columns and the two outer margins, split evenly, e.g.
     * width 1080, 4 columns, gutter 16, margin 16 gives (1080 - 48 - 32) / 4 = 250; any remainder
     * pixels are dropped.
     */
    private fun calculateColumnWidth(context: Context): Int =
        (DisplayMetrics.getWidth(context) - (columnsCount - 1) * gutterWidth - 2 * marginWidth) / columnsCount

    /**
     * Same formula as the general column width but with the teleprompter settings gutter and
     * margin.
     */
    private fun calculateTeleprompterColumnWidth(context: Context): Int =
        (DisplayMetrics.getWidth(context) - (columnsCount - 1) * teleprompterSettingsGutter - 2 * teleprompterSettingsMargin) / columnsCount

    /**
     * A span of N teleprompter columns includes the N - 1 gutters between them but no outer
     * margins.
     */
    private fun calculateTeleprompterSettingsWidth(context: Context): Int =
        teleprompterColumnWidth * teleprompterSettingsWidthColumnCount +
                (teleprompterSettingsWidthColumnCount - 1) * teleprompterSettingsGutter

    /**
     * The local name shadows the columnsCount property; from here on it means the script content
     * column count.
     */
    private fun calculateScriptContentWidth(includeMargins: Boolean): Int {
        val columnsCount = scriptContentColumnsCount
        // E.g. 2 columns of 250 with gutter 16 gives 516, or 548 once two margins of 16 are added.
        return columnsCount * columnWidth + (columnsCount - 1) * gutterWidth + (if (includeMargins) 2 * marginWidth else 0)
    }

    /**
     * Rows of item height separated by the default margin, with no margin above the first or below
     * the last row.
     */
    private fun calculateTeleprompterSettingsItemsPageHeight(context: Context): Int =
        (teleprompterSettingsItemHeight * teleprompterSettingsRowCount) + ((teleprompterSettingsRowCount - 1) * teleprompterSettingsDefaultMargin)

    /**
     * Items per page are the columns that fit across the page times the configured row count.
     */
    private fun calculateTeleprompterSettingsPageItemsCount(context: Context): Int {
        val columnCount = calculateColumnCount(context)
        return columnCount * teleprompterSettingsRowCount
    }

    private fun calculateColumnCount(context: Context): Int {
        val pageWidth = calculateSettingsItemsPageWidth(context)
        // n items with n + 1 margins fit when n * item + (n + 1) * margin <= pageWidth, so n =
        // (pageWidth - margin) / (item + margin); e.g. (600 - 8) / (88 + 8) = 6.
        return (pageWidth - teleprompterSettingsDefaultMargin) / (teleprompterSettingsItemWidth + teleprompterSettingsDefaultMargin)
    }

    /**
     * The settings panel width minus its start and end padding, read fresh from resources on each
     * call.
     */
    private fun calculateSettingsItemsPageWidth(context: Context): Int =
        calculateTeleprompterSettingsWidth(context) - (context.resources.getDimensionPixelSize(R.dimen.teleprompter_settings_start_padding) + context.resources.getDimensionPixelSize(R.dimen.teleprompter_settings_end_padding))

}
