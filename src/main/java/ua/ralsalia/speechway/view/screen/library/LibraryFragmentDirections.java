/*
 * Gathers the library screen's navigation actions. About, settings and create carry only an action
 * id through ActionOnlyNavDirections. Edit and open-teleprompter share ScriptIdDirections, which
 * pairs the given action id with the script id. Each getArguments call builds a new Bundle holding
 * that id under "scriptId", so no Bundle is shared between calls.
 */
package ua.ralsalia.speechway.view.screen.library;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ua.ralsalia.speechway.R;

/**
 * The library screen's actions. The editor actions carry actionType through the graph's defaults.
 */
public class LibraryFragmentDirections {
  private LibraryFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionAbout() {
    return new ActionOnlyNavDirections(R.id.actionAbout);
  }

  @NonNull
  public static NavDirections actionSettings() {
    return new ActionOnlyNavDirections(R.id.actionSettings);
  }

  @NonNull
  public static NavDirections actionCreate() {
    return new ActionOnlyNavDirections(R.id.actionCreate);
  }

  @NonNull
  public static NavDirections actionEdit(@NonNull String scriptId) {
    return new ScriptIdDirections(R.id.actionEdit, scriptId);
  }

  @NonNull
  public static NavDirections actionOpenMainTeleprompter(@NonNull String scriptId) {
    return new ScriptIdDirections(R.id.actionOpenMainTeleprompter, scriptId);
  }

  /**
   * An action that passes the script's id under "scriptId".
   */
  private static class ScriptIdDirections implements NavDirections {
    /**
     * The action id chosen by the factory method; the same class serves both actionEdit and
     * actionOpenMainTeleprompter.
     */
    private final int actionId;
    private final String scriptId;

    private ScriptIdDirections(int actionId, @NonNull String scriptId) {
      // A null id from Java code fails here, before any Bundle is built.
      if (scriptId == null) {
        throw new IllegalArgumentException("Argument \"scriptId\" is marked as non-null but was passed a null value.");
      }
      this.actionId = actionId;
      this.scriptId = scriptId;
    }

    @Override
    public int getActionId() {
      return actionId;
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
