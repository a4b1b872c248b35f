/*
 * Opens other apps from the UI. Fixed web pages and the support address go through Anko's browse
 * and email helpers on a Context. The two document pickers start a chooser from a fragment, so the
 * picked file comes back to that fragment's onActivityResult under the caller's request code.
 */
package ua.ralsalia.speechway.util.navigation

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import org.jetbrains.anko.browse
import org.jetbrains.anko.email

import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.util.documentProviderIntent
import ua.ralsalia.speechway.util.gDocDocumentProviderIntent

class IntentNavigation {

    companion object {

        private const val EMAIL_SUPPORT = "support@helpdesk.example"
        private const val LINK_FEATURE_REQUEST = "https://forms.example/feature-request"
        private const val LINK_HOW_TO_PAGE = "https://helpdesk.example/support/solutions"
        private const val LINK_MARKET_REMOTE_APP_PAGE = "https://store.example/apps/testing/remote"

        fun openRequestFeatureWebPage(context: Context) = context.browse(LINK_FEATURE_REQUEST)

        fun openContactUsEmail(context: Context) = context.email(EMAIL_SUPPORT)

        fun openHowToWebPage(context: Context) = context.browse(LINK_HOW_TO_PAGE)

        fun openRemoteAppMarketWebPage(context: Context) = context.browse(LINK_MARKET_REMOTE_APP_PAGE)

        /**
         * The chooser title is read from the fragment's resources, so the fragment must be
         * attached when this runs; the caller matches requestCode in onActivityResult to read the
         * chosen document.
         */
        fun openDocumentProviderForResult(fragment: Fragment, requestCode: Int) =
                fragment.startActivityForResult(
                        Intent.createChooser(
                                documentProviderIntent,
                                fragment.resources.getString(R.string.script_select_text_file)
                        ),
                        requestCode
                )

        /**
         * Follows the same flow as the picker above, but wraps gDocDocumentProviderIntent instead.
         */
        fun openGDocDocumentProviderForResult(fragment: Fragment, requestCode: Int) =
                fragment.startActivityForResult(
                        Intent.createChooser(
                                gDocDocumentProviderIntent,
                                fragment.resources.getString(R.string.script_select_text_file)
                        ),
                        requestCode
                )
    }

}
