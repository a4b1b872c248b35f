/*
 * Holds the library screen state: the script list with selection flags, the delete action mode,
 * the premium and tutorial states, and one-shot navigation events. Scripts from ScriptsRepository
 * are mapped to VScriptListItem and merged in a MediatorLiveData with the selected ids, so each
 * selection change produces a new list for the adapter to diff. Row clicks depend on delete mode.
 * When it is on, clicks toggle selection, and removing the last id ends the mode. When it is off,
 * clicks emit editor or teleprompter events. Tutorial flags in AppRepository drive both the banner
 * and a delayed tutorial start, and the tutorial step handlers write those flags back.
 */
package ua.ralsalia.speechway.view.screen.library

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.AnkoLogger
import ua.ralsalia.speechway.model.datasource.database.model.MScriptListItem
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.model.repository.ScriptsRepository
import ua.ralsalia.speechway.util.Event
import ua.ralsalia.speechway.util.LiveEvent
import ua.ralsalia.speechway.util.asMutableLiveData
import ua.ralsalia.speechway.util.set
import ua.ralsalia.speechway.view.screen.teleprompter.modes.ShownState
import ua.ralsalia.speechway.view.screen.teleprompter.modes.TutorialEvent

class LibraryViewModel(
    private val scriptsRepository: ScriptsRepository,
    val appRepository: AppRepository
) : ViewModel(), AnkoLogger {

    /**
     * toV sets no selection fields, and libraryItemsLiveData fills them in.
     */
    private val scriptsLiveData = Transformations.map(scriptsRepository.getScriptsListItemsLiveData()) { list ->
        list.map { model -> model.toV() }
    }
    val selectedItemsIdsLiveData = emptyList<String>().asMutableLiveData()
    val deleteActionModeStateLiveData = DeleteActionModeState(false).asMutableLiveData()
    /**
     * deleteActionModeStateLiveData is read here but not added as a source, so switching the mode
     * alone emits no new list; only script or selection changes do.
     */
    val libraryItemsLiveData = MediatorLiveData<List<VScriptListItem>>()
        .also { data ->
            data.addSource(scriptsLiveData) { scripts ->
                data set scripts.map {
                    // Each new script list takes the current selection and mode, so selections
                    // survive a database update.
                    it.copy(
                        isSelected = selectedItemsIdsLiveData.value?.contains(it.id) ?: false,
                        isSelectionModeEnabled = deleteActionModeStateLiveData.value?.isEnabled ?: false
                    )
                }
            }
            // Here isSelectionModeEnabled follows whether anything is selected, while the scripts
            // source takes it from the delete mode state.
            data.addSource(selectedItemsIdsLiveData) { selectedIds ->
                data.value?.let {
                    // This runs only once a list exists. Before the first script list arrives, the
                    // selection is picked up when the scripts source fires.
                    data set it.map { item ->
                        item.copy(
                            isSelected = selectedIds.contains(item.id),
                            isSelectionModeEnabled = selectedIds.isNotEmpty()
                        )
                    }
                }
            }
        }

    val premiumActivatedStateLiveData = appRepository.isPremiumLiveData.map { PremiumActivatedState(it) }

    /**
     * The banner shows until the tutorial is accepted, and both the accept and the decline
     * handlers set that flag.
     */
    val tutorialBannerShown = appRepository
        .tutorialAccepted
        .asFlow()
        .map { ShownState(!it) }
        .asLiveData(Dispatchers.IO)

    val events = LiveEvent<LibraryEvent>()

    /**
     * True only when the tutorial was accepted and the home tutorial has not been shown yet.
     */
    val showTutorialFlow = combine(
        appRepository.tutorialAccepted.asFlow(),
        appRepository.homeTutorialShown.asFlow()
    ) { isAccepted, isHomeShown ->

        isAccepted && !isHomeShown
    }

    private val _tutorialEvents = MediatorLiveData<Event<TutorialEvent>>()
        .apply {
            addSource(showTutorialFlow.asLiveData()) { start ->
                if (start == true) {
                    // Start is sent 1000 ms after the flow turns true; a null or false value sends
                    // nothing.
                    viewModelScope.launch {
                        delay(1000)
                        value = Event(TutorialEvent.Start)
                    }
                }
            }
        }

    val tutorialEvents: LiveData<Event<TutorialEvent>> = _tutorialEvents

    fun onTutorialAccepted() {
        appRepository.tutorialAccepted.set(true)
    }

    fun onTutorialDeclined() {
        // Declining also marks the tutorial accepted, so the banner hides, and marks home shown,
        // so showTutorialFlow stays false.
        appRepository.tutorialAccepted.set(true)
        appRepository.homeTutorialShown.set(true)
    }

    fun onDeleteActionModeDisabled() {
        // Closing the mode drops the selection and lets the observer bring the FAB back; the
        // repeated finish() it makes on the closing mode is a no-op.
        if (isDeleteActionModeEnabled()) {
            enableDeleteActionMode(false)
            clearSelectedItems()
        }
    }

    /**
     * Deletion runs on the IO dispatcher, and the mode and selection are reset afterwards on the
     * launching context. An empty selection skips the repository call but still resets.
     */
    fun onDeleteItems() = viewModelScope.launch {
        withContext(Dispatchers.IO) {
            selectedItemsIdsLiveData.value?.toTypedArray()?.let {
                if (it.isNotEmpty()) scriptsRepository.deleteScriptsSuspend(*it)
            }
        }
        enableDeleteActionMode(false)
        clearSelectedItems()
    }

    /**
     * Example: in delete mode with selection [a], clicking a leaves [] and turns the mode off,
     * while clicking b instead gives [a, b]. Outside the mode a click opens the editor.
     */
    fun onItemClicked(id: String) {
        if (isDeleteActionModeEnabled()) {
            if (isSelectedItemsContains(id)) {
                removeFromSelectedItems(id)
                if (isSelectedItemsEmpty()) {
                    enableDeleteActionMode(false)
                }
            } else addToSelectedItems(id)
        } else events set OpenEditorEvent(id)
    }

    /**
     * A long press while the mode is already on does nothing, so selection then changes only
     * through plain clicks.
     */
    fun onItemLongClicked(id: String) {
        if (isDeleteActionModeEnabled().not()) {
            enableDeleteActionMode(true)
            addToSelectedItems(id)
        }
    }

    /**
     * In delete mode the play button acts as a row click. Otherwise the id is looked up in the
     * current scripts. An unknown id emits nothing, and an empty script emits
     * CantPlayEmptyItemEvent instead of opening the teleprompter.
     */
    fun onPlayBtnClicked(id: String) {
        if (isDeleteActionModeEnabled()) {
            onItemClicked(id)
        } else {
            scriptsLiveData.value?.find { it.id == id }?.let { script ->
                events set if (script.isEmpty) CantPlayEmptyItemEvent else OpenTeleprompterEvent(id)
            }
        }
    }

    private fun clearSelectedItems() {
        selectedItemsIdsLiveData set emptyList()
    }

    private fun isSelectedItemsEmpty(): Boolean {
        return selectedItemsIdsLiveData.value?.isEmpty() ?: true
    }

    private fun isSelectedItemsContains(itemId: String): Boolean {
        return selectedItemsIdsLiveData.value?.contains(itemId) ?: false
    }

    private fun removeFromSelectedItems(itemId: String) {
        (selectedItemsIdsLiveData.value?.minus(itemId) ?: emptyList())
            .apply { selectedItemsIdsLiveData set this }
    }

    private fun addToSelectedItems(itemId: String) {
        (selectedItemsIdsLiveData.value?.plus(itemId) ?: listOf(itemId))
            .apply { selectedItemsIdsLiveData set this }
    }

    /**
     * With silently true, the current state object is changed in place without a new value, so
     * observers are not notified. Every call shown here uses the default and sets a new
     * DeleteActionModeState.
     */
    private fun enableDeleteActionMode(enable: Boolean, silently: Boolean = false) {
        if (silently) deleteActionModeStateLiveData.value?.isEnabled = enable
        else deleteActionModeStateLiveData set DeleteActionModeState(enable)
    }

    private fun isDeleteActionModeEnabled(): Boolean {
        return deleteActionModeStateLiveData.value?.isEnabled ?: false
    }

    /**
     * Step 0 always advances. Step 1 finishes early when there are no scripts and otherwise
     * advances. Step 2 finishes and opens the editor on the first script, if there is one. Other
     * ids are ignored.
     */
    fun onNextClicked(stateId: Int) {
        when (stateId) {
            0 -> _tutorialEvents.value = Event(TutorialEvent.Next)
            1 -> {
                if (scriptsLiveData.value.isNullOrEmpty()) {
                    _tutorialEvents.value = Event(TutorialEvent.Finish)
                    // Setting homeTutorialShown turns showTutorialFlow false, so the tutorial does
                    // not start again.
                    appRepository.homeTutorialShown.set(true)
                } else {
                    _tutorialEvents.value = Event(TutorialEvent.Next)
                }
            }
            2 -> {
                val scripts = scriptsLiveData.value ?: emptyList()
                _tutorialEvents.value = Event(TutorialEvent.Finish)
                scripts.firstOrNull()?.let {
                    events.value = OpenEditorEvent(it.id)
                }
                appRepository.homeTutorialShown.set(true)
            }
        }
    }

    /**
     * Sets tutorialsShown and ends the tutorial, but leaves homeTutorialShown unchanged.
     */
    fun onTutorialFinishClicked() {
        appRepository.tutorialsShown = true
        _tutorialEvents.value = Event(TutorialEvent.Finish)
    }
}

/**
 * A null empty flag maps to isEmpty false, the same as false.
 */
internal fun MScriptListItem.toV(): VScriptListItem {
    return VScriptListItem(
        id = id,
        title = title,
        edited = edited,
        pagesCount = pagesCount,
        isEmpty = empty == true
    )
}
