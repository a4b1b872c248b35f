/*
 * Builds the resolution list by merging two TeleprompterRepository streams, the supported video
 * sizes and the chosen resolution, in a MediatorLiveData. Each update to either source stores the
 * latest value and rebuilds the whole list, marking the entry that equals the chosen resolution.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.settings.resolution

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.model.repository.TeleprompterRepository
import ua.ralsalia.speechway.view.screen.teleprompter.settings.VSelectableItem

class ResolutionSettingsViewModel(
    private val teleprompterRepository: TeleprompterRepository,
    private val appRepository: AppRepository
) : ViewModel() {

    val itemsLiveData: LiveData<List<VSelectableItem<String>>> by lazy {
        MediatorLiveData<List<VSelectableItem<String>>>().apply {
            // Latest value from each source; each stays null until its source emits, so no list is
            // published before both have arrived.
            var supportedVideoSizes: Set<String>? = null
            var videoResolution: String? = null

            // Emits only once both sources have delivered a value
            fun tryEmit() {
                val sizes = supportedVideoSizes
                val resolution = videoResolution

                if (sizes != null && resolution != null) {
                    // Example: sizes {"1280x720", "1920x1080"} with resolution "1920x1080" give
                    // two items with only the second selected; if no size matches, none is
                    // selected.
                    value = sizes.map { size ->
                        VSelectableItem(
                            content = size,
                            titleResId = R.string.telepromper_video_resolution,
                            isPremiumLocked = false,
                            isSelected = size == resolution,
                            id = size
                        )
                    }
                }
            }

            addSource(teleprompterRepository.supportedVideoSizesLiveData) {
                supportedVideoSizes = it
                tryEmit()
            }

            addSource(teleprompterRepository.videoResolutionLiveData) {
                videoResolution = it
                tryEmit()
            }
        }
    }
}
