/*
 * Shows a full-screen dialog where the user signs in with Google, picks one Google Docs item from
 * a list and sends that document's text back to the fragment that opened the dialog. The fragment
 * only handles views and Android callbacks. It passes sign-in state, item taps and the import
 * button press to CloudImportDialogViewModel, and it redraws itself from that view model's
 * LiveData streams. Sign-in goes through GoogleAuthComponent: the sign-in intent's result arrives
 * in onActivityResult and is resolved in a coroutine. The chosen text is delivered through the
 * target fragment's onActivityResult, and then the dialog dismisses itself.
 */
package ua.ralsalia.speechway.view.screen.editor.import_

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coil.api.load
import coil.transform.CircleCropTransformation

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException

import kotlinx.android.synthetic.main.import_cloud_dialog_fragment.*
import kotlinx.android.synthetic.main.import_cloud_dialog_fragment.view.*
import kotlinx.android.synthetic.main.import_cloud_google_docs_item.view.*
import kotlinx.coroutines.launch

import org.jetbrains.anko.alert
import org.jetbrains.anko.appcompat.v7.Appcompat
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.support.v4.intentFor
import org.jetbrains.anko.textResource
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.model.datasource.api.GoogleAuthComponent
import ua.ralsalia.speechway.util.EventObserver
import ua.ralsalia.speechway.util.format.TimeFormatter
import ua.ralsalia.speechway.util.ui.ResponsiveLayoutGrid
import ua.ralsalia.speechway.util.ui.StyleColors
import ua.ralsalia.speechway.util.ui.activity.Window
import ua.ralsalia.speechway.util.ui.recyclerview.SimpleListAdapter
import ua.ralsalia.speechway.view.ActivityRequestCodes

class CloudImportDialogFragment : DialogFragment() {

    val viewModel by viewModel<CloudImportDialogViewModel>()

    private val layoutGrid: ResponsiveLayoutGrid by inject()
    private val styleColors: StyleColors by inject()
    internal val googleAuthComponent: GoogleAuthComponent by inject()
    /**
     * Holds the activity's system UI flags, read in onCreate and written back in onDismiss, so the
     * dialog returns the screen to the state it found it in.
     */
    private var systemUiState: Int = 0

