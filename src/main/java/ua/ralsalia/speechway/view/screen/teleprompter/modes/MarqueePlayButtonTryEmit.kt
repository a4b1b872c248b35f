/*
 * Derives play-button visibility from three shared nullable boxes that the three observers fill
 * and invoke it after every write.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.modes

import androidx.lifecycle.MediatorLiveData
import kotlin.jvm.internal.Ref

/**
 * combine 3 sources: :controlsVisible, :flipDelayEnabled, :doneBtnVisible
 */
internal class MarqueePlayButtonTryEmit(
    private val data: MediatorLiveData<VisibleState>,
    private val controlsVisible: Ref.ObjectRef<Boolean?>,
    private val flipDelayEnabled: Ref.ObjectRef<Boolean?>,
    private val doneBtnVisible: Ref.ObjectRef<Boolean?>
    ) : () -> Unit {
    /**
     * Nothing is emitted until every box holds a value, so the mediator keeps its previous value
     * meanwhile. Example: controls true, flip delay false and done false give visible, while flip
     * delay true gives hidden.
     */
    override fun invoke() {
        if (controlsVisible.element != null
            && flipDelayEnabled.element != null
            && doneBtnVisible.element != null
        ) {
            val isVisible = controlsVisible.element == true
                    && flipDelayEnabled.element == false
                    && doneBtnVisible.element == false

            data.value = VisibleState(isVisible)
        }
    }
}
