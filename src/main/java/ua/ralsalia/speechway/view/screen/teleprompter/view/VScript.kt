/*
 * Mutable script view data whose defaults pair an empty page list with pagesCount 1; its equality
 * also compares the mutable content list.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.view

data class VScript(
    var id: String,
    var title: String = "",
    var edited: Long = 0L,
    var created: Long = 0L,
    var content: MutableList<VTeleprompterPage> = mutableListOf(),
    var pagesCount: Int = 1,
    var remoteContentId: String = "",
    var empty: Boolean? = true
)
