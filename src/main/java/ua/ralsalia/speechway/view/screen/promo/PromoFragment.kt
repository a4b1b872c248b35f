/*
 * Shows a full-screen dialog where the user picks a monthly or annual premium subscription and
 * buys it. Card taps and the buy button go to PromoViewModel, and the dialog redraws from the view
 * model's LiveData: card checks, prices, status texts and the buy button. A one-shot event hands
 * billing parameters to BillingClientLifecycle to open the purchase flow. A second event shows the
 * result message and closes the dialog. The activity's system UI state is saved in onCreate and
 * restored in onDismiss.
 */
package ua.ralsalia.speechway.view.screen.promo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.DialogInterface
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.util.EventObserver
import ua.ralsalia.speechway.util.getTintedDrawable
import ua.ralsalia.speechway.util.ui.StyleColors
import ua.ralsalia.speechway.util.ui.activity.Window
import ua.ralsalia.speechway.view.component.BillingClientLifecycle

class PromoFragment : DialogFragment() {

    companion object {
        fun newInstance(): PromoFragment =
            PromoFragment()
    }

    private val viewModel: PromoViewModel by viewModel()

    private val billingLifecycle: BillingClientLifecycle by inject()
    private val styleColors: StyleColors by inject()

    /**
     * Holds the activity's system UI state from before the dialog opened, so onDismiss can put it
     * back. It stays 0 until onCreate runs.
     */
    private var systemUiState = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        systemUiState = Window.getSystemUiState(requireActivity())
        // Called in onCreate so the style is set before the dialog is built, giving a full-screen
        // light theme without an action bar.
        setStyle(STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.promo_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.setBackgroundColor(styleColors.primaryColor)
        (requireActivity() as AppCompatActivity).run {
            setSupportActionBar(findViewById(R.id.toolbar))
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        requireView().findViewById<AppCompatTextView>(R.id.toolbarTitle)
            .setText(R.string.premium_dialog_toolbar_title)
        // The close icon is tinted to the primary text color, and tapping it dismisses the dialog.
        requireView().findViewById<Toolbar>(R.id.toolbar).navigationIcon = requireContext().getTintedDrawable(
            R.drawable.ic_round_close,
            R.color.primaryTextColor
        )

        //region Button & Card listeners
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            dismiss()
        }

        requireView().findViewById<MaterialCardView>(R.id.cardMonthPeriod).setOnClickListener {
            // These product ids are the same strings SubsPeriod checks in isMonthly and isAnnual.
            // Selecting one updates selectedPeriod, which in turn checks the matching card.
            viewModel.onSelectPeriod(SubsPeriod("sub_premium_1m"))
        }

        requireView().findViewById<MaterialCardView>(R.id.cardAnnualPeriod).setOnClickListener {
            viewModel.onSelectPeriod(SubsPeriod("sub_premium_12m"))
        }

        requireView().findViewById<MaterialButton>(R.id.btnBuySubscription).setOnClickListener {
            viewModel.onBuySubscription()
        }
        //endregion

        // region Observers
        // Period & Price
        viewModel.selectedPeriod.observe(
            viewLifecycleOwner
        ) { period ->
            requireView().findViewById<MaterialCardView>(R.id.cardMonthPeriod).isChecked =
                period?.isMonthly == true
            // If the period is null or matches neither id, both cards are unchecked.
            requireView().findViewById<MaterialCardView>(R.id.cardAnnualPeriod).isChecked =
                period?.isAnnual == true
        }

        viewModel.monthPeriodPrice.observe(viewLifecycleOwner) { price ->
            requireView().findViewById<AppCompatTextView>(R.id.textMonthPrice)
                .setText(price?.value)
        }

        viewModel.annualPeriodPrice.observe(viewLifecycleOwner) { price ->
            requireView().findViewById<AppCompatTextView>(R.id.textAnnualPrice)
                .setText(price?.value)
        }

        //  Purchase process
        viewModel.startSubsFlowEvent.observe(viewLifecycleOwner, EventObserver { flowParams ->
            billingLifecycle.launchBillingFlow(requireActivity(), flowParams)
        })
        // A null result does nothing. Otherwise the message resource is shown as a toast and the
        // dialog is dismissed, which also restores the system UI state.
        viewModel.processSubsFlowResultEvent.observe(viewLifecycleOwner, EventObserver {
            it?.run {
                Toast.makeText(
                    requireActivity(),
                    messageRes,
                    Toast.LENGTH_SHORT
                ).apply { show() }.show()
                dismiss()
            }
        })

        //  Purchase state
        viewModel.annualStatusState.observe(viewLifecycleOwner) {
            val statusText = it.value

            requireView().findViewById<AppCompatTextView>(R.id.textAnnualStatus)
                .setText(statusText)
        }

        viewModel.monthlyStatusState.observe(viewLifecycleOwner) {
            val statusText = it.value

            requireView().findViewById<AppCompatTextView>(R.id.textMonthlyStatus)
                .setText(statusText)
        }

        // A null state hides the buy button. Any other state sets the button's text and shows it.
        viewModel.buyStatusState.observe(viewLifecycleOwner) {
            it?.let {
                requireView().findViewById<MaterialButton>(R.id.btnBuySubscription)
                    .setText(it.value)
            }

            requireView().findViewById<MaterialButton>(R.id.btnBuySubscription).visibility = if (it == null) View.GONE else View.VISIBLE
        }
        //endregion
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Puts back the system UI state saved in onCreate, undoing the full-screen dialog's
        // changes to the activity.
        Window.setSystemUiState(requireActivity(), systemUiState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The animation is set here because the dialog window exists by this point. If the
        // fragment is not shown as a dialog, dialog is null and nothing is set.
        dialog?.window?.attributes?.windowAnimations = R.style.PremiumDialogAnimation
    }
}
