/*
 * Shows the onboarding pages as a horizontal RecyclerView list with a page indicator, and uses
 * OnboardingViewModel to advance and finish it. Each timer tick asks the view model for the next
 * position, which returns as a NextOnboardingPageEventType and is smooth-scrolled to. A scroll
 * listener reports each settled page back, so the next tick counts from the page the user actually
 * sees. The start button records completion through the view model, whose FinishOnboarding event
 * navigates to the reports screen. The back key finishes the whole activity.
 */
package ua.ralsalia.speechway.view.screen.onboarding

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator
import org.koin.androidx.viewmodel.ext.android.viewModel
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.OnboardingPage
import ua.ralsalia.speechway.model.FinishOnboarding
import ua.ralsalia.speechway.model.NextOnboardingPageEventType
import ua.ralsalia.speechway.model.OnboardingEventType
import ua.ralsalia.speechway.util.EventObserver
import ua.ralsalia.speechway.util.ScrollListener
import ua.ralsalia.speechway.util.disableBuggyTouchInterception
import ua.ralsalia.speechway.util.observeOnce
import ua.ralsalia.speechway.util.setupForHorizontalPages
import ua.ralsalia.speechway.view.component.TimerComponent

class OnboardingFragment : Fragment() {

  /**
   * Koin scopes this view model to the fragment, so position state outlives view recreation but
   * not the fragment itself.
   */
  private val viewModel by viewModel<OnboardingViewModel>()
  // Advances the pages automatically every seven seconds
  private val timerComponent = TimerComponent(
    7000L, 7000L
  ) { viewModel.onTimerTick() }
  /**
   * The order of this list fixes each page's adapter position, and its size is the count the view
   * model wraps around on.
   */
  private val onboardingPages = listOf(
    OnboardingPage.FIRST_PAGE,
    OnboardingPage.SECOND_PAGE,
    OnboardingPage.THIRD_PAGE,
    OnboardingPage.FOURTH_PAGE
  )

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // This runs before onViewCreated starts the timer, so the first tick already sees the real
    // page count instead of zero.
    viewModel.onPagesCountChanged(onboardingPages.size)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
    inflater.inflate(R.layout.onboarding_fragment, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    view.apply {
      // The root view must be focusable and focused in touch mode, or its key listener never
      // receives the back key.
      isFocusableInTouchMode = true
      requestFocus()
      setOnKeyListener { _, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          // Only the key release is handled and consumed, so one back press finishes the activity
          // once rather than on both down and up.
          if (event.action == KeyEvent.ACTION_UP) {
            onBackClicked()
            return@setOnKeyListener true
          }
        }

        // Every other key and back's ACTION_DOWN fall through to default handling.
        false
      }
    }

    requireView().findViewById<RecyclerView>(R.id.recyclerPages).apply {
      setupForHorizontalPages()
      disableBuggyTouchInterception()
      // The indicator is attached after the adapter is set so it sees the page count.
      adapter = PagesAdapter()
    }.also { recyclerView ->
      requireView().findViewById<IndefinitePagerIndicator>(R.id.pageIndicator)
        .attachToRecyclerView(recyclerView)
    }


    requireView().findViewById<MaterialButton>(R.id.btnYes).setOnClickListener {
      viewModel.onStartBtnClicked()
    }

    // Events are tied to viewLifecycleOwner so nothing reaches a destroyed view.
    viewModel.events.observe(viewLifecycleOwner, EventObserver { event: OnboardingEventType ->
      when (event) {
        is NextOnboardingPageEventType -> {
          requireView().findViewById<RecyclerView>(R.id.recyclerPages)
            ?.smoothScrollToPosition(event.position)
        }

        is FinishOnboarding -> {
          // The generated directions action is the only route out of onboarding besides back.
          NavHostFragment.findNavController(this).navigate(
            OnboardingFragmentDirections.actionReports()
          )
        }
      }
    })

    // Restores the last page once and keeps the view model informed about page changes
    viewModel.pagePositionState.observeOnce(this, Observer { position ->
      requireView().findViewById<RecyclerView>(R.id.recyclerPages)?.run {
        // The listener starts from the restored position, so reported positions stay relative to
        // where the list now stands.
        smoothScrollToPosition(position)
        addOnScrollListener(ScrollListener(position) { newPosition ->
          viewModel.onPagePositionChanged(newPosition)
        })
      }
    })
    // Ticks begin only once the list and observers exist to handle the resulting scroll events.
    timerComponent.startTimer()
  }

  private fun onBackClicked() {
    // Back closes the activity instead of popping the back stack, so the user cannot return to an
    // earlier screen from here.
    activity?.finish()
  }

  /**
   * The adapter is inner so it reads onboardingPages and the fragment's layoutInflater directly.
   */
  inner class PagesAdapter : RecyclerView.Adapter<ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
      ViewHolder(layoutInflater.inflate(R.layout.onboarding_item, parent, false))

    override fun getItemCount() = onboardingPages.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
      holder.bind(onboardingPages[position])
    }
  }

  inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Each page supplies three resource ids: headline text, subhead text and image.
     */
    fun bind(page: OnboardingPage) {
      itemView.apply {
        findViewById<AppCompatTextView>(R.id.textHeadline)
          .setText(page.headlineRes)
        findViewById<AppCompatTextView>(R.id.textSubhead)
          .setText(page.subheadRes)
        findViewById<AppCompatImageView>(R.id.image)
          .setImageResource(page.imageRes)
      }
    }
  }
}
