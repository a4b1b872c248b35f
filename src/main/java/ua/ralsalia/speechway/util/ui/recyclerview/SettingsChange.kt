/*
 * Ties a change id to a watched value and a view update.
 */
package ua.ralsalia.speechway.util.ui.recyclerview

import android.view.View

class SettingsChange<I : Any>(
    val changeId: Any,
    val paramChanged: (I) -> Any?,
    val layoutChange: (View, I) -> Unit)
