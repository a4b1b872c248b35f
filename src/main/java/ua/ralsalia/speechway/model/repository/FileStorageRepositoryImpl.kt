/*
 * Provides places to write recorded video and makes the results visible to other apps. On API 29+
 * the flow is createPendingVideoFile, then getFileDescriptorForUri, whose ParcelFileDescriptor is
 * kept in openDescriptors, then releasePendingStatusFromFile, which closes it and clears the
 * pending flag. On older devices a DCIM File is created, then scanned or exposed through a
 * FileProvider URI.
 */
package ua.ralsalia.speechway.model.repository

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileDescriptor
import ua.ralsalia.speechway.util.MediaUtils
import ua.ralsalia.speechway.view.screen.teleprompter.modes.CameraModeViewModel
import ua.ralsalia.speechway.view.screen.teleprompter.modes.releaseCapturedVideo

class FileStorageRepositoryImpl(private val context: Context) : FileStorageRepository {

    /**
     * The descriptors handed to the camera stay open until their entry is released.
     */
    private val openDescriptors = mutableMapOf<Uri, ParcelFileDescriptor>()

    /**
     * IS_PENDING 1 keeps the new DCIM entry hidden from other apps until
     * releasePendingStatusFromFile clears it.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    override fun createPendingVideoFile(fileName: String): Uri {
        val values = ContentValues().apply {
            put(MediaStore.Video.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Video.Media.MIME_TYPE, MediaUtils.MIME_VIDEO_MP4)
            put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
            put(MediaStore.Video.Media.IS_PENDING, 1)
        }
        return context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
            ?: throw IllegalStateException("The media store refused a new video entry")
    }

    override fun getFileDescriptorForUri(uri: Uri): FileDescriptor {
        // The file is opened in "w" mode, and the descriptor is kept so the raw FileDescriptor
        // stays valid while the camera writes.
        val descriptor = context.contentResolver.openFileDescriptor(uri, "w")
            ?: throw IllegalStateException("No file behind $uri")
        openDescriptors[uri] = descriptor
        return descriptor.fileDescriptor
    }

    override fun createVideoFileForLegacyStorage(fileName: String): File {
        // Only the path is returned and no file is created; mkdirs does nothing if DCIM already
        // exists.
        val directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        directory.mkdirs()
        return File(directory, fileName)
    }

    override suspend fun saveCapturedVideo(uri: Uri, viewModel: CameraModeViewModel) {
        viewModel.releaseCapturedVideo(uri)
    }

    override fun makeFileVisibleAsMediaResource(file: File) {
        MediaUtils.scanNewFile(context, file, MediaUtils.MIME_VIDEO_MP4)
    }

    /**
     * The authority is the package name plus ".provider" and must match the manifest's provider
     * declaration.
     */
    override fun getUriForFile(file: File): Uri =
        FileProvider.getUriForFile(context, context.packageName + ".provider", file)

    override fun releasePendingStatusFromFile(uri: Uri) {
        // The descriptor is closed before the entry is published; below API 29 closing is the only
        // step taken.
        openDescriptors.remove(uri)?.close()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues().apply { put(MediaStore.Video.Media.IS_PENDING, 0) }
            context.contentResolver.update(uri, values, null, null)
        }
    }
}
