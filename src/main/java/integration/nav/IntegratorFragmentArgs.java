/*
 * Rebuilds the four navigation arguments of an integrator screen from a Bundle and exposes them
 * through typed getters. fromBundle is the only way to get an instance; it reads every key and
 * rejects a missing key or a null object. It stores the values in a private map that the getters,
 * equals, hashCode and toString all read. The mode, bank and issuer id keys use the same strings
 * that IntegratorNavDirections writes.
 */
package integration.nav;

import android.os.Bundle;
import android.os.Parcelable;

import br.com.lanvato.entities.IntegrationBank;
import br.com.lanvato.entities.IntegrationMode;
import br.com.lanvato.integration.britezo.model.IntegratorAuthentication;

import java.io.Serializable;
import java.util.HashMap;

import androidx.navigation.NavArgs;

public class IntegratorFragmentArgs implements NavArgs {

    /**
     * Raw map from argument key to value; the issuer id is held as a boxed Long, and after
     * fromBundle returns all four keys are present.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Private, so instances come only from fromBundle.
     */
    private IntegratorFragmentArgs() {}

    public static IntegratorFragmentArgs fromBundle(Bundle bundle) {
        IntegratorFragmentArgs __result = new IntegratorFragmentArgs();
        // The class loader is set before any get, so the Bundle can unmarshal the app's own
        // Parcelable or Serializable classes.
        bundle.setClassLoader(IntegratorFragmentArgs.class.getClassLoader());
      // Keys are checked in the order auth, mode, bank, issuer id, so when several are missing the
      // exception names the first one in that order.
      if (bundle.containsKey("arg_integration_auth")) {
        // This type check runs at run time; an argument type that is neither Parcelable nor
        // Serializable fails with UnsupportedOperationException even when the key is present.
        if (Parcelable.class.isAssignableFrom(IntegratorAuthentication.class) || Serializable.class.isAssignableFrom(IntegratorAuthentication.class)) {
          IntegratorAuthentication argIntegrationAuth = (IntegratorAuthentication) bundle.get("arg_integration_auth");
          if (argIntegrationAuth == null) {
            throw new IllegalArgumentException("Argument \"arg_integration_auth\" is marked as non-null but was passed a null value.");
          }
          __result.arguments.put("arg_integration_auth", argIntegrationAuth);
        } else {
          throw new UnsupportedOperationException(IntegratorAuthentication.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      } else {
        throw new IllegalArgumentException("Required argument \"arg_integration_auth\" is missing and does not have an android:defaultValue");
      }
      if (bundle.containsKey("arg_integration_mode")) {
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
      if (bundle.containsKey("arg_issuer_id")) {
        // The issuer id is primitive, so it gets no null check.
        long argIssuerId = bundle.getLong("arg_issuer_id");
        __result.arguments.put("arg_issuer_id", argIssuerId);
      } else {
        throw new IllegalArgumentException("Required argument \"arg_issuer_id\" is missing and does not have an android:defaultValue");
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
      IntegratorFragmentArgs that = (IntegratorFragmentArgs) object;
      // Each argument is compared on presence first and then on value, with null equal only to
      // null.
      if (arguments.containsKey("arg_integration_auth") != that.arguments.containsKey("arg_integration_auth")) {
        return false;
      }
      if (getIntegrationAuth() != null ? !getIntegrationAuth().equals(that.getIntegrationAuth()) : that.getIntegrationAuth() != null) {
        return false;
      }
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
      result = 31 * result + (getIntegrationAuth() != null ? getIntegrationAuth().hashCode() : 0);
      result = 31 * result + (getIntegrationMode() != null ? getIntegrationMode().hashCode() : 0);
      result = 31 * result + (getIntegrationBank() != null ? getIntegrationBank().hashCode() : 0);
      // Folds the 64-bit issuer id into 32 bits the way Long.hashCode does, by XORing its high
      // half into its low half.
      result = 31 * result + (int) (getIssuerId() ^ (getIssuerId() >>> 32));
      return result;
    }

    @Override
    public String toString() {
      return "IntegratorObjectFragmentArgs{"
          + "argIntegrationAuth=" + getIntegrationAuth()
          + ", argIntegrationMode=" + getIntegrationMode()
          + ", argIntegrationBank=" + getIntegrationBank()
          + ", argIssuerId=" + getIssuerId()
          + "}";
    }

    public IntegratorAuthentication getIntegrationAuth() {
      return (IntegratorAuthentication) arguments.get("arg_integration_auth");
    }

    public IntegrationBank getIntegrationBank() {
      return (IntegrationBank) arguments.get("arg_integration_bank");
    }

    public IntegrationMode getIntegrationMode() {
      return (IntegrationMode) arguments.get("arg_integration_mode");
    }

    public long getIssuerId() {
      // Unboxes the stored Long; this would throw NullPointerException if the key were absent, but
      // fromBundle always stores it.
      return (long) arguments.get("arg_issuer_id");
    }
}
