/*
 * Backs a dialog that lists the user's Google Docs from Drive and imports one as plain text.
 * Sign-in state drives it: signing in loads the documents on the IO dispatcher, and signing out
 * clears the documents and the selection. A mediator joins the loaded documents with the selected
 * id into display items, each flagged if selected. Import fetches the chosen document's text and
 * sends it as a one-shot event. Both network calls share one loading flag, and any failure becomes
 * a connection-problems toast event.
 */
package ua.ralsalia.speechway.view.screen.editor.import_

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ua.ralsalia.speechway.model.datasource.api.GoogleDoc
import ua.ralsalia.speechway.model.repository.GoogleDriveRepository
import ua.ralsalia.speechway.util.Event

class CloudImportDialogViewModel(
    val googleDriveRepository: GoogleDriveRepository
) : ViewModel() {

    private val _googleDocsLiveData = MutableLiveData<List<GoogleDoc>>()
    private val _selectedItemIdLiveData = MutableLiveData<String>()
    private val _signedInStateLiveData = MutableLiveData<Boolean>()
    private val _loadingStateLiveData = MutableLiveData<Boolean>()
    private val _eventsLiveData = MutableLiveData<Event<CloudImportDialogEvent>>()

    /**
     * The import option is enabled only while an id is selected, so it turns false when sign-out
     * sets the selection to null.
     */
    private val _importOptionStateLiveData =
        Transformations.map(_selectedItemIdLiveData) {
            it != null
        }
    /**
     * Keeps the latest value of each source in local variables, so a change to either one rebuilds
     * the items using the other's last value.
     */
    private val _googleDocsItemLiveData = MediatorLiveData<List<GoogleDocItem>>().apply {
        var googleDocs: List<GoogleDoc>? = null
        var selectedDocItemId: String? = null

        // Rebuilds the item list from the latest documents and selection; nothing is emitted while no documents are loaded
        fun update() {
            googleDocs?.map {
                GoogleDocItem(
                    it.driveId,
                    it.name,
                    it.modifiedTime,
                    it.driveId == selectedDocItemId
                )
            }?.let {
                value = it
            }
        }

        addSource(_selectedItemIdLiveData) {
            selectedDocItemId = it
            update()
        }

        addSource(_googleDocsLiveData) {
            googleDocs = it
            update()
        }
    }

    val events: MutableLiveData<Event<CloudImportDialogEvent>>
        get() = _eventsLiveData

    val importOptionStateLiveData: LiveData<Boolean>
        get() = _importOptionStateLiveData

    val signedInStateLiveData: MutableLiveData<Boolean>
        get() = _signedInStateLiveData

    val loadingStateLiveData: MutableLiveData<Boolean>
        get() = _loadingStateLiveData

    val googleDocsLiveData: MediatorLiveData<List<GoogleDocItem>>
        get() = _googleDocsItemLiveData

    /**
     * The loading flag is reset after the try/catch, so it also returns to false when loading
     * fails.
     */
    private fun refreshGoogleDocs() = viewModelScope.launch {
        _loadingStateLiveData.value = true

        try {
            _googleDocsLiveData.value = withContext(Dispatchers.IO) {
                googleDriveRepository.getAllGoogleDocs()
            }
        } catch (e: Exception) {

            _eventsLiveData.value = Event(CloudImportDialogEvent.ShowConnectionProblemsToast)
        }

        _loadingStateLiveData.value = false
    }.invokeOnCompletion {
        it?.printStackTrace()
    }

    fun onSignInState(signedIn: Boolean) {
        _signedInStateLiveData.value = signedIn

        Log.d("L", "On sign in: $signedIn")

        if (signedIn) {
            refreshGoogleDocs()
        } else {
            // The selection is cleared before the documents, which also switches off the import
            // option through the mapped flag.
            _selectedItemIdLiveData.value = null
            _googleDocsLiveData.value = null
        }
    }

    fun onItemSelected(driveId: String) {
        _selectedItemIdLiveData.value = driveId
    }

    fun onImportBtnClicked()  = viewModelScope.launch {

        // With nothing selected, the coroutine returns before the loading flag is set, so no
        // loading state is shown.
        val fileId = _selectedItemIdLiveData.value ?: return@launch

        try {
            _loadingStateLiveData.value = true

            val text = withContext(Dispatchers.IO) {
                googleDriveRepository.getGoogleDocAsPlainText(fileId)
            }

            _eventsLiveData.value =
                Event(CloudImportDialogEvent.OnDocumentTextReady(text))

        } catch (e: Exception) {
            _eventsLiveData.value = Event(CloudImportDialogEvent.ShowConnectionProblemsToast)
        } finally {
            // Runs after both success and failure, so the loading flag always ends as false.
            _loadingStateLiveData.value = false
        }
    }
}
