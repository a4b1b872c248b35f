package ua.ralsalia.speechway.view.screen.teleprompter.modes

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ua.ralsalia.speechway.util.Event

/**
 * The pending-status release runs on the IO dispatcher, and the snackbar event is posted only
 * after it finishes.
 */
suspend fun CameraModeViewModel.releaseCapturedVideo(uri: Uri) {
    withContext(Dispatchers.IO) {
        fileStorageRepository.releasePendingStatusFromFile(uri)
    }
    _showVideoSnackBarEvent.value = Event(ShowVideoSnackBarEvent(value = uri))
    // Reset the current video URI as it has been released
    currentVideoUri = null
}
