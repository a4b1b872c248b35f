/*
 * Provides a static factory for the actionLibrary navigation action, which carries only its
 * destination id and no arguments.
 */
package ua.ralsalia.speechway.view.screen.onboarding;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ua.ralsalia.speechway.R;

public class ReportsFragmentDirections {
  private ReportsFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionLibrary() {
    return new ActionOnlyNavDirections(R.id.actionLibrary);
  }
}
