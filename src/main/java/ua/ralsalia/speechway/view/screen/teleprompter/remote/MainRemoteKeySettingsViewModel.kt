/*
 * A ViewModel for binding remote-control key codes to each SupportedKeyAction for one external
 * input device. The device found by id triggers loading of its stored key map on the IO
 * dispatcher, and any edit published to _newKmLiveData replaces that loaded map in _updatedKeyMap.
 * actionsMappingState combines the current map with the selected action into list items. The user
 * selects an action, which enables key listening, then presses a key or clears the action.
 * onConfirm saves only for premium users, creating or updating depending on whether a stored map
 * existed.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.remote

import android.view.KeyEvent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.AnkoLogger
import java.util.UUID
import ua.ralsalia.speechway.SupportedKeyAction
import ua.ralsalia.speechway.model.datasource.database.model.MActionKeyMap
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.model.repository.KeyMapRepository
import ua.ralsalia.speechway.util.Event
import ua.ralsalia.speechway.util.set
import ua.ralsalia.speechway.view.screen.library.PremiumActivatedState
import ua.ralsalia.speechway.view.screen.teleprompter.modes.EnabledState
import ua.ralsalia.speechway.view.screen.teleprompter.modes.FinishSettingEvent
import ua.ralsalia.speechway.view.screen.teleprompter.modes.ShowPremiumDialogEvent
import ua.ralsalia.speechway.view.screen.teleprompter.modes.TextState
import ua.ralsalia.speechway.view.screen.teleprompter.settings.VSelectableItem

class MainRemoteKeySettingsViewModel(
    deviceId: Int,
    private val keyMapRepository: KeyMapRepository,
    private val appRepository: AppRepository
) : ViewModel(), AnkoLogger {

    /**
     * Set to true only by getKeyMap when the repository has no stored map; onConfirm reads it to
     * choose create over update, so it is only meaningful after the map has loaded.
     */
    private var isNewDevice: Boolean = false

    private val _selectedActionLiveData = MutableLiveData<SupportedKeyAction?>(null) // null == nothing is selected
    private val _remoteDeviceLiveData = MutableLiveData(appRepository.getExternalInputDevice(deviceId))
    /**
     * Each device value starts a liveData coroutine that emits that device's map, either stored or
     * newly built.
     */
    private val _oldKeyMapLiveData = _remoteDeviceLiveData.switchMap { device ->
        liveData {
            emit(getKeyMap(device.descriptor))
        }
    }
    /**
     * Null means nothing has been edited yet; after an edit it holds the latest edited map.
     */
    private val _newKmLiveData = MutableLiveData<MActionKeyMap?>(null)
    /**
     * While no edit exists this mirrors the loaded map; once an edit exists it holds the edited
     * map instead.
     */
    private val _updatedKeyMap = _newKmLiveData.switchMap { kmChangesOrNull ->
        kmChangesOrNull?.let { MutableLiveData(it) } ?: _oldKeyMapLiveData
    }

    /**
     * Keys are listened for exactly while an action is selected, and onKeySelected and
     * onActionCleared both reset the selection to null.
     */
    val remoteKeyListenerEnabledState: LiveData<EnabledState> = _selectedActionLiveData.map {
        EnabledState(it != null)
    }

    val remoteDeviceNameTextState: LiveData<TextState> = _remoteDeviceLiveData.map {
        TextState(it.name)
    }

    /**
     * Built on first access; tryEmit emits nothing until a key map arrives, then rebuilds one item
     * per SupportedKeyAction, with a null key for actions that have no key.
     */
    val actionsMappingState: MediatorLiveData<List<VSelectableItem<VKeyAction>>> by lazy {
        MediatorLiveData<List<VSelectableItem<VKeyAction>>>().apply {
            var selectedKeyMap: MActionKeyMap? = null
            var selectedAction: SupportedKeyAction? = null
            val tryEmit = {
                selectedKeyMap?.let { km ->
                    this.value = SupportedKeyAction.values()
                        .map { action ->
                            VKeyAction(
                                keyAction = action,
                                key = km.keymap[action.name]?.let { keyCode ->
                                    VKey(keyCode, convertKeyCodeToString(keyCode))
                                }
                            )
                        }
                        .map {
                            // Every item is unlocked, and only the item whose action equals the
                            // current selection is marked selected.
                            VSelectableItem(it.keyAction.name, it.keyAction.titleRes, isPremiumLocked = false, isSelected = it.keyAction == selectedAction, content = it)
                        }
                }
            }
            // A new map or a new selection each re-emit the whole list with the latest of both
            // values.
            addSource(_updatedKeyMap) {
                selectedKeyMap = it
                tryEmit()
            }
            addSource(_selectedActionLiveData) {
                selectedAction = it
                tryEmit()
            }
        }
    }

    val premiumActivatedState: LiveData<PremiumActivatedState> = appRepository.isPremiumLiveData
        .map { PremiumActivatedState(isActivated = it) }

    private val _finishSettingEvent = MutableLiveData<Event<FinishSettingEvent>>()
    val finishSettingEvent: LiveData<Event<FinishSettingEvent>> = _finishSettingEvent

    private val _showPremiumDialogEvent = MutableLiveData<Event<ShowPremiumDialogEvent>>()
    val showPremiumDialogEvent: LiveData<Event<ShowPremiumDialogEvent>> = _showPremiumDialogEvent

    fun onActionSelected(action: VSelectableItem<VKeyAction>) {
        _selectedActionLiveData.set(action.content.keyAction)
    }

    fun onActionCleared(item: VSelectableItem<VKeyAction>) {
        // Does nothing until a key map has reached _updatedKeyMap.
        val keyMap = _updatedKeyMap.value ?: return

        val updatedKeymap = keyMap.keymap
            .toMutableMap<String, Int?>()
            .apply {
                // The action's key becomes null; like in emptyKeyMap, null keys are dropped when
                // the map is stored, so the action is left without a key.
                put(item.content.keyAction.name, null)
            }
        // copy keeps the map's id and deviceId, so a later update targets the same record.
        keyMap
            .copy(keymap = updatedKeymap.assignedKeys())
            .also {
                _selectedActionLiveData.set(null)
                _newKmLiveData.value = it
            }
    }

    fun onKeySelected(keyEvent: KeyEvent) {
        // Both a selected action and a loaded map are required; otherwise the key press is
        // ignored.
        val selectedAction = _selectedActionLiveData.value ?: return
        val keyMap = _updatedKeyMap.value ?: return

        val prevKeyCode = keyMap.keymap[selectedAction.name]
        // If several actions share this key code, only the first one found is swapped. For
        // example, if A has key 24 and B has key 25, selecting A and pressing 25 gives A 25 and B
        // 24. If A had no key, B gets null and is dropped.
        val clearedActionName = keyMap.keymap.filterValues { it == keyEvent.keyCode }.keys.firstOrNull()
        // the action that already used this key gets the previous key of the selected action
        val updatedKeymap = keyMap.keymap
            .toMutableMap<String, Int?>()
            .apply {
                // If the pressed key already belongs to the selected action, clearedActionName is
                // that same action, and the second put writes back prevKeyCode, which equals the
                // pressed key, so the map does not change.
                put(selectedAction.name, keyEvent.keyCode)
                clearedActionName?.let {
                    put(it, prevKeyCode)
                }
            }
        keyMap
            .copy(keymap = updatedKeymap.assignedKeys())
            .also { newKeyMap ->
                _selectedActionLiveData.set(null)
                _newKmLiveData.value = newKeyMap
            }
    }

    /**
     * The id is a fresh random UUID, and deviceId stores the device descriptor string, not the
     * numeric id the ViewModel was given.
     */
    private fun emptyKeyMap(deviceDescriptor: String): MActionKeyMap {
        // Every supported action starts with no key assigned, so the stored map is empty.
        val emptyKeyMap = SupportedKeyAction.values()
            .map { it.name to null }
            .toMap()
        return MActionKeyMap(
            id = UUID.randomUUID().toString(),
            deviceId = deviceDescriptor,
            keymap = emptyKeyMap.assignedKeys()
        )
    }

    /**
     * MActionKeyMap holds only actions that have a key, so entries with a null key are dropped.
     */
    private fun Map<String, Int?>.assignedKeys(): Map<String, Int> =
        mapNotNull { (action, keyCode) -> keyCode?.let { action to it } }.toMap()

    /**
     * For example, KEYCODE_VOLUME_UP becomes "VOLUME UP" after the leading KEYCODE part is dropped
     * and the rest is joined with spaces.
     */
    private fun convertKeyCodeToString(keyCode: Int): String {
        return KeyEvent.keyCodeToString(keyCode).split("_").drop(1).joinToString(" ")
    }

    fun onConfirm() {
        if (appRepository.isPremium) {
            // Nothing is saved when no edit was made. The save runs in viewModelScope while the
            // finish event is sent at once, without waiting for the save to complete.
            _newKmLiveData.value?.let {
                viewModelScope.launch {
                    if (isNewDevice) {
                        keyMapRepository.createKeyMapsSuspend(it)
                    } else {
                        keyMapRepository.updateKeyMapsSuspend(it)
                    }
                }
            }
            _finishSettingEvent.value = Event(FinishSettingEvent)
        } else {
            // Non-premium users get only the premium dialog; their edits stay in memory and are
            // not saved.
            _showPremiumDialogEvent.value = Event(ShowPremiumDialogEvent)
        }
    }

    // a device without a saved mapping gets an empty one and is marked as new
    private suspend fun getKeyMap(deviceDescriptor: String): MActionKeyMap = withContext(Dispatchers.IO) {
        // A stored map is used as loaded, so isNewDevice stays false and onConfirm updates it.
        keyMapRepository.getKeyMapSuspend(deviceDescriptor) ?: run {
            isNewDevice = true
            emptyKeyMap(deviceDescriptor)
        }
    }

}
