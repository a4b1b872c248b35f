/*
 * Holds the single scriptId string argument that navigation passes to a screen, and converts it to
 * and from a Bundle. fromBundle reads and checks the key, toBundle writes it back, and the nested
 * Builder assembles or edits a copy before build produces a new instance. All state lives in one
 * untyped map keyed by "scriptId", which both the outer class and Builder read and copy.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class MainTeleprompterFragmentArgs implements NavArgs {
  /**
   * Untyped map from argument name to value; after construction it is only read, since the outer
   * class has no setters.
   */
  private final HashMap arguments = new HashMap();

  private MainTeleprompterFragmentArgs() {
  }

  /**
   * Copies the entries, so later changes to the Builder's map do not reach this instance.
   */
  private MainTeleprompterFragmentArgs(@NonNull HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static MainTeleprompterFragmentArgs fromBundle(@NonNull Bundle bundle) {
    MainTeleprompterFragmentArgs __result = new MainTeleprompterFragmentArgs();
    // Sets this class's loader on the bundle before any value is read from it.
    bundle.setClassLoader(MainTeleprompterFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("scriptId")) {
      String scriptId;
      scriptId = bundle.getString("scriptId");
      // A key that is present but holds null is rejected just like a missing key, so an instance
      // built here never holds a null scriptId.
      if (scriptId == null) {
        throw new IllegalArgumentException("Argument \"scriptId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("scriptId", scriptId);
    } else {
      throw new IllegalArgumentException("Required argument \"scriptId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getScriptId() {
    return (String) arguments.get("scriptId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Instances from fromBundle or either Builder constructor always hold the key, so in practice
    // the value is written every time.
    if (arguments.containsKey("scriptId")) {
      String scriptId = (String) arguments.get("scriptId");
      __result.putString("scriptId", scriptId);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    MainTeleprompterFragmentArgs that = (MainTeleprompterFragmentArgs) object;
    // Compares key presence first, then the strings with equals; two null values count as equal.
    if (arguments.containsKey("scriptId") != that.arguments.containsKey("scriptId")) {
      return false;
    }
    if (getScriptId() != null ? !getScriptId().equals(that.getScriptId()) : that.getScriptId() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Starts at 1 and folds in the value with multiplier 31, so a null scriptId gives 31 * 1 + 0 =
    // 31.
    result = 31 * result + (getScriptId() != null ? getScriptId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "MainTeleprompterFragmentArgs{"
        + "scriptId=" + getScriptId()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Copies the original's entries, so setScriptId on this Builder leaves the original unchanged.
     */
    public Builder(@NonNull MainTeleprompterFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * Rejects null at once, so build can never produce an instance without a usable scriptId.
     */
    public Builder(@NonNull String scriptId) {
      if (scriptId == null) {
        throw new IllegalArgumentException("Argument \"scriptId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("scriptId", scriptId);
    }

    @NonNull
    public MainTeleprompterFragmentArgs build() {
      // Each build copies the current map, so later setScriptId calls do not alter instances
      // already built.
      MainTeleprompterFragmentArgs result = new MainTeleprompterFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setScriptId(@NonNull String scriptId) {
      if (scriptId == null) {
        throw new IllegalArgumentException("Argument \"scriptId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("scriptId", scriptId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getScriptId() {
      return (String) arguments.get("scriptId");
    }
  }
}
