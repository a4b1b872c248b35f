/*
 * Wraps the system InputManager, taken from a Context, to list external input devices and look up
 * devices by id. It also registers device connection listeners, which stay registered until
 * unregisterListener receives the same instance.
 */
package ua.ralsalia.speechway.model

import android.content.Context
import android.hardware.input.InputManager
import android.view.InputDevice

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.inputManager

/**
 * Wrapper class for input manager API methods.
 * Contains methods all necessary functions for library classes.
 */
class InputDevicesApiWrapper(context: Context): AnkoLogger {

    companion object {
        fun newInstance(context: Context): InputDevicesApiWrapper {
            return InputDevicesApiWrapper(context)
        }
    }

    private val inputManager = context.inputManager

    /**
     * Maps every current device id to its InputDevice and keeps only those reporting isExternal.
     */
    fun getExternalInputDevices(): List<InputDevice> = inputManager.inputDeviceIds.toList()
            .map { deviceId -> InputDevice.getDevice(deviceId) }
            .filter{inputDevice ->
                inputDevice.isExternal()
            }

    fun registerListener(listener: InputManager.InputDeviceListener){
        // A null handler delivers callbacks on the calling thread's looper.
        inputManager.registerInputDeviceListener(listener, null)
    }

    fun unregisterListener(listener: InputManager.InputDeviceListener){
        inputManager.unregisterInputDeviceListener(listener)
    }

    fun getInputDevice(deviceId: Int): InputDevice? = inputManager.getInputDevice(deviceId)

}
