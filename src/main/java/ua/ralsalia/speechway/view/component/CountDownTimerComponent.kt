/*
 * Counts down whole seconds on a java.util.Timer, reporting each remaining value through onTick
 * and calling onFinished at zero. The isRunning observer schedules the timer when it turns true
 * and tears it down when it turns false. The ON_START and ON_STOP handlers pause and resume the
 * schedule while isRunning stays true.
 */
package ua.ralsalia.speechway.view.component

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import java.util.Timer
import java.util.TimerTask
import kotlin.properties.Delegates
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class CountDownTimerComponent(private val period: Long = 1000,
                              private val onTick: (Int) -> Unit,
                              private val onFinished: () -> Unit) : LifecycleObserver, AnkoLogger {

    internal var value = 0

    private var timer: Timer? = Timer()

    private var isRunning: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            if (newValue) run() else finish()
        }
    }

    fun startTimer(seconds: Int) {
        // One is added because the first tick fires at once and decrements before reporting. For
        // 3, the ticks report 3, 2, 1 and 0, and then onFinished runs. When the timer is already
        // running, only value is reset.
        value = seconds + 1
        isRunning = true
    }

    fun stopTimer() {
        isRunning = false
    }

    internal fun run() {
        timer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // Each tick is handed over to the UI thread
                doAsync {
                    uiThread {
                        // value and isRunning change only inside this UI-thread block, so reaching
                        // zero calls finish on the UI thread.
                        value--
                        if (value >= 0) onTick(value)
                        if (value == 0) {
                            isRunning = false
                            onFinished()
                        }
                    }
                }
            }
        }, 0L, period)
    }

    internal fun finish() {
        timer?.purge()
        timer?.cancel()
        timer = null
        // A cancelled Timer cannot schedule again, so a new one is made ready for the next run.
        timer = Timer()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun start() {
        if (isRunning) run()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun stop() {
        if (isRunning) finish()
    }
}
