/*
 * Rebuilds a screen's three navigation arguments from a Bundle and exposes them through typed
 * getters. fromBundle is the only way to get an instance. It copies each required key into a
 * private map, and it throws if a key is missing or if either object argument is null. The
 * getters, equals, hashCode and toString all read back from that map, so two instances are equal
 * exactly when mode, bank and issuer id match.
 */
package app.integration.nav;

import android.os.Bundle;
import android.os.Parcelable;

import br.com.lanvato.entities.IntegrationBank;
import br.com.lanvato.entities.IntegrationMode;

import java.io.Serializable;
import java.util.HashMap;

public class IntegratorListAuthsFragmentArgs implements androidx.navigation.NavArgs {
    /**
     * Keyed by the same strings used in the Bundle. The values are the mode, the bank and the
     * issuer id, which is held as a boxed Long.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Private, so every instance has passed through the presence and null checks in fromBundle.
     */
    private IntegratorListAuthsFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    public static IntegratorListAuthsFragmentArgs fromBundle(Bundle bundle) {
        IntegratorListAuthsFragmentArgs __result = new IntegratorListAuthsFragmentArgs();
        // Set before any read, so that Parcelable or Serializable values in the Bundle are
        // unmarshalled with the app's own classes.
        bundle.setClassLoader(IntegratorListAuthsFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("arg_integration_mode")) {
            // The check runs at run time against a fixed class. If the entity type were neither
            // Parcelable nor Serializable, a present key would still fail with
            // UnsupportedOperationException.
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
            // Bundle.getLong returns 0 when the stored value is not a long, so a wrongly typed
            // issuer id arrives as 0 rather than throwing.
            long argIssuerId = bundle.getLong("arg_issuer_id");
            __result.arguments.put("arg_issuer_id", argIssuerId);
        } else {
            throw new IllegalArgumentException("Required argument \"arg_issuer_id\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    public IntegrationMode getArgIntegrationMode() {
        return (IntegrationMode) arguments.get("arg_integration_mode");
    }

    public IntegrationBank getArgIntegrationBank() {
        return (IntegrationBank) arguments.get("arg_integration_bank");
    }

    public long getArgIssuerId() {
        // Unboxes the stored Long. fromBundle always stores this key, so the cast never meets a
        // missing value.
        return (long) arguments.get("arg_issuer_id");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null || getClass() != object.getClass())
            return false;
        IntegratorListAuthsFragmentArgs that = (IntegratorListAuthsFragmentArgs) object;
        // Instances come only from fromBundle and hold all three keys, so these presence checks
        // agree and the outcome rests on the null-safe value comparisons.
        if (arguments.containsKey("arg_integration_mode") != that.arguments.containsKey("arg_integration_mode"))
            return false;
        if (getArgIntegrationMode() != null ? !getArgIntegrationMode().equals(that.getArgIntegrationMode()) : that.getArgIntegrationMode() != null)
            return false;
        if (arguments.containsKey("arg_integration_bank") != that.arguments.containsKey("arg_integration_bank"))
            return false;
        if (getArgIntegrationBank() != null ? !getArgIntegrationBank().equals(that.getArgIntegrationBank()) : that.getArgIntegrationBank() != null)
            return false;
        if (arguments.containsKey("arg_issuer_id") != that.arguments.containsKey("arg_issuer_id"))
            return false;
        if (getArgIssuerId() != that.getArgIssuerId())
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (getArgIntegrationMode() != null ? getArgIntegrationMode().hashCode() : 0);
        result = 31 * result + (getArgIntegrationBank() != null ? getArgIntegrationBank().hashCode() : 0);
        // Folds the 64-bit id into 32 bits by xoring its high and low halves. Id 5 gives 5, while
        // id 4294967297 (high half 1, low half 1) gives 0.
        result = 31 * result + (int) (getArgIssuerId() ^ (getArgIssuerId() >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "IntegratorListAuthsFragmentArgs{"
                + "argIntegrationMode=" + getArgIntegrationMode()
                + ", argIntegrationBank=" + getArgIntegrationBank()
                + ", argIssuerId=" + getArgIssuerId()
                + "}";
    }
}
