/*
 * Base for the teleprompter settings panels. It inflates a shared frame with a title, a confirm
 * button and a close button, and loads the subclass layout into the frame's ViewStub. Subclasses
 * read and write values through BaseSettingsViewModel, so edits reach the repository while the
 * panel is open. Creating the view snapshots each param in editParams. Confirm drops the snapshots
 * and close writes them back, and both then call onBackFromSetting on the parent's view model.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LiveData
import kotlin.properties.Delegates
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.textResource
import org.jetbrains.anko.wrapContent
import org.koin.androidx.viewmodel.ext.android.viewModel
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.SupportedTeleprompterParam
import ua.ralsalia.speechway.util.navigation.FragmentNavigation
import ua.ralsalia.speechway.view.MainActivityFragment
import ua.ralsalia.speechway.view.screen.teleprompter.view.MainTeleprompterViewModel

/**
 * T must match the value type of every param in editParams, because the LiveData cast and
 * setParamValue rely on it.
 */
abstract class BaseSettingsFragment<T : Any> : MainActivityFragment(), AnkoLogger {

  abstract val contentResId: Int
  abstract val nameResId: Int
  abstract val editParams: List<SupportedTeleprompterParam>

  /**
   * Scoped to the parent fragment, so this panel and the teleprompter screen share one instance.
   */
  protected val sharedViewModel: MainTeleprompterViewModel by viewModel(from = {
    requireParentFragment()
  })

  protected val baseViewModel: BaseSettingsViewModel by viewModel()

  /**
   * Setting it marks the confirm button as selected, and the view must already exist at that
   * point. While it is true, confirm opens the promo dialog instead of saving.
   */
  var isPremiumItemSelected by Delegates.observable(false) { _, _, newValue ->
    view!!.findViewById<AppCompatImageView>(R.id.btnConfirm).isSelected = newValue
  }

  @Suppress("UNCHECKED_CAST")
  fun getParamValueLiveData(param: SupportedTeleprompterParam): LiveData<T> {
    return baseViewModel.getParamValueLiveData(param) as LiveData<T>
  }

  fun setParamValue(param: SupportedTeleprompterParam, value: T) {
    baseViewModel.setParamValue(param, value)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.teleprompter_settings_base_fragment, container, false).also { view ->
      view.layoutParams = ViewGroup.LayoutParams(
          layoutGrid.teleprompterSettingsWidth,
          wrapContent
      )
      // contentResId is set before inflate, which replaces the stub with the subclass layout.
      val viewStub = view.findViewById<ViewStub>(R.id.viewStub)
      viewStub.layoutResource = contentResId
      viewStub.inflate()
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    startEditParams()

    requireView().findViewById<AppCompatTextView>(R.id.textTitle).textResource = nameResId

    requireView().findViewById<AppCompatImageView>(R.id.btnConfirm).setOnClickListener {
      // When a premium item is selected, only the promo dialog opens: the snapshots stay and the
      // panel stays open.
      if (isPremiumItemSelected) {
        showPremiumSettingsDialog()
      } else {
        finishEditParams()
        sharedViewModel.onBackFromSetting()
      }
    }
    requireView().findViewById<AppCompatImageView>(R.id.btnClose).setOnClickListener {
      finishEditParams(restoreOriginal = true)
      sharedViewModel.onBackFromSetting()
    }
  }

  private fun startEditParams() {
    editParams.forEach { baseViewModel.onStartEditParam(it) }
  }

  private fun finishEditParams(restoreOriginal: Boolean = false) {
    editParams.forEach { baseViewModel.onFinishEditParam(it, restoreOriginal) }
  }

  private fun showPremiumSettingsDialog() {
    FragmentNavigation.openPromoDialogFragment(requireActivity())
  }
}
