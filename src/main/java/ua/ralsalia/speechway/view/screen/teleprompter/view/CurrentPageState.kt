/*
 * Holds a page's id, index and title; id and index stay mutable.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.view

data class CurrentPageState(
    var id: String,
    var index: Int,
    val title: String
)
