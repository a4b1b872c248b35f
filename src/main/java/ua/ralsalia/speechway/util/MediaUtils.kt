/*
 * Builds timestamped .mp4 file names and paths in the public DCIM directory, and asks the media
 * scanner to index a saved file.
 */
package ua.ralsalia.speechway.util

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import java.io.File
import java.text.Format
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class MediaUtils {
    companion object {
        const val MIME_VIDEO_MP4 = "video/mp4"

        /**
         * Names have one-second resolution, so two reads within the same second give the same
         * name.
         */
        private val formatter: Format = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.ENGLISH)
        /**
         * Resolved once, when the companion object is first used.
         */
        private val rootDirectory = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM)

        fun scanNewFile(context: Context, file: File, mimeType: String) {
            // Scans by path only, with null MIME types and no completion callback.
            MediaScannerConnection.scanFile(
                context, arrayOf(file.path),
                null, null)
        }

        val newVideoFileName: String
            get() {
                val c = Calendar.getInstance()
                val date = c.time
                return formatter.format(date) + ".mp4"
            }

        val newVideoFile: File
            get() {
                val c = Calendar.getInstance()
                val date = c.time

                return File(rootDirectory.toString() + "/" + formatter.format(date) + ".mp4")
            }
    }
}
