/*
 * Carries one required scriptId string between screens through navigation, converting it to and
 * from a Bundle. fromBundle validates the incoming bundle, toBundle writes the value out, and the
 * nested Builder creates or edits arguments before build makes a fresh instance. The outer class
 * and its Builder each keep their own untyped map keyed by "scriptId" and copy entries between
 * them.
 */
package ua.ralsalia.speechway.view.screen.teleprompter.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class TeleprompterFragmentArgs implements NavArgs {
  /**
   * Untyped name-to-value map; only constructors and fromBundle write it, and getters read it.
   */
  private final HashMap arguments = new HashMap();

  private TeleprompterFragmentArgs() {
  }

  /**
   * Takes a copy of the given map, so the Builder can keep changing its own map afterwards.
   */
  private TeleprompterFragmentArgs(@NonNull HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static TeleprompterFragmentArgs fromBundle(@NonNull Bundle bundle) {
    TeleprompterFragmentArgs __result = new TeleprompterFragmentArgs();
    // Attaches this class's loader to the bundle before reading from it.
    bundle.setClassLoader(TeleprompterFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("scriptId")) {
      String scriptId;
      scriptId = bundle.getString("scriptId");
      // A null stored under the key fails the same way as an absent key, so getScriptId on a
      // bundle-built instance does not return null.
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
    // Every instance built through fromBundle or the Builder holds the key, so this branch is
    // taken each time.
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
    TeleprompterFragmentArgs that = (TeleprompterFragmentArgs) object;
    // Instances are equal only if both have or both lack the key and their string values match by
    // equals, with two nulls counted as equal.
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
    // Begins at 1 and adds the value's hash after multiplying by 31; for example a null value
    // yields 31.
    result = 31 * result + (getScriptId() != null ? getScriptId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "TeleprompterFragmentArgs{"
        + "scriptId=" + getScriptId()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Copies the entries of the given arguments, so changing this Builder does not change them.
     */
    public Builder(@NonNull TeleprompterFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * Null is refused here, so a Builder always holds a value before build is called.
     */
    public Builder(@NonNull String scriptId) {
      if (scriptId == null) {
        throw new IllegalArgumentException("Argument \"scriptId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("scriptId", scriptId);
    }

    @NonNull
    public TeleprompterFragmentArgs build() {
      // Passes the map to a constructor that copies it, so instances stay independent of further
      // Builder edits.
      TeleprompterFragmentArgs result = new TeleprompterFragmentArgs(arguments);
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
