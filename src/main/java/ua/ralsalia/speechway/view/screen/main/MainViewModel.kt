/*
 * Turns the repository's onboarding-shown flag into OnboardingState values for the main activity
 * to observe.
 */
package ua.ralsalia.speechway.view.screen.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import ua.ralsalia.speechway.model.repository.AppRepository

class MainViewModel(appRepository: AppRepository) : ViewModel() {

    /**
     * The mapping runs only while the result has active observers.
     */
    val onBoardingStateLiveData: LiveData<OnboardingState> = Transformations.map(appRepository.isOnboardingShownLiveData) {
        OnboardingState(
            it
        )
    }
}
