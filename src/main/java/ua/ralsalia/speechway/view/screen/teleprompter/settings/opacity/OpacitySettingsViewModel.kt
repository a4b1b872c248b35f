/*
 * Hands the repository's premium-status LiveData to the opacity settings screen to observe.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.settings.opacity

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import ua.ralsalia.speechway.model.repository.AppRepository

class OpacitySettingsViewModel(
    appRepository: AppRepository
) : ViewModel() {

    val isPremiumLiveData: LiveData<Boolean> = appRepository.isPremiumLiveData
}
