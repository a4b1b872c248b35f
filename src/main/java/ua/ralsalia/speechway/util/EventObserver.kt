package ua.ralsalia.speechway.util

import androidx.lifecycle.Observer

/**
 *  An Observer for [Event]s, making sure events are only handled once per occurrence
 *  (event content should not be handled again).
 *  @param onEventUnhandledContent Callback to invoke when content wasn't handled before.
 * */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit): Observer<Event<T>> {
    /**
     * Null events and content already taken by getContentIfNotHandled never reach the callback, so
     * each event is handled once.
     */
    override fun onChanged(event: Event<T>?) {
        event?.getContentIfNotHandled()?.let(onEventUnhandledContent)
    }
}
