package ua.ralsalia.speechway.model.repository

import android.net.Uri
import java.io.File
import java.io.FileDescriptor
import ua.ralsalia.speechway.view.screen.teleprompter.modes.CameraModeViewModel

/**
 * Where recorded videos are saved: a pending media-store entry (API 29+) or a DCIM file.
 */
interface FileStorageRepository {
    fun createPendingVideoFile(fileName: String): Uri

    fun getFileDescriptorForUri(uri: Uri): FileDescriptor

    fun createVideoFileForLegacyStorage(fileName: String): File

    suspend fun saveCapturedVideo(uri: Uri, viewModel: CameraModeViewModel)

    fun makeFileVisibleAsMediaResource(file: File)

    fun getUriForFile(file: File): Uri

    fun releasePendingStatusFromFile(uri: Uri)
}
