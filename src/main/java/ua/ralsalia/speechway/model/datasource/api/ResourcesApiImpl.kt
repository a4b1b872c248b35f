/*
 * Answers ResourcesApi from the Context's resources, reading each dimension afresh on every
 * property access.
 */
package ua.ralsalia.speechway.model.datasource.api

import android.content.Context
import ua.ralsalia.speechway.R

class ResourcesApiImpl(val context: Context) : ResourcesApi {

    /**
     * getDimensionPixelSize converts the dimension into whole pixels for the current screen
     * density.
     */
    override val minTextContentWidth: Int
        get() = context.resources.getDimensionPixelSize(R.dimen.teleprompter_min_text_width)

    /**
     * Narrows the interface's nullable return to a non-null String.
     */
    override fun getStringRes(titleRes: Int): String {
        return context.getString(titleRes)
    }

    override val minIndicatorHeight: Int
        get() = context.resources.getDimensionPixelSize(R.dimen.min_indicator_height)
    override val marginWidth: Int
        get() = context.resources.getDimensionPixelSize(R.dimen.marginWidth)
}
