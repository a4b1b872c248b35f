/*
 * Turns accelerometer and magnetometer readings into one of four screen angles (0, 90, 180 or 270)
 * and reports each change to rotationChangedListener together with a start angle. The
 * isSensorEnabled observer registers the sensor listeners while the lifecycle is resumed and
 * removes them on pause. Every sensor event stores its reading and recomputes the orientation from
 * the latest values of both sensors.
 */
package ua.ralsalia.speechway.view.component

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.util.Log
import android.view.Display
import android.view.Surface
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlin.properties.Delegates
import org.jetbrains.anko.AnkoLogger

class RotationLifecycleComponent(private val sensorManager: SensorManager,
                                 private val display: Display,
                                 private val rotationChangedListener: (startAngle: Float, angle: Float) -> Unit): LifecycleObserver, AnkoLogger {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun enableSensor() {
        Log.d("L", "enableSensor")
        isSensorEnabled =  true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun disableSensor() {
        Log.d("L", "disableSensor")
        isSensorEnabled = false
    }

    /**
     * Acts only on a real change, so a repeated resume or pause does not register or unregister
     * twice.
     */
    private var isSensorEnabled : Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            if (newValue) registerListeners()
            else unregisterListeners()
        }
    }

    /**
     * Holds the last angle reported to the listener. It starts at 0, so a first computed angle of
     * 0 is not reported.
     */
    var lastRotationAngle = 0f

    /**
     * These buffers are reused on every event. A sensor that is missing or has not reported yet
     * leaves its reading at zeros.
     */
    private val accelerometerReading = FloatArray(3)
    private val magnetometerReading = FloatArray(3)
    private val rotationMatrix = FloatArray(9)
    private val orientationAngles = FloatArray(3)

    private val sensorEventListener = object : SensorEventListener {
        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

        override fun onSensorChanged(event: SensorEvent) {
            if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
                System.arraycopy(event.values, 0, accelerometerReading,
                    0, accelerometerReading.size)
            } else if (event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
                System.arraycopy(event.values, 0, magnetometerReading,
                    0, magnetometerReading.size)
            }
            updateOrientationAngles()
        }
    }

    private fun registerListeners() {
        // Both sensors share one listener. getDefaultSensor returns null when the device lacks a
        // sensor, and that sensor is then not registered.
        sensorManager.also { sensorManager ->
            sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.also { accelerometer ->
                sensorManager.registerListener(sensorEventListener,
                    accelerometer, SensorManager.SENSOR_DELAY_NORMAL, SensorManager.SENSOR_DELAY_UI)
            }
            sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)?.also { magneticField ->
                sensorManager.registerListener(sensorEventListener,
                    magneticField, SensorManager.SENSOR_DELAY_NORMAL, SensorManager.SENSOR_DELAY_UI)
            }
        }
        isSensorEnabled = true
    }

    private fun unregisterListeners() {
        sensorManager.unregisterListener(sensorEventListener)
    }

    fun updateOrientationAngles() {
        SensorManager.getRotationMatrix(rotationMatrix, null,
            accelerometerReading, magnetometerReading)

        var adjuctedRotationMatrix = FloatArray(9)
        // Remaps device axes to screen axes for the current display rotation, so the angles below
        // follow how the screen is shown rather than the device's natural orientation.
        when (display.rotation) {
            Surface.ROTATION_0 -> adjuctedRotationMatrix = rotationMatrix.copyOf()
            Surface.ROTATION_90 -> SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_Y,
                SensorManager.AXIS_MINUS_X, adjuctedRotationMatrix)
            Surface.ROTATION_180 -> SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_MINUS_X,
                SensorManager.AXIS_MINUS_Y, adjuctedRotationMatrix)
            Surface.ROTATION_270 -> SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_MINUS_Y,
                SensorManager.AXIS_X, adjuctedRotationMatrix)
        }
        // getOrientation fills azimuth, pitch and roll in radians, so the ±1 limits below mean
        // about 57 degrees of tilt.
        SensorManager.getOrientation(adjuctedRotationMatrix, orientationAngles)
        val pitchOrientation = orientationAngles[1]
        val rollOrientation = orientationAngles[2]
        // Pitch is checked before roll, so a strong forward or back tilt wins. With both inside
        // ±1, the result is null and the last angle is kept. For example, pitch 0.2 and roll -1.3
        // give 90.
        val angle = when {
            pitchOrientation > 1f -> 180f
            pitchOrientation < -1f -> 0f
            else -> when {
                rollOrientation > 1f -> 270f
                rollOrientation < -1f -> 90f
                else -> null
            }
        }
        // Only a changed angle is reported, and it is stored afterwards so that the next diff is
        // measured from it.
        angle?.takeIf { it != lastRotationAngle }?.let {
            val diff = it - lastRotationAngle
            // The start value gives the listener the short way round. From 270 to 0, diff is -270,
            // so the start is -90. From 0 to 270, diff is 270, so the start is 360. Otherwise it
            // starts from the previous angle, as for a half turn such as 90 to 270.
            val startDiff = when {
                diff < -180f -> -90f
                diff > 180f -> 360f
                else -> lastRotationAngle
            }
            rotationChangedListener(startDiff, it)
            lastRotationAngle = it
        }
    }
}
