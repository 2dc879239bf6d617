/*
 * Holds the four arguments passed when navigating to the integrator screen: integration mode,
 * integration bank, a type int and an issuer id. All four are kept in one map under their bundle
 * keys. Instances come only from fromBundle, which requires every key to be present and the two
 * object values to be non-null, or from Builder, which takes all four values up front. toBundle
 * writes the map back to a Bundle. Because both creation paths fill all four keys, the getters,
 * equals, hashCode and toString can read them without any presence checks.
 */
package integrator2;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import br.com.lanvato.entities.IntegrationBank;
import br.com.lanvato.entities.IntegrationMode;

import java.io.Serializable;
import java.util.HashMap;

public class IntegratorAsyncActivityArgs implements NavArgs {
  /**
   * Maps each bundle key to its value. The int and long values are stored boxed as Integer and
   * Long, which the casts in the getters depend on.
   */
  private final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  private IntegratorAsyncActivityArgs() {
  }

  @SuppressWarnings("unchecked")
  private IntegratorAsyncActivityArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static IntegratorAsyncActivityArgs fromBundle(@NonNull Bundle bundle) {
    IntegratorAsyncActivityArgs __result = new IntegratorAsyncActivityArgs();
    // Sets the bundle's class loader to this class's loader so the app's Parcelable or
    // Serializable values can be unmarshalled.
    bundle.setClassLoader(IntegratorAsyncActivityArgs.class.getClassLoader());
    if (bundle.containsKey("arg_integration_mode")) {
      // The value can be read only if the type is Parcelable or Serializable. Any other type
      // throws UnsupportedOperationException.
      if (Parcelable.class.isAssignableFrom(IntegrationMode.class) || Serializable.class.isAssignableFrom(IntegrationMode.class)) {
        IntegrationMode argIntegrationMode = (IntegrationMode) bundle.get("arg_integration_mode");
        if (argIntegrationMode == null) {
          throw new IllegalArgumentException("Argument \"arg_integration_mode\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("arg_integration_mode", argIntegrationMode);
      } else {
        throw new UnsupportedOperationException(IntegrationMode.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      throw new IllegalArgumentException("Required argument \"arg_integration_mode\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("arg_integration_bank")) {
      if (Parcelable.class.isAssignableFrom(IntegrationBank.class) || Serializable.class.isAssignableFrom(IntegrationBank.class)) {
        IntegrationBank argIntegrationBank = (IntegrationBank) bundle.get("arg_integration_bank");
        if (argIntegrationBank == null) {
          throw new IllegalArgumentException("Argument \"arg_integration_bank\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("arg_integration_bank", argIntegrationBank);
      } else {
        throw new UnsupportedOperationException(IntegrationBank.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      throw new IllegalArgumentException("Required argument \"arg_integration_bank\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("arg_type")) {
      int argType;
      // Bundle.getInt returns 0 if the stored value is not an int, so a key present with the wrong
      // type reads as 0 rather than failing.
      argType = bundle.getInt("arg_type");
      __result.arguments.put("arg_type", argType);
    } else {
      throw new IllegalArgumentException("Required argument \"arg_type\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("arg_issuer_id")) {
      long argIssuerId;
      argIssuerId = bundle.getLong("arg_issuer_id");
      __result.arguments.put("arg_issuer_id", argIssuerId);
    } else {
      throw new IllegalArgumentException("Required argument \"arg_issuer_id\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("arg_integration_mode")) {
      IntegrationMode argIntegrationMode = (IntegrationMode) arguments.get("arg_integration_mode");
      // A null value takes the Parcelable branch, because casting null succeeds. When a type is
      // both Parcelable and Serializable, Parcelable is preferred.
      if (Parcelable.class.isAssignableFrom(IntegrationMode.class) || argIntegrationMode == null) {
        __result.putParcelable("arg_integration_mode", (Parcelable) Parcelable.class.cast(argIntegrationMode));
      } else if (Serializable.class.isAssignableFrom(IntegrationMode.class)) {
        __result.putSerializable("arg_integration_mode", (Serializable) Serializable.class.cast(argIntegrationMode));
      } else {
        throw new UnsupportedOperationException(IntegrationMode.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    if (arguments.containsKey("arg_integration_bank")) {
      IntegrationBank argIntegrationBank = (IntegrationBank) arguments.get("arg_integration_bank");
      if (Parcelable.class.isAssignableFrom(IntegrationBank.class) || argIntegrationBank == null) {
        __result.putParcelable("arg_integration_bank", (Parcelable) Parcelable.class.cast(argIntegrationBank));
      } else if (Serializable.class.isAssignableFrom(IntegrationBank.class)) {
        __result.putSerializable("arg_integration_bank", (Serializable) Serializable.class.cast(argIntegrationBank));
      } else {
        throw new UnsupportedOperationException(IntegrationBank.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    // Only keys present in the map are written, and both creation paths fill all four.
    if (arguments.containsKey("arg_type")) {
      int argType;
      argType = (int) arguments.get("arg_type");
      __result.putInt("arg_type", argType);
    }
    if (arguments.containsKey("arg_issuer_id")) {
      long argIssuerId;
      argIssuerId = (long) arguments.get("arg_issuer_id");
      __result.putLong("arg_issuer_id", argIssuerId);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public IntegrationMode getIntegrationMode() {
    return (IntegrationMode) arguments.get("arg_integration_mode");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public IntegrationBank getIntegrationBank() {
    return (IntegrationBank) arguments.get("arg_integration_bank");
  }

  @SuppressWarnings("unchecked")
  public int getType() {
    // Unboxes the stored Integer. This is safe here because both creation paths always put this
    // key.
    return (int) arguments.get("arg_type");
  }

  @SuppressWarnings("unchecked")
  public long getIssuerId() {
    return (long) arguments.get("arg_issuer_id");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    IntegratorAsyncActivityArgs that = (IntegratorAsyncActivityArgs) object;
    // For each argument, presence is compared first and then the value. Enum-like values use
    // equals with null handled, and the int and long values use ==.
    if (arguments.containsKey("arg_integration_mode") != that.arguments.containsKey("arg_integration_mode")) {
      return false;
    }
    if (getIntegrationMode() != null ? !getIntegrationMode().equals(that.getIntegrationMode()) : that.getIntegrationMode() != null) {
      return false;
    }
    if (arguments.containsKey("arg_integration_bank") != that.arguments.containsKey("arg_integration_bank")) {
      return false;
    }
    if (getIntegrationBank() != null ? !getIntegrationBank().equals(that.getIntegrationBank()) : that.getIntegrationBank() != null) {
      return false;
    }
    if (arguments.containsKey("arg_type") != that.arguments.containsKey("arg_type")) {
      return false;
    }
    if (getType() != that.getType()) {
      return false;
    }
    if (arguments.containsKey("arg_issuer_id") != that.arguments.containsKey("arg_issuer_id")) {
      return false;
    }
    if (getIssuerId() != that.getIssuerId()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getIntegrationMode() != null ? getIntegrationMode().hashCode() : 0);
    result = 31 * result + (getIntegrationBank() != null ? getIntegrationBank().hashCode() : 0);
    result = 31 * result + getType();
    // Folds the long into an int by XORing its high and low halves. For example, (1L << 32) | 5
    // gives 1 ^ 5 = 4.
    result = 31 * result + (int) (getIssuerId() ^ (getIssuerId() >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "IntegratorAsyncActivityArgs{"
        + "argIntegrationMode=" + getIntegrationMode()
        + ", argIntegrationBank=" + getIntegrationBank()
        + ", argType=" + getType()
        + ", argIssuerId=" + getIssuerId()
        + "}";
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * The null checks run before each put, so a failed build never leaves a partly filled map that
     * could be used. argType and argIssuerId are boxed as Integer and Long.
     */
    public Builder(@NonNull IntegrationMode argIntegrationMode, @NonNull IntegrationBank argIntegrationBank, int argType, long argIssuerId) {
      if (argIntegrationMode == null) {
        throw new IllegalArgumentException("Argument \"arg_integration_mode\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("arg_integration_mode", argIntegrationMode);
      if (argIntegrationBank == null) {
        throw new IllegalArgumentException("Argument \"arg_integration_bank\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("arg_integration_bank", argIntegrationBank);
      this.arguments.put("arg_type", argType);
      this.arguments.put("arg_issuer_id", argIssuerId);
    }

    @NonNull
    public IntegratorAsyncActivityArgs build() {
      // Each call returns a new object holding a copy of the builder's current map.
      IntegratorAsyncActivityArgs result = new IntegratorAsyncActivityArgs(arguments);
      return result;
    }
  }
}
