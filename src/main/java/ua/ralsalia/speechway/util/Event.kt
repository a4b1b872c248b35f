package ua.ralsalia.speechway.util

/**
 * T : Any keeps null out of the event content.
 */
fun <T: Any> T.asEvent() = Event(this)

/**
 * Wraps content that is handled once: the first getContentIfNotHandled hands it out, later calls
 * give null.
 */
open class Event<out T>(private val content: T) {
    private var hasBeenHandled = false

    fun getContentIfNotHandled(): T? {
        if (hasBeenHandled) return null
        hasBeenHandled = true
        return content
    }
}
