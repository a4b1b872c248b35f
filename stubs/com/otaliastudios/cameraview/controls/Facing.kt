// Part of the CameraView stand-in written for this app: which of the device's cameras films.
package com.otaliastudios.cameraview.controls

enum class Facing {
    BACK,
    FRONT
}
