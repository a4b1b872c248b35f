/*
 * Passes widget position pairs into a mediator LiveData, but the first change it sees becomes
 * null.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import kotlin.jvm.internal.Ref

class WidgetPositionObserver(
    private val liveData: MediatorLiveData<Pair<Int, Int>?>,
    private val emitted: Ref.BooleanRef
) : Observer<Pair<Int, Int>> {
    override fun onChanged(value: Pair<Int, Int>) {
        liveData.value = if (emitted.element) value else null
        // The flag is set after the write, so the first change gives null and the second is the
        // first to pass through.
        emitted.element = true
    }
}
