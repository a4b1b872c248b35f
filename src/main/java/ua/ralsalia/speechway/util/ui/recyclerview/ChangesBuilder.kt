/*
 * Collects change entries in order; each entry pairs a payload value with a property extractor and
 * a view update, next to an identity extractor for items.
 */
package ua.ralsalia.speechway.util.ui.recyclerview

import android.view.View

class ChangesBuilder<I, D>(val idParam: (I) -> Any) {
    val changes = mutableListOf<Triple<D, (I) -> Any, (View, I) -> Unit>>()

    fun change(
            diff: D,
            changeParam: (I) -> Any,
            layoutChange: (View, I) -> Unit
    ): ChangesBuilder<I, D> {
        changes.add(Triple(diff, changeParam, layoutChange))
        return this
    }

}
