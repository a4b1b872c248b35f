/*
 * Lists external input devices and looks one up by device id. getInstance creates nothing; it
 * returns the instance held by ApiProvider.
 */
package ua.ralsalia.speechway.model.datasource.api

import android.view.InputDevice

import ua.ralsalia.speechway.model.provider.ApiProvider

/**
 * Access to external input devices.
 */
interface InputApi {

    val externalInputDevices: List<InputDevice>

    fun getExternalInputDevice(deviceId: Int): InputDevice?

    companion object {
        fun getInstance(apiProvider: ApiProvider): InputApi = apiProvider.inputApi

    }
}
