/*
 * Recomputes the indicator height from the shared line height and style references and publishes
 * it to the mediator, so either observer can trigger it.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.MediatorLiveData

import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

import ua.ralsalia.speechway.IndicatorStyle

internal class IndicatorLineHeightUpdater(
    private val liveData: MediatorLiveData<IndicatorLineHeightState>,
    private val lineHeight: Ref.ObjectRef<Float?>,
    private val indicatorStyle: Ref.ObjectRef<String?>,
) : () -> Unit {
    override fun invoke() {
        // Returns without publishing until both references hold a value; for example, height 20.4
        // with WIDE_LINE rounds to 20, giving 60.
        val height = lineHeight.element ?: return
        val style = indicatorStyle.element ?: return
        // A wide line spans three text lines; every other style uses a fixed height of 2
        val result = when (IndicatorStyle.valueOf(style)) {
            IndicatorStyle.WIDE_LINE -> height.roundToInt() * 3
            else -> 2
        }
        liveData.value = IndicatorLineHeightState(result)
    }
}
