// Stand-in for CameraView 2.7.2 (com.otaliastudios.cameraview), written for this app. The served library
// can't open a camera under Robolectric (its engine fails on the shadowed camera parameters, and its
// preview surface is never created), so this plain device stand-in takes its place: bound to a lifecycle
// it opens on resume, once the camera permission is granted, and closes on pause; it records by writing
// the device's footage (CameraStandInDevice) into the file or descriptor the app hands it, and reports
// the recording's start, its end and the taken video to its listeners on the main thread.
package com.otaliastudios.cameraview

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.otaliastudios.cameraview.controls.Facing
import java.io.File
import java.io.FileDescriptor
import java.io.FileOutputStream
import java.util.concurrent.CopyOnWriteArrayList

class CameraView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val listeners = CopyOnWriteArrayList<CameraListener>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var lifecycle: Lifecycle? = null
    /** The File or FileDescriptor being recorded into; null while not recording. */
    private var videoTarget: Any? = null

    /** Which camera films; changing it while open switches cameras. */
    var facing: Facing = Facing.BACK

    /** True from open (the bound lifecycle resumed with the camera permission granted) until close. */
    var isOpened = false
        private set

    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> open()
            Lifecycle.Event.ON_PAUSE -> close()
            Lifecycle.Event.ON_DESTROY -> setLifecycleOwner(null)
            else -> Unit
        }
    }

    fun addCameraListener(listener: CameraListener) {
        listeners.add(listener)
    }

    /** Opens and closes with the owner's lifecycle from now on; binding again replaces the owner. */
    fun setLifecycleOwner(owner: LifecycleOwner?) {
        lifecycle?.removeObserver(lifecycleObserver)
        lifecycle = owner?.lifecycle
        lifecycle?.addObserver(lifecycleObserver)
    }

    private fun open() {
        isOpened = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }

    private fun close() {
        stopVideo()
        isOpened = false
    }

    fun takeVideo(file: File) = startVideo(file)

    fun takeVideo(fileDescriptor: FileDescriptor) = startVideo(fileDescriptor)

    private fun startVideo(target: Any) {
        // A closed camera films nothing, and one recording runs at a time.
        if (!isOpened || videoTarget != null) return
        videoTarget = target
        mainHandler.post { listeners.forEach { it.onVideoRecordingStart() } }
    }

    /** Ends the recording: the footage goes into the target, then the end and the video are reported. */
    fun stopVideo() {
        val target = videoTarget ?: return
        videoTarget = null
        when (target) {
            is File -> target.writeBytes(CameraStandInDevice.footage)
            // the descriptor belongs to the app, which closes it: the stream is not closed here
            is FileDescriptor -> FileOutputStream(target).write(CameraStandInDevice.footage)
        }
        mainHandler.post {
            listeners.forEach { it.onVideoRecordingEnd() }
            val result = VideoResult(target as? File)
            listeners.forEach { it.onVideoTaken(result) }
        }
    }
}
