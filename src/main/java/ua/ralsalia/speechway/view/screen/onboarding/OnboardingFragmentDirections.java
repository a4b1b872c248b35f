/*
 * Provides a static factory for the actionReports navigation action, which carries only its
 * destination id and no arguments.
 */
package ua.ralsalia.speechway.view.screen.onboarding;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ua.ralsalia.speechway.R;

public class OnboardingFragmentDirections {
  private OnboardingFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionReports() {
    return new ActionOnlyNavDirections(R.id.actionReports);
  }
}
