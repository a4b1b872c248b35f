/*
 * Gives InputApi its answers by calling the input-device wrapper on each access, with no caching
 * of device lists.
 */
package ua.ralsalia.speechway.model.datasource.api

import android.view.InputDevice
import ua.ralsalia.speechway.model.InputDevicesApiWrapper

class InputApiImpl(private val apiWrapper: InputDevicesApiWrapper) : InputApi {
    override val externalInputDevices: List<InputDevice>
        get() = apiWrapper.getExternalInputDevices()

    /**
     * Passes the wrapper's result through unchanged, null included.
     */
    override fun getExternalInputDevice(deviceId: Int): InputDevice? =
        this.apiWrapper.getInputDevice(deviceId)
}
