/*
 * Builds the remote-control settings screen's state from the repository's enable flag and its list
 * of external input devices. Device events and the enable toggle re-query the repository and push
 * a fresh list into a private LiveData. connectedDevicesState combines that list with the flag and
 * yields an empty list while remote control is disabled. remoteControllersFlipperState is derived
 * from the flag and from whether that combined list is empty. Both mediators are lazy and publish
 * nothing until each of their sources has emitted at least once.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.remote

import android.view.InputDevice
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import org.jetbrains.anko.AnkoLogger
import ua.ralsalia.speechway.SupportedRemoteControllerType
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.util.set
import ua.ralsalia.speechway.view.screen.teleprompter.modes.EnabledState
import ua.ralsalia.speechway.view.screen.teleprompter.view.VConnectedDevice

class MainTeleprompterRemoteSettingsViewModel(
    val appRepository: AppRepository
) : ViewModel(), AnkoLogger {

    /**
     * Seeded with a query at construction, so a list exists before any device event arrives.
     */
    private val hardwareRemoteDevicesLiveData =
        MutableLiveData(getHardwareRemoteDevices())

    val remoteControlEnabledState: LiveData<EnabledState> =
        appRepository.isRemoteControlEnabledLiveData.map { EnabledState(it) }

    val connectedDevicesState: LiveData<List<VConnectedDevice>> by lazy {
        MediatorLiveData<List<VConnectedDevice>>().apply {
            // The latest value from each source; null means that source has not delivered yet,
            // which holds back applyChanges.
            var hardwareDevices: List<VConnectedDevice>? = null
            var isRemoteEnabled: Boolean? = null

            // Publishes only once both sources have delivered a value
            fun applyChanges() {
                if (hardwareDevices != null && isRemoteEnabled != null) {
                    hardwareDevices?.let { devices ->
                        value = if (isRemoteEnabled == true) devices else emptyList()
                    }
                }
            }

            addSource(hardwareRemoteDevicesLiveData) {
                hardwareDevices = it
                applyChanges()
            }

            addSource(appRepository.isRemoteControlEnabledLiveData) {
                isRemoteEnabled = it
                applyChanges()
            }
        }
    }

    /**
     * Example: enabled with no devices gives EMPTY, enabled with one device gives ENABLED, and
     * disabled gives DISABLED whatever the list holds.
     */
    val remoteControllersFlipperState: LiveData<RemoteControllersFlipperState> by lazy {
        MediatorLiveData<RemoteControllersFlipperState>().apply {

            var isRemoteControlEnabled: Boolean? = null
            var isListEmpty: Boolean? = null

            fun applyChanges() {

                if (isRemoteControlEnabled != null && isListEmpty != null) {

                    value = when {
                        isRemoteControlEnabled == true && isListEmpty == true -> RemoteControllersFlipperState.EMPTY
                        isRemoteControlEnabled == true && isListEmpty == false -> RemoteControllersFlipperState.ENABLED
                        else -> RemoteControllersFlipperState.DISABLED
                    }
                }
            }

            addSource(remoteControlEnabledState) {
                isRemoteControlEnabled = it.value
                applyChanges()
            }

            // The device list is forced empty while disabled, so emptiness alone cannot tell EMPTY
            // from DISABLED; the flag from the other source decides between them.
            addSource(connectedDevicesState) {
                isListEmpty = it.isEmpty()
                applyChanges()
            }
        }
    }

    /**
     * Additions are ignored while disabled; the list catches up when remote control is switched on.
     */
    fun onInputDeviceAdded(deviceId: Int) {
        if (appRepository.isRemoteControlEnabled) {
            val inputDevice = appRepository.getExternalInputDevice(deviceId)
            mapToConnectedDevice(inputDevice)
            hardwareRemoteDevicesLiveData.set(getHardwareRemoteDevices())
        }
    }

    fun onInputDeviceChanged(deviceId: Int) {
        hardwareRemoteDevicesLiveData.set(getHardwareRemoteDevices())
    }

    fun onInputDeviceRemoved(deviceId: Int) {
        if (appRepository.isRemoteControlEnabled) {
            hardwareRemoteDevicesLiveData.value?.let {
                // Re-queries only when the removed id matches an entry in the current list, so
                // removing an untracked device emits nothing.
                if (it.firstOrNull { it.tempId == deviceId } != null) {
                    hardwareRemoteDevicesLiveData.set(getHardwareRemoteDevices())
                }
            }
        }
    }

    /**
     * Writes the flag and re-queries the devices, which were not followed while disabled.
     */
    fun onRemoteEnabled(enabled: Boolean) {
        appRepository.isRemoteControlEnabled = enabled
        onRefreshDevicesRequested()
    }

    fun onRefreshDevicesRequested() {
        hardwareRemoteDevicesLiveData.set(getHardwareRemoteDevices())
    }

    private fun getHardwareRemoteDevices(): List<VConnectedDevice> {
        // Each external input device becomes one VConnectedDevice; an empty repository list gives
        // an empty list, which with remote control enabled leads the flipper to EMPTY.
        return appRepository.externalInputDevices
            .map {
                mapToConnectedDevice(it)
            }
    }

    private fun mapToConnectedDevice(device: InputDevice): VConnectedDevice {
        // The controller type is fixed to Bluetooth here, and the last argument is true only for
        // non-premium users.
        return VConnectedDevice(
            device.id,
            device.descriptor,
            device.name,
            isDeviceConfigured(device.descriptor),
            SupportedRemoteControllerType.Bluetooth,
            !appRepository.isPremium
        )
    }

    private fun isDeviceConfigured(id: String): Boolean {
        return false
    }
}
