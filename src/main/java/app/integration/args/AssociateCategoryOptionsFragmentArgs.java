/*
 * Holds the two required navigation arguments, an IntegrationMode and an IntegrationBank, for one
 * screen. Instances come only from fromBundle because the constructor is private. fromBundle
 * checks each Bundle key and copies its value into a private map, and the getters read that map
 * and cast the values back. equals, hashCode and toString all go through the getters, so two
 * instances match when their mode and bank values are equal.
 */
package app.integration.args;

import android.os.Bundle;
import android.os.Parcelable;

import br.com.lanvato.entities.IntegrationBank;
import br.com.lanvato.entities.IntegrationMode;

import java.io.Serializable;
import java.util.HashMap;

import androidx.navigation.NavArgs;

public class AssociateCategoryOptionsFragmentArgs implements NavArgs {
  /**
   * Keyed by the Bundle key strings. Once fromBundle returns, both keys are present with non-null
   * values.
   */
  private final HashMap arguments = new HashMap();

  private AssociateCategoryOptionsFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  public static AssociateCategoryOptionsFragmentArgs fromBundle(Bundle bundle) {
    AssociateCategoryOptionsFragmentArgs __result = new AssociateCategoryOptionsFragmentArgs();
    // Set before bundle.get so that Parcelable or Serializable values of app classes can be
    // unmarshalled with this class's loader.
    bundle.setClassLoader(AssociateCategoryOptionsFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("arg_integration_mode")) {
      // Checks the declared type, not the value: it throws only if IntegrationMode is neither
      // Parcelable nor Serializable. Java enums pass because they implement Serializable.
      if (!Parcelable.class.isAssignableFrom(IntegrationMode.class) && !Serializable.class.isAssignableFrom(IntegrationMode.class)) {
        throw new UnsupportedOperationException(IntegrationMode.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      // The cast throws ClassCastException if the key holds a value of another type.
      IntegrationMode argIntegrationMode = (IntegrationMode) bundle.get("arg_integration_mode");
      if (argIntegrationMode == null) {
        throw new IllegalArgumentException("Argument \"arg_integration_mode\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("arg_integration_mode", argIntegrationMode);
    } else {
      // There is no fallback value here. Because the mode is checked first, a Bundle lacking both
      // keys reports only the mode.
      throw new IllegalArgumentException("Required argument \"arg_integration_mode\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("arg_integration_bank")) {
      if (!Parcelable.class.isAssignableFrom(IntegrationBank.class) && !Serializable.class.isAssignableFrom(IntegrationBank.class)) {
        throw new UnsupportedOperationException(IntegrationBank.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      IntegrationBank argIntegrationBank = (IntegrationBank) bundle.get("arg_integration_bank");
      if (argIntegrationBank == null) {
        throw new IllegalArgumentException("Argument \"arg_integration_bank\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("arg_integration_bank", argIntegrationBank);
    } else {
      throw new IllegalArgumentException("Required argument \"arg_integration_bank\" is missing and does not have an android:defaultValue");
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
    AssociateCategoryOptionsFragmentArgs that = (AssociateCategoryOptionsFragmentArgs) object;
    if (arguments.containsKey("arg_integration_mode") != that.arguments.containsKey("arg_integration_mode")) {
      return false;
    }
    // Compares the values with equals, and two nulls count as equal.
    if (getIntegrationMode() != null ? !getIntegrationMode().equals(that.getIntegrationMode()) : that.getIntegrationMode() != null) {
      return false;
    }
    if (arguments.containsKey("arg_integration_bank") != that.arguments.containsKey("arg_integration_bank")) {
      return false;
    }
    if (getIntegrationBank() != null ? !getIntegrationBank().equals(that.getIntegrationBank()) : that.getIntegrationBank() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Starts at 1 and folds in each value with multiplier 31, a null adding 0. With mode hash m
    // and bank hash b, the result is 31*(31+m)+b, that is 961+31m+b.
    result = 31 * result + (getIntegrationMode() != null ? getIntegrationMode().hashCode() : 0);
    result = 31 * result + (getIntegrationBank() != null ? getIntegrationBank().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "AssociateCategoryOptionsFragmentArgs{"
        + "argIntegrationMode=" + getIntegrationMode()
        + ", argIntegrationBank=" + getIntegrationBank()
        + "}";
  }

  public IntegrationBank getIntegrationBank() {
    return (IntegrationBank) arguments.get("arg_integration_bank");
  }

  public IntegrationMode getIntegrationMode() {
    return (IntegrationMode) arguments.get("arg_integration_mode");
  }
}
