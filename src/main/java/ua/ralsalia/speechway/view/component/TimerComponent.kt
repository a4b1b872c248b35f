/*
 * Runs onTick on the UI thread at a fixed rate while the timer is marked running, and pauses it
 * with the observed lifecycle. Setting the running flag schedules or cancels the task only when
 * the value actually changes. ON_STOP cancels the schedule but leaves the flag set, so the next
 * ON_START schedules it again.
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

class TimerComponent(
  private val delay: Long = 0L,
  private val period: Long = 1000L,
  val onTick: () -> Unit
) : LifecycleObserver, AnkoLogger {

  private var timer: Timer? = Timer()

  /**
   * Assigning the current value again does nothing, so repeated startTimer calls do not stack
   * tasks.
   */
  private var isRunning: Boolean by Delegates.observable(false) { _, oldValue: Boolean, newValue: Boolean ->
    if (oldValue != newValue) if (newValue) run() else finish()
  }

  fun startTimer() {
    isRunning = true
  }

  fun stopTimer() {
    isRunning = false
  }

  fun isTimerRunning() = isRunning

  /**
   * A timer started before ON_START is already scheduled, so its schedule is replaced rather than
   * joined by a second task.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  private fun start() {
    if (isRunning) {
      finish()
      run()
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  private fun stop() {
    if (isRunning) finish()
  }

  internal fun run() {
    timer?.scheduleAtFixedRate(
      object : TimerTask() {
        override fun run() {
          // Each tick goes from the Timer thread through doAsync to the UI thread, so onTick may
          // touch views.
          doAsync { uiThread { onTick() } }
        }
      },
      delay, period
    )
  }

  internal fun finish() {
    timer?.cancel()
    // a cancelled Timer can't be scheduled again
    timer = Timer()
  }

}
