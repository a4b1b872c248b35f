/*
 * Defines the contract between the marquee widget view and its view model: the view reports drag,
 * resize, button and seek bar input through the on* callbacks, and observes LiveData for position,
 * size, enabled flags, visibility and background.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.view

import androidx.lifecycle.LiveData

import ua.ralsalia.speechway.util.Event
import ua.ralsalia.speechway.view.screen.teleprompter.modes.SetSizeEvent
import ua.ralsalia.speechway.view.screen.teleprompter.modes.SetSpeedEvent
import ua.ralsalia.speechway.view.screen.teleprompter.modes.VisibleState

interface MarqueeWidgetViewModelDelegate {

    fun onWidgetPositionChanged(x: Int, y: Int)

    fun onWidgetSizesChanged(w: Int, h: Int)

    fun onBtnDoneClicked()

    fun onBtnSizeClicked()

    fun onBtnSpeedClicked()

    fun onSeekBarProgressChange(progress: Float)

    /**
     * Holds an Int pair of the same shape as the x and y passed to onWidgetPositionChanged.
     */
    val widgetPositionLiveData: LiveData<Pair<Int, Int>>

    val widgetSizeLiveData: LiveData<Pair<Int, Int>>

    val speedSettingEnabledLiveData: LiveData<Boolean>

    val sizeSettingEnabledLiveData: LiveData<Boolean>

    val marqueeSeekBarVisibleState: LiveData<VisibleState>

    val marqueeDoneButtonVisibleState: LiveData<VisibleState>

    val widgetBackgroundState: LiveData<WidgetBackgroundState>

    /**
     * Size and speed requests are wrapped in Event, unlike the state streams above.
     */
    val setSizeEvent: LiveData<Event<SetSizeEvent>>

    val setSpeedEvent: LiveData<Event<SetSpeedEvent>>
}
