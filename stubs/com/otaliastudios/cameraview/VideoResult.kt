// Part of the CameraView stand-in written for this app: a taken video. Only a recording made into a
// File has one; one made into a FileDescriptor has none.
package com.otaliastudios.cameraview

import java.io.File

class VideoResult internal constructor(private val videoFile: File?) {
    val file: File
        get() = videoFile ?: throw IllegalStateException("The video was recorded into a FileDescriptor, not a File")
}
