/*
 * Forwards input device added, changed and removed events from the wrapper to three optional
 * callbacks. Its single listener is registered on ON_START and unregistered on ON_STOP.
 */
package ua.ralsalia.speechway.view.component

import android.hardware.input.InputManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import ua.ralsalia.speechway.model.InputDevicesApiWrapper

class InputManagerComponent(private val apiWrapper: InputDevicesApiWrapper) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun start() {
        apiWrapper.registerListener(inputDeviceListener)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun stop() {
        apiWrapper.unregisterListener(inputDeviceListener)
    }

    /**
     * The same instance is given to both register and unregister. Each callback is read when its
     * event arrives, so it can be swapped at any time, and a null callback drops that event.
     */
    private val inputDeviceListener = object: InputManager.InputDeviceListener {
        override fun onInputDeviceRemoved(deviceId: Int) {
            onInputDeviceRemoved?.invoke(deviceId)
        }

        override fun onInputDeviceAdded(deviceId: Int) {
            onInputDeviceAdded?.invoke(deviceId)
        }

        override fun onInputDeviceChanged(deviceId: Int) {
            onInputDeviceChanged?.invoke(deviceId)
        }
    }

    var onInputDeviceAdded: ((deviceId: Int)-> Unit)? = null
    var onInputDeviceChanged: ((deviceId: Int)-> Unit)? = null
    var onInputDeviceRemoved: ((deviceId: Int)-> Unit)? = null
}
