/*
 * Pairs a numeric key code with the name shown for it.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.remote

class VKey(
    val keyCode: Int,
    val keyName: String
)
