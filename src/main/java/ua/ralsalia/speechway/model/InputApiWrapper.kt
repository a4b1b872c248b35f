/*
 * Forwards key-down events from external input devices to registered listener lambdas. It returns
 * whether any listener remains to handle them. Key-up events and events from built-in or unknown
 * devices are never forwarded and return false.
 */
package ua.ralsalia.speechway.model

import android.util.Log
import android.view.InputDevice
import android.view.KeyEvent

import org.jetbrains.anko.AnkoLogger

/**
 * Dispatches key events coming from external input devices
 * to the registered listeners.
 */
class InputApiWrapper: AnkoLogger{

    companion object {
        fun newInstance(): InputApiWrapper {
            return InputApiWrapper()
        }
    }

    /**
     * Listeners are matched by reference, so removal needs the same lambda instance.
     */
    private val externalEventListeners = mutableListOf<(KeyEvent) -> Unit>()

    fun addExternalEventListener(listener: (KeyEvent) -> Unit) {
        externalEventListeners.add(listener)
    }

    fun removeExternalEventListener(listener: (KeyEvent) -> Unit) {
        externalEventListeners.remove(listener)
    }

    fun containsListener(listener: (KeyEvent) -> Unit) = externalEventListeners.contains(listener)

    fun dispatchKeyEvent(event: KeyEvent): Boolean{
        val isExternal = (InputDevice.getDevice(event.deviceId)?.isExternal() == true)
        if(isExternal){
            // Only ACTION_DOWN is forwarded. A snapshot of the list lets listeners add or remove
            // listeners during dispatch.
            if (event.action == KeyEvent.ACTION_DOWN) {
                // An external device key has been pressed. Execute actions
                externalEventListeners
                    .toList()
                    .forEach{
                        listener -> listener(event)
                    }
                Log.d("L", "LISTENERS EMPTY: ${externalEventListeners.isEmpty()}")
                // Reports handled whenever listeners remain after dispatch.
                return externalEventListeners.isNotEmpty()
            }
            return false
        } else {
            return false
        }
    }


}
