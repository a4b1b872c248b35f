/*
 * Keeps an optional key event listener registered with the input wrapper only while the component
 * is enabled and its lifecycle is started. Enabling or ON_START adds the listener, and disabling
 * or ON_STOP removes it. ON_STOP leaves enabled unchanged, so the next ON_START restores the
 * listener.
 */
package ua.ralsalia.speechway.view.component

import android.view.KeyEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlin.properties.Delegates
import org.jetbrains.anko.AnkoLogger
import ua.ralsalia.speechway.model.InputApiWrapper

class InputApiComponent(private val apiWrapper: InputApiWrapper) : LifecycleObserver, AnkoLogger {

     var externalInputListener: ((event: KeyEvent) -> Unit)? = null

    /**
     * The observer runs on every assignment, even of the same value. The containsListener checks
     * keep a listener from being added twice or removed when it is absent.
     */
    var enabled by Delegates.observable(false) { _, _, newValue ->
        if (newValue) startListening() else stopListening()
    }

    private fun startListening() {
        externalInputListener?.let { listener ->
            if (!apiWrapper.containsListener(listener)) {
                apiWrapper.addExternalEventListener(listener)
            }
        }
    }

    private fun stopListening() {
        externalInputListener?.let { listener ->
            if (apiWrapper.containsListener(listener)) {
                apiWrapper.removeExternalEventListener(listener)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun start() {
         if (enabled) startListening()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun stop() {
        stopListening()
    }

    fun setListener(listener: ((event: KeyEvent) -> Unit)?) {
        // The current listener is removed from the wrapper before the field is replaced, and a new
        // one is registered only while enabled; otherwise ON_START or enabling registers it.
        stopListening()
        externalInputListener = listener
        if (enabled) startListening()
    }
}
