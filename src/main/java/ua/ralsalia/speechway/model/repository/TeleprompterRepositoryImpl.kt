/*
 * Resolves teleprompter layout and video settings by choosing between stored per-orientation or
 * per-camera values from the preferences source. The orientation-dependent members read
 * systemApiDataSource.currentOrientation at the moment they are accessed, and any orientation
 * other than portrait or landscape uses the portrait slot. The padding LiveData merge both
 * orientation sources but pass on only the one that matches the orientation at the time a source
 * emits. Camera-dependent values are picked by the stored camera type code. All other
 * PrefsDataSource members are delegated straight to prefsDataSource.
 */
package ua.ralsalia.speechway.model.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.switchMap
import org.jetbrains.anko.Orientation
import ua.ralsalia.speechway.model.datasource.api.SystemApiDataSource
import ua.ralsalia.speechway.model.datasource.prefs.PrefsDataSource
import ua.ralsalia.speechway.util.set
import ua.ralsalia.speechway.view.screen.teleprompter.modes.CameraType

class TeleprompterRepositoryImpl(
    private val prefsDataSource: PrefsDataSource,
    private val systemApiDataSource: SystemApiDataSource

) : TeleprompterRepository, PrefsDataSource by prefsDataSource {
    /**
     * Holds the side padding for the current orientation, so observers see one value whether the
     * device is in portrait or landscape.
     */
    override val horizontalPaddingLiveData = MediatorLiveData<Int>()

    override val topPaddingLiveData = MediatorLiveData<Int>()

    init {
        val topPaddingSetter: (Int) -> Unit = {
            topPaddingLiveData.set(it)
        }
        // The orientation check runs when a source emits, not when the device rotates. A landscape
        // change made while in portrait is dropped, and this value stays stale until the matching
        // source emits again.
        topPaddingLiveData.addSource(prefsDataSource.portraitTopPaddingLiveData) {
            if (systemApiDataSource.currentOrientation == Orientation.PORTRAIT) topPaddingSetter(it)
        }
        topPaddingLiveData.addSource(prefsDataSource.landscapeTopPaddingLiveData) {
            if (systemApiDataSource.currentOrientation == Orientation.LANDSCAPE) topPaddingSetter(it)
        }

        val horizontalPaddingSetter: (Int) -> Unit = {
            horizontalPaddingLiveData.set(it)
        }
        horizontalPaddingLiveData.addSource(prefsDataSource.portraitSidePaddingLiveData) {
            if (systemApiDataSource.currentOrientation == Orientation.PORTRAIT) horizontalPaddingSetter(it)
        }
        horizontalPaddingLiveData.addSource(prefsDataSource.landscapeSidePaddingLiveData) {
            if (systemApiDataSource.currentOrientation == Orientation.LANDSCAPE) horizontalPaddingSetter(it)
        }
    }

    override val minTextContentWidth: Int
        get() = systemApiDataSource.minTextContentWidth

    /**
     * Reads and writes follow the orientation at call time, so a position written in landscape is
     * read back only while in landscape.
     */
    override var widgetPosition: Pair<Int, Int>
        get() = when (systemApiDataSource.currentOrientation) {
            Orientation.PORTRAIT -> prefsDataSource.widgetPortraitPosition
            Orientation.LANDSCAPE -> prefsDataSource.widgetLandscapePosition
            else -> prefsDataSource.widgetPortraitPosition
        }
        set(value) {
            when (systemApiDataSource.currentOrientation) {
                Orientation.PORTRAIT -> prefsDataSource.widgetPortraitPosition = value
                Orientation.LANDSCAPE -> prefsDataSource.widgetLandscapePosition = value
                else -> prefsDataSource.widgetPortraitPosition = value
            }
        }

    override var widgetSize: Pair<Int, Int>
        get() = when (systemApiDataSource.currentOrientation) {
            Orientation.PORTRAIT -> prefsDataSource.widgetPortraitSize
            Orientation.LANDSCAPE -> prefsDataSource.widgetLandscapeSize
            else -> prefsDataSource.widgetPortraitSize
        }
        set(value) {
            when (systemApiDataSource.currentOrientation) {
                Orientation.PORTRAIT -> prefsDataSource.widgetPortraitSize = value
                Orientation.LANDSCAPE -> prefsDataSource.widgetLandscapeSize = value
                else -> prefsDataSource.widgetPortraitSize = value
            }
        }

    /**
     * Returns a different LiveData depending on the orientation at access time. An observer
     * attached before a rotation keeps following the old orientation's source.
     */
    override val widgetSizeLiveData: LiveData<Pair<Int, Int>>
        get() = when (systemApiDataSource.currentOrientation) {
            Orientation.PORTRAIT -> prefsDataSource.widgetPortraitSizeLiveData
            Orientation.LANDSCAPE -> prefsDataSource.widgetLandscapeSizeLiveData
            else -> prefsDataSource.widgetPortraitSizeLiveData
        }

    override val widgetPositionLiveData: LiveData<Pair<Int, Int>>
        get() = when (systemApiDataSource.currentOrientation) {
            Orientation.PORTRAIT -> prefsDataSource.widgetPortraitPositionLiveData
            Orientation.LANDSCAPE -> prefsDataSource.widgetLandscapePositionLiveData
            else -> prefsDataSource.widgetPortraitPositionLiveData
        }


    override var topPadding: Int
        get() = when (systemApiDataSource.currentOrientation) {
            Orientation.PORTRAIT -> prefsDataSource.portraitTopPadding
            Orientation.LANDSCAPE -> prefsDataSource.landscapeTopPadding
            else -> prefsDataSource.portraitTopPadding
        }
        set(value) {
            when (systemApiDataSource.currentOrientation) {
                // Assigns through the delegated PrefsDataSource members, which write to the same
                // prefsDataSource fields that the getter reads.
                Orientation.PORTRAIT -> portraitTopPadding = value
                Orientation.LANDSCAPE -> landscapeTopPadding = value
                else -> portraitTopPadding = value
            }
        }

    /**
     * Read-only, unlike topPadding, so side padding can only be changed through the delegated
     * per-orientation properties.
     */
    override val horizontalPadding: Int
        get() = when (systemApiDataSource.currentOrientation) {
            Orientation.PORTRAIT -> prefsDataSource.portraitSidePadding
            Orientation.LANDSCAPE -> prefsDataSource.landscapeSidePadding
            else -> prefsDataSource.portraitSidePadding
        }

    override val indicatorHeight: Int
        get() {
            // The result is the larger of this minimum and the text line height, which is
            // truncated to an Int. For example, a line height of 42.7 with a minimum of 48 gives
            // 48, and a line height of 60.2 gives 60.
            val fixedIndicatorHeight = systemApiDataSource.minIndicatorHeight
            val textLineHeight = textLineHeight.toInt()
            return if (textLineHeight >= fixedIndicatorHeight) textLineHeight else fixedIndicatorHeight
        }

    /**
     * Each get and set looks up the current camera type, so writing while the front camera is
     * selected leaves the back resolution untouched.
     */
    override var videoResolution: String
        get() = when (CameraType.fromCode(cameraType)) {
            CameraType.FRONT -> videoResolutionFront
            CameraType.BACK -> videoResolutionBack
        }
        set(value) {
            when (CameraType.fromCode(cameraType)) {
                CameraType.FRONT -> videoResolutionFront = value
                CameraType.BACK -> videoResolutionBack = value
            }
        }

    /**
     * Built lazily, so every caller shares one mediator and its three source subscriptions instead
     * of creating new ones on each access.
     */
    override val videoResolutionLiveData: LiveData<String> by lazy {
        MediatorLiveData<String>().let {

            // These locals cache the latest value from each source, because every mediator
            // callback delivers only one of the three inputs.
            var _cameraType: Int? = null
            var _videoResolutionFront: String? = null
            var _videoResolutionBack: String? = null

            // Emits the resolution of the selected camera once it is known
            val emitValue = {
                if (_cameraType != null) {
                    val value = when (CameraType.fromCode(_cameraType!!)) {
                        CameraType.FRONT -> _videoResolutionFront
                        CameraType.BACK -> _videoResolutionBack
                    }
                    // Emits only once the camera type is known and the selected camera's
                    // resolution has arrived. A front resolution that comes in before the camera
                    // type is held and emitted when the type arrives, and a missing value keeps
                    // the previous emission.
                    if (value != null) it.value = value
                }
            }

            it.addSource(cameraTypeLiveData) {
                _cameraType = it
                emitValue()
            }
            it.addSource(videoResolutionFrontLiveData) {
                _videoResolutionFront = it
                emitValue()
            }
            it.addSource(videoResolutionBackLiveData) {
                _videoResolutionBack = it
                emitValue()
            }


            it
        }
    }

    /**
     * Creates a new switchMap on every access. Whenever the camera type changes, it drops the old
     * camera's sizes source and follows the sizes of the newly selected camera.
     */
    override val supportedVideoSizesLiveData: LiveData<Set<String>>
        get() = cameraTypeLiveData.switchMap {
            when (CameraType.fromCode(it)) {
                CameraType.FRONT -> supportedVideoSizesFrontLiveData
                CameraType.BACK -> supportedVideoSizesBackLiveData
            }
        }

    /**
     * Routes by the current camera code in the same way as videoResolution, so each camera keeps
     * its own stored set.
     */
    override var supportedVideoSizes: Set<String>
        get() = when (CameraType.fromCode(cameraType)) {
            CameraType.FRONT -> supportedVideoSizesFront
            CameraType.BACK -> supportedVideoSizesBack
        }
        set(value) {
            when (CameraType.fromCode(cameraType)) {
                CameraType.FRONT -> supportedVideoSizesFront = value
                CameraType.BACK -> supportedVideoSizesBack = value
            }
        }
}
