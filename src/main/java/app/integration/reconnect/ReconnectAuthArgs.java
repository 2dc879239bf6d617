/*
 * Converts two navigation arguments, an authentication id and an IntegrationBank, between a Bundle
 * and typed getters. fromBundle checks that both keys are present and that the bank is non-null,
 * then fills the private map. The Builder fills the same map from its constructor arguments, and
 * toBundle writes the map back under the same string keys. Both creation paths throw
 * IllegalArgumentException on a missing id, a missing bank or a null bank. equals and hashCode
 * then compare the two stored values.
 */
package app.integration.reconnect;

import android.os.Bundle;
import android.os.Parcelable;

import br.com.lanvato.entities.IntegrationBank;

import java.io.Serializable;
import java.util.HashMap;

import androidx.navigation.NavArgs;

public class ReconnectAuthArgs implements NavArgs {
  /**
   * Uses the Bundle key strings as its keys and holds a boxed Integer id and the IntegrationBank;
   * only fromBundle and the Builder fill it.
   */
  private final HashMap values = new HashMap();

  private ReconnectAuthArgs() {
  }

  private ReconnectAuthArgs(HashMap argumentsMap) {
    this.values.putAll(argumentsMap);
  }

  public static ReconnectAuthArgs fromBundle(Bundle bundle) {
    ReconnectAuthArgs __result = new ReconnectAuthArgs();
    // Reading the IntegrationBank value back out of the Bundle needs a class loader that can load
    // that class.
    bundle.setClassLoader(ReconnectAuthArgs.class.getClassLoader());
    if (bundle.containsKey("arg_authentication_id")) {
      int argAuthenticationId;
      argAuthenticationId = bundle.getInt("arg_authentication_id");
      __result.values.put("arg_authentication_id", argAuthenticationId);
    } else {
      throw new IllegalArgumentException("Required argument \"arg_authentication_id\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("arg_integration_bank")) {
      // The test looks only at the IntegrationBank type, not at the value, so a given type takes
      // the same branch on every call.
      if (Parcelable.class.isAssignableFrom(IntegrationBank.class) || Serializable.class.isAssignableFrom(IntegrationBank.class)) {
        IntegrationBank argIntegrationBank = (IntegrationBank) bundle.get("arg_integration_bank");
        // A key that is present but holds null is rejected here, so an instance from fromBundle
        // never returns a null bank.
        if (argIntegrationBank == null) {
          throw new IllegalArgumentException("Argument \"arg_integration_bank\" is marked as non-null but was passed a null value.");
        }
        __result.values.put("arg_integration_bank", argIntegrationBank);
      } else {
        throw new UnsupportedOperationException(IntegrationBank.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      throw new IllegalArgumentException("Required argument \"arg_integration_bank\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  public int getArgAuthenticationId() {
    // Unboxes the stored Integer; both creation paths store the id, so the map has an entry to
    // unbox.
    return (int) values.get("arg_authentication_id");
  }

  public IntegrationBank getArgIntegrationBank() {
    return (IntegrationBank) values.get("arg_integration_bank");
  }

  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (values.containsKey("arg_authentication_id")) {
      int argAuthenticationId = (int) values.get("arg_authentication_id");
      __result.putInt("arg_authentication_id", argAuthenticationId);
    }
    if (values.containsKey("arg_integration_bank")) {
      IntegrationBank argIntegrationBank = (IntegrationBank) values.get("arg_integration_bank");
      // A null value takes the Parcelable branch because Class.cast accepts null; a type that
      // implements both interfaces is written as Parcelable.
      if (Parcelable.class.isAssignableFrom(IntegrationBank.class) || argIntegrationBank == null) {
        __result.putParcelable("arg_integration_bank", (Parcelable) Parcelable.class.cast(argIntegrationBank));
      } else if (Serializable.class.isAssignableFrom(IntegrationBank.class)) {
        __result.putSerializable("arg_integration_bank", (Serializable) Serializable.class.cast(argIntegrationBank));
      } else {
        throw new UnsupportedOperationException(IntegrationBank.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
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
    ReconnectAuthArgs that = (ReconnectAuthArgs) object;
    // Two instances are equal when each key is present in both or in neither and the stored values
    // match.
    if (this.values.containsKey("arg_authentication_id") != that.values.containsKey("arg_authentication_id")) {
      return false;
    }
    if (getArgAuthenticationId() != that.getArgAuthenticationId()) {
      return false;
    }
    if (this.values.containsKey("arg_integration_bank") != that.values.containsKey("arg_integration_bank")) {
      return false;
    }
    if (getArgIntegrationBank() != null ? !getArgIntegrationBank().equals(that.getArgIntegrationBank()) : that.getArgIntegrationBank() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // For id 5 and a bank whose hashCode is 7 the result is 31 * (31 + 5) + 7 = 1123.
    result = 31 * result + getArgAuthenticationId();
    result = 31 * result + (getArgIntegrationBank() != null ? getArgIntegrationBank().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "IntegratorReconnectAuthActivityArgs{"
        + "argAuthenticationId=" + getArgAuthenticationId()
        + ", argIntegrationBank=" + getArgIntegrationBank()
        + "}";
  }

  public static final class Builder {
    private final HashMap values = new HashMap();

    /**
     * The id is stored before the bank is checked, but a null bank makes the constructor throw, so
     * no builder is returned.
     */
    public Builder(int argAuthenticationId, IntegrationBank argIntegrationBank) {
      this.values.put("arg_authentication_id", argAuthenticationId);
      if (argIntegrationBank == null) {
        throw new IllegalArgumentException("Argument \"arg_integration_bank\" is marked as non-null but was passed a null value.");
      }
      this.values.put("arg_integration_bank", argIntegrationBank);
    }

    public ReconnectAuthArgs build() {
      // The private constructor copies the entries with putAll, so each call to build returns an
      // instance with its own map.
      ReconnectAuthArgs result = new ReconnectAuthArgs(values);
      return result;
    }
  }
}
