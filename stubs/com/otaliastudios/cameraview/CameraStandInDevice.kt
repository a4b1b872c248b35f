// Part of the CameraView stand-in written for this app: the camera device, that is what the lens films.
// A recording holds these bytes; tests may give the device other footage.
package com.otaliastudios.cameraview

object CameraStandInDevice {
    var footage: ByteArray = "stand-in camera footage".toByteArray()
}
