package app.shake.sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import java.util.Vector

/**
 * Turns accelerometer readings into squared per-axis changes between consecutive readings, as
 * com.velvatro.accelerometer.Accelerometer does. The caller registers and unregisters it with
 * sensorManager and keeps the registered flag.
 */
class ShakeDetector(context: Context) : SensorEventListener {

    val sensorManager: SensorManager? = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    val sensor: Sensor? = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

    val listeners: MutableList<AccelerometerListener.ShakeListener> = Vector()

    var enabled = false
    var registered = false

    private var running = false
    private var lastX = 0f
    private var lastY = 0f
    private var lastZ = 0f

    override fun onSensorChanged(event: SensorEvent) {
        if (!enabled) return
        val (x, y, z) = Triple(event.values[0], event.values[1], event.values[2])
        if (!running) {
            // The first reading only seeds the baseline.
            running = true
        } else {
            val dx = ((lastX - x) * (lastX - x)).let { if (it < NOISE) 0f else it }
            val dy = ((lastY - y) * (lastY - y)).let { if (it < NOISE) 0f else it }
            val dz = ((lastZ - z) * (lastZ - z)).let { if (it < NOISE) 0f else it }
            listeners.forEach { it.onAcceleration(dx, dy, dz) }
        }
        lastX = x
        lastY = y
        lastZ = z
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    private companion object {
        const val NOISE = 1.0f
    }
}
