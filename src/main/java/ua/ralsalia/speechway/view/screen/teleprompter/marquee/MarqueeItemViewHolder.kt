/*
 * Base RecyclerView holder that stores an item id; bindId must run before subclasses read itemId,
 * or lateinit access throws.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.marquee

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class MarqueeItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    protected lateinit var itemId: String
    fun bindId(id: String) {
        itemId = id
    }
}
