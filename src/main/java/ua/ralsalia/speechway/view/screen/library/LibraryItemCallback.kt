/*
 * Row interaction callbacks, each reporting the id of the script that was touched.
 */
package ua.ralsalia.speechway.view.screen.library

interface LibraryItemCallback {

    fun onItemClick(id: String)

    fun onItemLongClick(id: String)

    fun onPlayBtnClick(id: String)
}
