/*
 * Reads, writes and snapshots teleprompter settings by param for the settings panels. Each
 * SupportedTeleprompterParam maps to one LiveData and one property of TeleprompterRepository.
 * onStartEditParam stores the current value in originalParams. onFinishEditParam either writes
 * that value back or discards it, and it removes the entry in both cases, so the next start takes
 * a fresh snapshot.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import ua.ralsalia.speechway.IndicatorStyle
import ua.ralsalia.speechway.SupportedColorScheme
import ua.ralsalia.speechway.SupportedFont
import ua.ralsalia.speechway.SupportedTeleprompterParam
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.model.repository.TeleprompterRepository

class BaseSettingsViewModel(
    val teleprompterRepository: TeleprompterRepository,
    val appRepository: AppRepository
) : ViewModel() {

  /**
   * Holds one snapshot per param, present only between onStartEditParam and onFinishEditParam.
   * Each value is a Float, Int, String or Boolean, matching the type setParamValue accepts for
   * that param.
   */
  private val originalParams = mutableMapOf<SupportedTeleprompterParam, Any>()

  /**
   * Returns a star-projected LiveData, which the caller casts to the param's value type, for
   * example Float for TextSize or String for Font.
   */
  fun getParamValueLiveData(param: SupportedTeleprompterParam): LiveData<*> {
    return when (param) {

      SupportedTeleprompterParam.TextSize -> teleprompterRepository.textSizeLiveData
      SupportedTeleprompterParam.TextSpeed -> teleprompterRepository.textSpeedLiveData
      SupportedTeleprompterParam.PlayDelay -> teleprompterRepository.playDelayLiveData
      SupportedTeleprompterParam.FlipDelay -> teleprompterRepository.flippingDelayLiveData

      SupportedTeleprompterParam.PortraitPadding -> teleprompterRepository.portraitSidePaddingLiveData
      SupportedTeleprompterParam.LandscapePadding -> teleprompterRepository.landscapeSidePaddingLiveData

      SupportedTeleprompterParam.Font -> teleprompterRepository.fontLiveData
      SupportedTeleprompterParam.Indicator -> teleprompterRepository.indicatorStyleLiveData
      SupportedTeleprompterParam.Color -> teleprompterRepository.colorSchemeLiveData

      SupportedTeleprompterParam.TimerVisible -> teleprompterRepository.timerVisibilityLiveData
      SupportedTeleprompterParam.PageTitleVisible -> teleprompterRepository.pageNameVisibilityLiveData
      SupportedTeleprompterParam.PlayWhenRecordingStarts -> teleprompterRepository.playWhenRecordingStartsLiveData
      SupportedTeleprompterParam.WidgetOpacity -> teleprompterRepository.widgetOpacityLiveData

    }
  }

  /**
   * A value whose type does not match the param is ignored without error. For example, passing an
   * Int for TextSize leaves the setting unchanged. Font, Indicator and Color are stored as
   * Strings.
   */
  fun setParamValue(param: SupportedTeleprompterParam, value: Any) {
    when (param) {

      SupportedTeleprompterParam.TextSize -> if (value is Float) teleprompterRepository.textSize = value
      SupportedTeleprompterParam.TextSpeed -> if (value is Int) teleprompterRepository.textSpeed = value
      SupportedTeleprompterParam.PlayDelay -> if (value is Int) teleprompterRepository.playDelay = value
      SupportedTeleprompterParam.FlipDelay -> if (value is Int) teleprompterRepository.flippingDelay = value

      SupportedTeleprompterParam.PortraitPadding -> if (value is Int) teleprompterRepository.portraitSidePadding = value
      SupportedTeleprompterParam.LandscapePadding -> if (value is Int) teleprompterRepository.landscapeSidePadding = value

      SupportedTeleprompterParam.Font -> if (value is String) teleprompterRepository.font = value
      SupportedTeleprompterParam.Indicator -> if (value is String) teleprompterRepository.indicatorStyle = value
      SupportedTeleprompterParam.Color -> if (value is String) teleprompterRepository.colorScheme = value

      SupportedTeleprompterParam.TimerVisible -> if (value is Boolean) teleprompterRepository.timerVisibility = value
      SupportedTeleprompterParam.PageTitleVisible -> if (value is Boolean) teleprompterRepository.setPageNameVisibility(value)
      SupportedTeleprompterParam.PlayWhenRecordingStarts -> if (value is Boolean) teleprompterRepository.playWhenRecordingStarts = value
      SupportedTeleprompterParam.WidgetOpacity -> if (value is Int) teleprompterRepository.widgetOpacity = value

    }
  }

  fun onStartEditParam(param: SupportedTeleprompterParam) {
    // A start before the finish, as when the view is made again after a rotation, keeps the first
    // snapshot.
    if (param in originalParams) return
    // Premium-only params fall back to their free defaults for non-premium users
    originalParams[param] = when (param) {

      SupportedTeleprompterParam.TextSize -> teleprompterRepository.textSize
      SupportedTeleprompterParam.TextSpeed -> teleprompterRepository.textSpeed
      SupportedTeleprompterParam.PlayDelay -> teleprompterRepository.playDelay
      SupportedTeleprompterParam.FlipDelay -> teleprompterRepository.flippingDelay

      SupportedTeleprompterParam.PortraitPadding -> teleprompterRepository.portraitSidePadding
      SupportedTeleprompterParam.LandscapePadding -> teleprompterRepository.landscapeSidePadding

      // For example, a non-premium user whose stored font is not CLASSIC gets
      // SupportedFont.CLASSIC.name as the snapshot. Closing the panel then writes CLASSIC back
      // instead of the stored font.
      SupportedTeleprompterParam.Font -> if (appRepository.isPremium) teleprompterRepository.font else SupportedFont.CLASSIC.name
      SupportedTeleprompterParam.Indicator -> if (appRepository.isPremium) teleprompterRepository.indicatorStyle else IndicatorStyle.SIMPLE.name
      SupportedTeleprompterParam.Color -> if (appRepository.isPremium) teleprompterRepository.colorScheme else SupportedColorScheme.CLASSIC.name

      SupportedTeleprompterParam.TimerVisible -> teleprompterRepository.timerVisibility
      SupportedTeleprompterParam.PageTitleVisible -> teleprompterRepository.pageNameVisibility
      SupportedTeleprompterParam.PlayWhenRecordingStarts -> teleprompterRepository.playWhenRecordingStarts
      // For non-premium users the snapshot is 100, so restoring on close sets the widget opacity
      // to 100.
      SupportedTeleprompterParam.WidgetOpacity -> if (appRepository.isPremium) teleprompterRepository.widgetOpacity else 100

    }
  }

  /**
   * Call onStartEditParam for the param first. If the param has no snapshot, nothing is written
   * and the remove does nothing.
   */
  fun onFinishEditParam(param: SupportedTeleprompterParam, restoreOriginal: Boolean = false) {
    val originalParam = originalParams[param]
    // The restore reuses setParamValue, so the snapshot's runtime type must match the type
    // expected for the param. Every snapshot comes from the same repository property or from a
    // default of that type.
    if (restoreOriginal && originalParam != null) {
      setParamValue(param, originalParam)
    }
    originalParams.remove(param)
  }

}
