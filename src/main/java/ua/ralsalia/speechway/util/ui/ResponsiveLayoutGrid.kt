/*
 * Contract for pixel sizes and counts of a column-based screen grid, covering the overall layout,
 * the script content area, the library column count and the teleprompter settings panel with its
 * paged item grid. Callers get an implementation through the companion factory and read values as
 * plain properties. Widths are in pixels and counts are whole columns, rows or items.
 */
package ua.ralsalia.speechway.util.ui

import android.content.Context

interface ResponsiveLayoutGrid {

    val columnsCount: Int

    val marginWidth: Int

    val gutterWidth: Int

    val columnWidth: Int

    val scriptContentWidthWithMargins: Int

    val scriptContentWidthWithoutMargins: Int

    val scriptContentColumnsCount: Int

    val scriptContentFreeSpaceWidthWithoutMargins: Int

    val libraryContentColumnsCount: Int

    val teleprompterColumnWidth: Int

    val teleprompterSettingsMargin: Int

    val teleprompterSettingsRowCount: Int

    val teleprompterSettingsGutter: Int

    val teleprompterSettingsWidthColumnCount: Int

    val teleprompterSettingsWidth: Int

    val teleprompterSettingsItemWidth: Int

    val teleprompterSettingsItemHeight: Int

    val teleprompterSettingsDefaultMargin: Int

    val teleprompterSettingsItemsColumnsCount: Int

    val teleprompterSettingsItemsPageWidth: Int

    val teleprompterSettingsItemsPageHeight: Int

    val teleprompterSettingsPageItemsCount: Int

    companion object {

        /**
         * Always builds a new ResponsiveLayoutGridImpl bound to the given context.
         */
        fun newInstance(context: Context): ResponsiveLayoutGrid = ResponsiveLayoutGridImpl(context)
    }

}
