/*
 * Builds the About screen content with the EasyAbout library. configureFragment creates the
 * individual items, groups them into four cards and adds the cards to the fragment. The items are
 * an app header, two social links, two team members and two legal entries. The social items open
 * web pages through getWebsiteIntent. The legal items show an AppCompat-styled Anko alert whose
 * title and text come from string resources.
 */
package ua.ralsalia.speechway.view.screen.settings.about

import android.content.Context
import android.os.Bundle
import android.view.View

import com.marcoscg.easyabout.EasyAboutFragment
import com.marcoscg.easyabout.items.AboutCard
import com.marcoscg.easyabout.items.HeaderAboutItem
import com.marcoscg.easyabout.items.NormalAboutItem
import com.marcoscg.easyabout.items.PersonAboutItem

import org.jetbrains.anko.alert
import org.jetbrains.anko.appcompat.v7.Appcompat
import org.jetbrains.anko.okButton

import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.util.getStyleColor
import ua.ralsalia.speechway.util.getWebsiteIntent

class AboutContentFragment : EasyAboutFragment() {

    override fun configureFragment(context: Context, view: View?, state: Bundle?) {
        // The version subtitle is a fixed literal, not read from package info, so it stays the
        // same until this string is edited.
        val applicationHeader = HeaderAboutItem.Builder(context).apply {
            setTitle(R.string.app_name)
            setSubtitle("0.5.44")
            // A failure while setting the icon is swallowed, so the header is still built, just
            // without an icon.
            try {
                setIcon(R.drawable.ic_launcher)
            } catch (e: Exception) {
                // Just ignore the app icon
            }
        }.build()

        val facebookConnectItem = NormalAboutItem.Builder(context).apply {
            setTitle(getString(R.string.about_facebook))
            setIcon(R.drawable.ic_facebook)
            // The click uses the fragment's current context rather than the context parameter. The
            // ?. makes a click do nothing once the fragment is detached and its context is null.
            setOnClickListener {
                this@AboutContentFragment.context?.startActivity(getWebsiteIntent("https://www.facebook.com/sampleapppage"))
            }
        }.build()

        val twitterConnectItem = NormalAboutItem.Builder(context).apply {
            setTitle(getString(R.string.about_twitter))
            setIcon(R.drawable.ic_twitter)
            setOnClickListener {
                this@AboutContentFragment.context?.startActivity(getWebsiteIntent("https://twitter.com/sampleapppage"))
            }
        }.build()

        // Person items get no click listener, so they only show a name, a position and a photo.
        val yaroslavItem = PersonAboutItem.Builder(context).apply {
            setTitle(getString(R.string.about_yaroslav))
            setSubtitle(getString(R.string.about_yaroslav_position))
            setIcon(R.mipmap.photo_ralsalia)
        }.build()

        val ivanItem = PersonAboutItem.Builder(context).apply {
            setTitle(getString(R.string.about_ivan))
            setSubtitle(getString(R.string.about_ivan_position))
            setIcon(R.mipmap.photo_ivan)
        }.build()

        val termsAndConditionsItem = NormalAboutItem.Builder(context).apply {
            setIcon(R.drawable.ic_assignment_black_24dp)
            setTitle(getString(R.string.about_terms_and_conditions))
            // okButton has an empty handler, so pressing it just closes the dialog. The dialog is
            // only shown while the fragment still has a context.
            setOnClickListener {
                this@AboutContentFragment.context?.let {
                    it.alert(Appcompat) {
                        titleResource = R.string.about_terms_and_conditions
                        messageResource = R.string.about_terms_and_conditions_content
                        okButton {}
                    }.show()
                }
            }
        }.build()

        // Follows the same pattern as the terms item, with the privacy policy strings.
        val privacyPolicyItem = NormalAboutItem.Builder(context).apply {
            setTitle(getString(R.string.about_privacy_policy))
            setIcon(R.drawable.ic_verified_user_black_24dp)
            setOnClickListener {
                this@AboutContentFragment.context?.let {
                    it.alert(Appcompat) {
                        titleResource = R.string.about_privacy_policy
                        messageResource = R.string.about_privacy_policy_content
                        okButton {}
                    }.show()
                }
            }
        }.build()

        // Each titled card colours its title with the theme's colorSecondary attribute, resolved
        // through getStyleColor.
        val applicationCard = AboutCard.Builder(context).apply {
            setTitle(getString(R.string.about_card_title_application))
            setTitleColor(context.getStyleColor(R.attr.colorSecondary))
            addItem(applicationHeader)
        }.build()

        val socialMediaCard = AboutCard.Builder(context).apply {
            setTitle(getString(R.string.about_card_title_social))
            setTitleColor(context.getStyleColor(R.attr.colorSecondary))
            addItem(facebookConnectItem)
            addItem(twitterConnectItem)
        }.build()

        val teamCard = AboutCard.Builder(context).apply {
            setTitle(getString(R.string.about_card_title_team))
            setTitleColor(context.getStyleColor(R.attr.colorSecondary))
            addItem(yaroslavItem)
            addItem(ivanItem)
        }.build()

        // The legal card has no title and lists the privacy policy before the terms.
        val legalCard = AboutCard.Builder(context).apply {
            addItem(privacyPolicyItem)
            addItem(termsAndConditionsItem)
        }.build()

        // The cards are added in this order, so the team card comes before the social card even
        // though the social card is built first.
        addCard(applicationCard)
        addCard(teamCard)
        addCard(socialMediaCard)
        addCard(legalCard)
    }


}
