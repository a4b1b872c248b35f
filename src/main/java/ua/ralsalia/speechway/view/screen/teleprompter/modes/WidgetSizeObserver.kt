package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import kotlin.jvm.internal.Ref

class WidgetSizeObserver(
    private val thisApply: MediatorLiveData<Pair<Int, Int>?>,
    private val emited: Ref.BooleanRef
) : Observer<Pair<Int, Int>> {
    override fun onChanged(value: Pair<Int, Int>) {
        // The first change is swallowed as null, and later changes pass through unchanged.
        thisApply.value = if (emited.element) value else null
        emited.element = true
    }
}
