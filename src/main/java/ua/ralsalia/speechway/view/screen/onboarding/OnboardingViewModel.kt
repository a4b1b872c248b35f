/*
 * Tracks the visible onboarding page and the page count, and turns timer ticks and the start
 * button into one-shot events for the fragment. Positions enter only through
 * onPagePositionChanged, and the count only through onPagesCountChanged.
 */
package ua.ralsalia.speechway.view.screen.onboarding

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ua.ralsalia.speechway.model.FinishOnboarding
import ua.ralsalia.speechway.model.NextOnboardingPageEventType
import ua.ralsalia.speechway.model.OnboardingEventType
import ua.ralsalia.speechway.model.repository.AppRepository
import ua.ralsalia.speechway.util.Event
import ua.ralsalia.speechway.util.asMutableLiveData
import ua.ralsalia.speechway.util.set

class OnboardingViewModel(val appRepository: AppRepository) : ViewModel() {

  private var currentPosition = 0
  var pagesCount = 0
  val events = MutableLiveData<Event<OnboardingEventType>>()
  val pagePositionState = 0.asMutableLiveData()

  fun onTimerTick() {
    // Wraps past the last page: with 4 pages, position 3 gives 4, which is not below 4, so it
    // becomes 0; with a count of 0 every tick yields 0.
    val nextPosition = currentPosition.inc().run { if (this >= pagesCount) 0 else this }
    events set Event(NextOnboardingPageEventType(nextPosition))
  }

  fun onPagesCountChanged(count: Int) {
    pagesCount = count
  }

  fun onPagePositionChanged(newPosition: Int) {
    currentPosition = newPosition
  }

  fun onStartBtnClicked() {
    // The flag is saved before the finish event is emitted.
    appRepository.setIsOnboardingShown(true)
    events set Event(FinishOnboarding)
  }
}
