/*
 * Counts shaking time for a shake task from accelerometer callbacks. startDetection must run
 * first: it derives the threshold and duration from the task, builds and registers a
 * ShakeDetector, and posts zero progress. resumeDetection and stopDetection then register and
 * unregister that same detector, and the stopped flag makes late readings do nothing. While
 * readings meet the threshold, elapsed time is taken off the remaining time and progress is
 * posted. When the time runs out, the done state is posted once.
 */
package app.shake

import android.content.Context
import android.hardware.SensorManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.shake.sensor.AccelerometerListener
import app.shake.sensor.ShakeDetector
import com.belmenix.icantwakeup.model.entity.task.tasks.ShakeTask
import org.threeten.bp.Duration

class ShakeTaskViewModelImpl(private val task: ShakeTask) : ViewModel(), ShakeTaskViewModel {
    private var threshold = 0f
    private var timer: Duration = Duration.ZERO
    private var remainingMillis = 0L
    /**
     * -1 means there is no previous reading, so the first reading after start or resume subtracts
     * nothing.
     */
    private var lastShakeTime = -1L
    private var stopped = false

    override var initialOffset = null as Float?
    private lateinit var accelerometer: ShakeDetector

    override val progressState = MutableLiveData<Int>()
    override val doneState = MutableLiveData<Boolean>()
    override val calmState = MutableLiveData<Boolean>()

    private var alarmTriggered = false

    override fun startDetection(context: Context) {
        // The task force is squared and then compared with the sum of the three values each
        // reading delivers.
        this.threshold = (task.force * task.force).toFloat()
        this.timer = task.time
        this.remainingMillis = this.timer.toMillis()

        accelerometer = ShakeDetector(context)
            .also { it.listeners.add(object : AccelerometerListener.ShakeListener {
            override fun onAcceleration(x: Float, y: Float, z: Float) {
                if (stopped) return
                val sum = x + y + z

                // Time since the previous sensor reading; only counted while shaking hard enough
                val elapsedMillis = if (lastShakeTime != -1L) {
                    System.currentTimeMillis() - lastShakeTime
                } else {
                    0L
                }
                // Updated on every reading, calm or not, so a strong reading subtracts the gap
                // since the previous reading of either kind.
                lastShakeTime = System.currentTimeMillis()
                if (sum >= threshold) {
                    calmState.postValue(false)
                    remainingMillis -= elapsedMillis

                    if (remainingMillis <= 0L) {
                        // Keeps the done state from being posted more than once while readings
                        // keep arriving.
                        if (!alarmTriggered) {
                            doneState.postValue(true)
                            alarmTriggered = true
                        }
                    } else {
                        // Example: remainingMillis 15000 and timer.seconds 30 give (1 - 15 / 30) * 100 =
                        // 50.
                        progressState.postValue(((1f - remainingMillis / 1000f / timer.seconds) * 100).toInt())
                    }
                } else calmState.postValue(true)
            }
        }) }
        accelerometer.apply {
            enabled = true
            // The registered flag prevents a second registration; nothing is registered if the
            // detector has no sensor manager.
            if (!registered) {
                sensorManager?.let {
                    registered = true
                    it.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI)
                }
            }
        }
        // Posts 0 so the screen starts with an empty wave and 0 %.
        progressState.postValue(((0f) * 100).toInt())
    }

    override fun resumeDetection() {
        lastShakeTime = -1L
        stopped = false
        accelerometer.apply {
            enabled = true
            if (!registered) {
                sensorManager?.let {
                    registered = true
                    it.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI)
                }
            }
        }
    }

    override fun stopDetection() {
        stopped = true
        accelerometer.apply {
            enabled = false
            if (registered) {
                sensorManager?.let {
                    registered = false
                    it.unregisterListener(this)
                }
            }
        }
    }
}