    /**
     * Rows are keyed by driveId. Each onItemChange pairs a diffId with the value it watches and
     * the binding that redraws that part of the row. A tap only reports the driveId to the view
     * model, so the radio button changes only when a new list arrives with an updated selected
     * flag.
     */
    private val googleDocsAdapter: SimpleListAdapter<GoogleDocItem> = SimpleListAdapter.Builder<GoogleDocItem>(
        layoutRes = R.layout.import_cloud_google_docs_item,
        paramId = { it.driveId }
    )
        .addOnClickListener({ viewModel.onItemSelected(it.driveId) })
        .onItemInit {
            // Every row in this list is a Google Docs item, so the icon is set once when the row
            // is created rather than on each change.
            it.imIcon.imageResource = R.drawable.ic_icons8_google_docs
        }
        .onItemChange(
            diffId = "title",
            paramChanged = { it.name }
        ) { view, it ->
            view.textTitle.text = it.name
        }
        .onItemChange(
            diffId = "selected",
            paramChanged = { it.selected }
        ) { view, it ->
            view.btnRadio.isChecked = it.selected
        }
        .onItemChange(
            diffId = "lastModified",
            paramChanged = { it.lastModified }
        ) { view, it ->
            view.textSubtitle.text = getString(R.string.cloud_import_google_drive_last_modified).format(
                TimeFormatter.formatDateTimeWithMonthAbbrev(view.context, it.lastModified)
            )
        }
        .build()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before the dialog is built, so these are the flags that were in effect before the
        // dialog opened.
        systemUiState = Window.getSystemUiState(requireActivity())
        // Makes the auth component follow this fragment's lifecycle events.
        lifecycle.addObserver(googleAuthComponent)
        // A cached account counts as signed in, so a returning user sees the document list without
        // being prompted to sign in again.
        viewModel.onSignInState(signedIn = googleAuthComponent.getLastSignInAccount() != null)
        // setStyle only takes effect before the dialog is created, which is why it is called in
        // onCreate.
        setStyle(STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The dialog's window exists by this point, so the animation style can be applied to it
        // here.
        dialog?.window?.attributes?.windowAnimations = R.style.PremiumDialogAnimation
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Window.setSystemUiState(requireActivity(), systemUiState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.import_cloud_dialog_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as AppCompatActivity).apply {
            // Makes the dialog's own toolbar the activity's support action bar, so the home-as-up
            // setting applies to it.
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        requireView().toolbarTitle.textResource = R.string.cloud_import_google_docs_item
        // The close icon is tinted to the theme's on-primary color; tapping it dismisses the
        // dialog.
        requireView().toolbar.navigationIcon = getCloseDrawable()
        requireView().toolbar.setNavigationOnClickListener { dismiss() }

        // The account is null when nobody is signed in; in that case the signed-in observer keeps
        // the avatar hidden.
        loadAccountPhoto(googleAuthComponent.getLastSignInAccount())

        requireView().googleDriveRecyclerView.layoutManager = LinearLayoutManager(
            requireContext(),
            RecyclerView.VERTICAL,
            /* reverseLayout = */ false
        )
        requireView().googleDriveRecyclerView.adapter = googleDocsAdapter

        requireView().signInButton.setOnClickListener {
            // The sign-in result is handled in onActivityResult
            startActivityForResult(googleAuthComponent.getClient().signInIntent, ActivityRequestCodes.GOOGLE_SIGN_IN)
        }
        // Tapping the avatar asks the user to confirm sign-out. On confirm, the client signs out
        // and the view model is told, and its signed-in stream then swaps the list and avatar for
        // the sign-in button.
        requireView().imAccount.setOnClickListener {
            requireContext().alert(Appcompat) {
                titleResource = R.string.cloud_import_google_drive_sign_out_dialog_title
                messageResource = R.string.cloud_import_google_drive_sign_out_dialog_message
                positiveButton(R.string.cloud_import_google_drive_sign_out_dialog_yes) {
                    googleAuthComponent.signOut()
                    viewModel.onSignInState(signedIn = false)
                }
                negativeButton(android.R.string.cancel) {
                    it.dismiss()
                }
            }.show()
        }
        requireView().btnImport.setOnClickListener { viewModel.onImportBtnClicked() }

        viewModel.loadingStateLiveData.observe(viewLifecycleOwner, Observer { loadingActive ->
            requireView().progressBar.isVisible = loadingActive
        })
        // A null or empty list selects child 1 of the switcher; a list with one or more documents
        // selects child 0. The list is passed to the adapter in either case.
        viewModel.googleDocsLiveData.observe(viewLifecycleOwner, Observer { googleDrive ->
            requireView().emptyViewSwitcher.displayedChild = when {
                googleDrive.isNullOrEmpty() -> 1
                else -> 0
            }
            googleDocsAdapter.submitList(googleDrive)
        })
        // When signed in, the switcher and avatar are shown and the sign-in button is hidden; when
        // signed out, the reverse.
        viewModel.signedInStateLiveData.observe(viewLifecycleOwner, Observer { signedIn ->
            requireView().emptyViewSwitcher.isVisible = signedIn
            requireView().signInButton.isVisible = !signedIn
            requireView().imAccount.isVisible = signedIn
        })
        // The import button is visible only while the view model reports that a document is
        // selected.
        viewModel.importOptionStateLiveData.observe(viewLifecycleOwner, Observer { selected ->
            if (selected) {
                requireView().btnImport.show()
            } else {
                requireView().btnImport.hide()
            }
        })

        viewModel.events.observe(viewLifecycleOwner, EventObserver { event ->
            when (event) {
                is CloudImportDialogEvent.OnDocumentTextReady -> {
                    // The text goes into the result intent under the key "content", with RESULT_OK
                    // and the request code the caller set. If there is no target fragment, the
                    // text is not delivered, but the dialog still closes.
                    targetFragment?.onActivityResult(
                        targetRequestCode,
                        Activity.RESULT_OK,
                        intentFor<String>("content" to event.text)
                    )
                    dismiss()
                }
                is CloudImportDialogEvent.ShowConnectionProblemsToast -> Toast
                    .makeText(
                        requireActivity(),
                        R.string.cloud_import_google_docs_connection_problems,
                        Toast.LENGTH_SHORT
                    )
                    .show()
            }
        })
    }

    /**
     * Only the Google sign-in request code is handled here; any other code goes only to the
     * superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            ActivityRequestCodes.GOOGLE_SIGN_IN -> handleSignInResult(data)
        }
    }

    private fun handleSignInResult(data: Intent?) {
        // The coroutine runs in the fragment's lifecycle scope, so it stops if the fragment is
        // destroyed while sign-in is being resolved.
        lifecycleScope.launch {
            try {
                // On success, the avatar is loaded and the view model switches to the signed-in
                // state, which shows the document list.
                val account = googleAuthComponent.handleSignInResult(data!!)
                loadAccountPhoto(account = account)
                viewModel.onSignInState(signedIn = true)
            } catch (e: ApiException) {
                // Failed, cancelled and in-progress sign-ins show Google's text for that status
                // code; any other code is shown as its raw number.
                when (e.statusCode) {
                    GoogleSignInStatusCodes.SIGN_IN_FAILED ->
                        Toast.makeText(
                            requireActivity(),
                            GoogleSignInStatusCodes.getStatusCodeString(GoogleSignInStatusCodes.SIGN_IN_FAILED),
                            Toast.LENGTH_SHORT
                        ).apply { show() }.show()
                    GoogleSignInStatusCodes.SIGN_IN_CANCELLED ->
                        Toast.makeText(
                            requireActivity(),
                            GoogleSignInStatusCodes.getStatusCodeString(GoogleSignInStatusCodes.SIGN_IN_CANCELLED),
                            Toast.LENGTH_SHORT
                        ).apply { show() }.show()
                    GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS ->
                        Toast.makeText(
                            requireActivity(),
                            GoogleSignInStatusCodes.getStatusCodeString(GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS),
                            Toast.LENGTH_SHORT
                        ).apply { show() }.show()
                    else -> Toast.makeText(requireActivity(), "Error code: ${e.statusCode}", Toast.LENGTH_SHORT)
                        .apply { show() }.show()
                }
            }
        }
    }

    /**
     * The account photo is cropped to a circle for the toolbar avatar.
     */
    private fun loadAccountPhoto(account: GoogleSignInAccount?) {
        requireView().imAccount.load(account?.photoUrl) {
            transformations(CircleCropTransformation())
        }
    }

    /**
     * The tint is applied to the drawable before it is returned, so the caller receives an icon
     * that is already colored.
     */
    private fun getCloseDrawable(): Drawable {
        return ContextCompat.getDrawable(requireContext(), R.drawable.ic_round_close)!!.apply {
            DrawableCompat.setTint(this, styleColors.onPrimaryColor)
        }
    }
}
