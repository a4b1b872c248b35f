// Part of the CameraView stand-in written for this app: the callbacks a CameraView reports recordings
// to, on the main thread. Each does nothing unless overridden.
package com.otaliastudios.cameraview

abstract class CameraListener {
    open fun onVideoRecordingStart() {}

    open fun onVideoRecordingEnd() {}

    open fun onVideoTaken(result: VideoResult) {}
}
