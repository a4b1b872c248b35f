/*
 * Builds the editor screen's play navigation: actionPlay wraps the script id in a private
 * NavDirections whose action id is R.id.actionPlay and whose Bundle holds that id under
 * "scriptId".
 */
package ua.ralsalia.speechway.view.screen.editor;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import ua.ralsalia.speechway.R;

/**
 * The editor screen's actions. Play passes the script's id under "scriptId", which the
 * teleprompter reads.
 */
public class EditorFragmentDirections {
  private EditorFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionPlay(@NonNull String scriptId) {
    return new ActionPlay(scriptId);
  }

  private static class ActionPlay implements NavDirections {
    private final String scriptId;

    private ActionPlay(@NonNull String scriptId) {
      // @NonNull is only a hint to Java callers, so a null id fails here at construction instead
      // of reaching the bundle.
      if (scriptId == null) {
        throw new IllegalArgumentException("Argument \"scriptId\" is marked as non-null but was passed a null value.");
      }
      this.scriptId = scriptId;
    }

    @Override
    public int getActionId() {
      return R.id.actionPlay;
    }

    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      __result.putString("scriptId", scriptId);
      return __result;
    }
  }
}
