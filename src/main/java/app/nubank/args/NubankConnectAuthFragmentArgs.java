/*
 * Holds one optional navigation argument, the IntegrationMode under key arg_mode. It is built only
 * through fromBundle, which stores the value in a private map that getMode reads. An absent key
 * falls back to IntegrationMode.NONE, while a key that is present but holds null is rejected.
 * Either way the map always holds the key.
 */
package app.nubank.args;

import android.os.Bundle;
import android.os.Parcelable;

import br.com.lanvato.entities.IntegrationMode;

import java.io.Serializable;
import java.util.HashMap;

import androidx.navigation.NavArgs;

public class NubankConnectAuthFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private NubankConnectAuthFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  public static NubankConnectAuthFragmentArgs fromBundle(Bundle bundle) {
    NubankConnectAuthFragmentArgs __result = new NubankConnectAuthFragmentArgs();
    // Set first so bundle.get can unmarshal Parcelable or Serializable app types with this class's
    // loader.
    bundle.setClassLoader(NubankConnectAuthFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("arg_mode")) {
      if (!Parcelable.class.isAssignableFrom(IntegrationMode.class) && !Serializable.class.isAssignableFrom(IntegrationMode.class)) {
        throw new UnsupportedOperationException(IntegrationMode.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      // Throws ClassCastException if arg_mode holds something other than an IntegrationMode.
      IntegrationMode argMode = (IntegrationMode) bundle.get("arg_mode");
      if (argMode == null) {
        throw new IllegalArgumentException("Argument \"arg_mode\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("arg_mode", argMode);
    } else {
      // A missing key is not an error: the default is stored, so equals, hashCode and getMode
      // treat it like a passed value.
      __result.arguments.put("arg_mode", IntegrationMode.NONE);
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
    NubankConnectAuthFragmentArgs that = (NubankConnectAuthFragmentArgs) object;
    if (arguments.containsKey("arg_mode") != that.arguments.containsKey("arg_mode")) {
      return false;
    }
    if (getMode() != null ? !getMode().equals(that.getMode()) : that.getMode() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // With mode hash m the result is 31*1+m, that is 31+m.
    result = 31 * result + (getMode() != null ? getMode().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "NubankConnectAuthFragmentArgs{"
        + "argMode=" + getMode()
        + "}";
  }

  public IntegrationMode getMode() {
    return (IntegrationMode) arguments.get("arg_mode");
  }
}
