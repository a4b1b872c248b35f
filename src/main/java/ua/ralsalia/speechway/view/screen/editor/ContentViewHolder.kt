/*
 * Base holder for editor content rows. It keeps the bound item's id, which stays empty until
 * bindId is called.
 */
package ua.ralsalia.speechway.view.screen.editor

import android.view.View
import androidx.recyclerview.widget.RecyclerView

sealed class ContentViewHolder(itemView: View)
  : RecyclerView.ViewHolder(itemView) {

  var itemId: String = ""

  fun bindId(id: String) {
    itemId = id
  }
}
