/*
 * Declares the teleprompter's settings on top of every PrefsDataSource preference. It adds layout
 * values (paddings, minimum text width, indicator height), the widget's position and size as pairs
 * of Ints, and the video resolution with its supported sizes. Several of these come both as a
 * plain property for direct reads or writes and as a LiveData for observers. The instance comes
 * from RepositoryProvider.
 */
package ua.ralsalia.speechway.model.repository

import androidx.lifecycle.LiveData
import ua.ralsalia.speechway.model.datasource.prefs.PrefsDataSource
import ua.ralsalia.speechway.model.provider.RepositoryProvider

/**
 * The teleprompter's settings: every preference, plus the values that depend on the current
 * orientation or camera.
 */
interface TeleprompterRepository : PrefsDataSource {
    val horizontalPaddingLiveData: LiveData<Int>
    val topPaddingLiveData: LiveData<Int>
    val minTextContentWidth: Int

    var widgetPosition: Pair<Int, Int>
    var widgetSize: Pair<Int, Int>
    val widgetSizeLiveData: LiveData<Pair<Int, Int>>
    val widgetPositionLiveData: LiveData<Pair<Int, Int>>

    var topPadding: Int
    val horizontalPadding: Int
    val indicatorHeight: Int

    var videoResolution: String
    val videoResolutionLiveData: LiveData<String>
    val supportedVideoSizesLiveData: LiveData<Set<String>>
    var supportedVideoSizes: Set<String>

    companion object {
        fun getInstance(repositoryProvider: RepositoryProvider): TeleprompterRepository =
            repositoryProvider.teleprompterRepository
    }
}
