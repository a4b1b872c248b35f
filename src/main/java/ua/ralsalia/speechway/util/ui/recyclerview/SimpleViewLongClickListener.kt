/*
 * Pairs a long-click callback with an optional target-view selector.
 */
package ua.ralsalia.speechway.util.ui.recyclerview

import android.view.View

class SimpleViewLongClickListener<I>(
    val clickListener: (I) -> Unit,
    val paramTarget: ((View) -> View)? = null
)
