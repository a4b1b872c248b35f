/*
 * Defines the four onboarding pages, each pairing an image with a headline string resource and a
 * subheading string resource.
 */
package ua.ralsalia.speechway

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Entries are declared in page order, so ordinal runs from 0 to 3 and values() returns them in
 * that order; moving an entry changes both.
 */
enum class OnboardingPage(@DrawableRes val imageRes: Int, @StringRes val headlineRes: Int, @StringRes val subheadRes: Int) {
  FIRST_PAGE(
    imageRes = R.mipmap.onboarding_welcome,
    headlineRes = R.string.onboarding_1_page_title,
    subheadRes = R.string.onboarding_1_page_message
  ),
  SECOND_PAGE(
    imageRes = R.mipmap.onboarding_modes,
    headlineRes = R.string.onboarding_2_page_title,
    subheadRes = R.string.onboarding_2_page_message
  ),
  THIRD_PAGE(
    imageRes = R.mipmap.onboarding_import,
    headlineRes = R.string.onboarding_3_page_title,
    subheadRes = R.string.onboarding_3_page_message
  ),
  FOURTH_PAGE(
    imageRes = R.mipmap.onboarding_remote,
    headlineRes = R.string.onboarding_4_page_title,
    subheadRes = R.string.onboarding_4_page_message
  );
}
