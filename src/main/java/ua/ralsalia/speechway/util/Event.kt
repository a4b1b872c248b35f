package ua.ralsalia.speechway.util

/**
 * T : Any keeps null out of the event content.
 */
fun <T: Any> T.asEvent() = Event(this)
