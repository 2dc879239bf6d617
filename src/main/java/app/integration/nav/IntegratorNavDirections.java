/*
 * Builds the two navigation actions that lead away from the integrator screen. Each action pairs a
 * fixed action resource id with the arguments its destination needs. The static factories pass
 * their parameters to private constructors, which reject null objects and store every value in a
 * per-action map. When getArguments is called, that map is copied into a fresh Bundle. Mode, bank
 * and issuer id go under the same key strings that IntegratorListAuthsFragmentArgs.fromBundle
 * reads. The objects action also carries an authentication object ahead of those three.
 */
package app.integration.nav;

import android.os.Bundle;
import android.os.Parcelable;

import br.com.galdator.controller.R;
import br.com.lanvato.entities.IntegrationBank;
import br.com.lanvato.entities.IntegrationMode;
import br.com.lanvato.integration.britezo.model.IntegratorAuthentication;

import java.io.Serializable;
import java.util.HashMap;

import androidx.navigation.NavDirections;

public class IntegratorNavDirections {
    /**
     * Entry point for callers. A null mode or bank fails here with IllegalArgumentException from
     * the constructor, not later when the Bundle is built.
     */
    public static NavigateToAuthenticationAction actionNavigateToAuthentication(
            IntegrationMode argIntegrationMode, IntegrationBank argIntegrationBank,
            long argIssuerId) {
        return new NavigateToAuthenticationAction(argIntegrationMode, argIntegrationBank, argIssuerId);
    }

    /**
     * Same pattern with one more argument. The authentication object is checked first, so a call
     * with every object null reports arg_integration_auth.
     */
    public static NavigateToObjectsAction actionNavigateToObjects(
            IntegratorAuthentication argIntegrationAuth, IntegrationMode argIntegrationMode,
            IntegrationBank argIntegrationBank, long argIssuerId) {
        return new NavigateToObjectsAction(argIntegrationAuth, argIntegrationMode, argIntegrationBank, argIssuerId);
    }

    /**
     * Fixed once built: only the constructor writes to the map, and no other member changes it.
     */
    public static class NavigateToAuthenticationAction implements NavDirections {
        /**
         * Holds the three arguments under their Bundle keys. Equality, hashing, toString and
         * getArguments all read from this map.
         */
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private NavigateToAuthenticationAction(IntegrationMode argIntegrationMode,
                                               IntegrationBank argIntegrationBank, long argIssuerId) {
            // Each value is stored only after its own check passes. A failure throws out of the
            // constructor, so no half-filled action reaches a caller.
            if (argIntegrationMode == null) {
                throw new IllegalArgumentException("Argument \"arg_integration_mode\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("arg_integration_mode", argIntegrationMode);
            if (argIntegrationBank == null) {
                throw new IllegalArgumentException("Argument \"arg_integration_bank\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("arg_integration_bank", argIntegrationBank);
            // Stored boxed as a Long. The getter and getArguments() unbox it again.
            this.arguments.put("arg_issuer_id", argIssuerId);
        }

        @Override
        public int getActionId() {
            // The action's resource id. It is also mixed into equals and hashCode alongside the
            // arguments.
            return R.id.navigateToAuthentication;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Bundle getArguments() {
            // A new Bundle on every call, so changes made to it by a receiver do not reach the
            // stored arguments.
            Bundle __result = new Bundle();
            if (arguments.containsKey("arg_integration_mode")) {
                IntegrationMode argIntegrationMode = (IntegrationMode) arguments.get("arg_integration_mode");
                // Parcelable wins when a type is both Parcelable and Serializable. The test uses
                // the declared class, not the runtime value. The constructor rejects null, so the
                // value here is never null.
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
            if (arguments.containsKey("arg_issuer_id")) {
                // Unboxes the Long that the constructor stored and writes it as a primitive long,
                // the same form that Bundle.getLong reads back.
                __result.putLong("arg_issuer_id", (long) arguments.get("arg_issuer_id"));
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
            return (long) arguments.get("arg_issuer_id");
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean equals(Object object) {
            if (this == object)
                return true;
            if (object == null || getClass() != object.getClass())
                return false;
            NavigateToAuthenticationAction that = (NavigateToAuthenticationAction) object;
            // Presence is compared before value, so an absent key and a key mapped to null do not
            // count as equal. The constructor stores all three keys, so here the values decide.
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
            // Compared as primitives after unboxing, so equal ids held in distinct Long objects
            // still match.
            if (getArgIssuerId() != that.getArgIssuerId())
                return false;
            // Both sides already share a class, so this compares the same constant resource id.
            if (getActionId() != that.getActionId())
                return false;
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // With contributions m, b, i and action id a, the result is ((((31 + m) * 31 + b) * 31
            // + i) * 31 + a). Swapping two field values therefore usually changes the hash.
            result = 31 * result + (getArgIntegrationMode() != null ? getArgIntegrationMode().hashCode() : 0);
            result = 31 * result + (getArgIntegrationBank() != null ? getArgIntegrationBank().hashCode() : 0);
            // Same fold as in IntegratorListAuthsFragmentArgs: id 5 contributes 5, and 4294967297
            // contributes 0.
            result = 31 * result + (int) (getArgIssuerId() ^ (getArgIssuerId() >>> 32));
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "NavigateToAuthentication(actionId=" + getActionId() + "){"
                    + "argIntegrationMode=" + getArgIntegrationMode()
                    + ", argIntegrationBank=" + getArgIntegrationBank()
                    + ", argIssuerId=" + getArgIssuerId()
                    + "}";
        }
    }

    /**
     * Same design as NavigateToAuthenticationAction, with the authentication object as an extra
     * argument that is checked first. The two classes share no code, so a change to one must be
     * repeated in the other.
     */
    public static class NavigateToObjectsAction implements NavDirections {
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private NavigateToObjectsAction(IntegratorAuthentication argIntegrationAuth,
                                        IntegrationMode argIntegrationMode, IntegrationBank argIntegrationBank,
                                        long argIssuerId) {
            if (argIntegrationAuth == null) {
                throw new IllegalArgumentException("Argument \"arg_integration_auth\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("arg_integration_auth", argIntegrationAuth);
            if (argIntegrationMode == null) {
                throw new IllegalArgumentException("Argument \"arg_integration_mode\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("arg_integration_mode", argIntegrationMode);
            if (argIntegrationBank == null) {
                throw new IllegalArgumentException("Argument \"arg_integration_bank\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("arg_integration_bank", argIntegrationBank);
            // The issuer id is a primitive, so it needs no null check and is always stored.
            this.arguments.put("arg_issuer_id", argIssuerId);
        }

        @Override
        public int getActionId() {
            // A separate action resource from the authentication action. The Bundle built below
            // carries the same three keys plus arg_integration_auth.
            return R.id.navigateToObjects;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Bundle getArguments() {
            // Writes the keys in constructor order: authentication, mode, bank, then issuer id.
            Bundle __result = new Bundle();
            if (arguments.containsKey("arg_integration_auth")) {
                IntegratorAuthentication argIntegrationAuth = (IntegratorAuthentication) arguments.get("arg_integration_auth");
                // The authentication object follows the same Parcelable-then-Serializable choice.
                // If its class is neither, every call here throws UnsupportedOperationException.
                if (Parcelable.class.isAssignableFrom(IntegratorAuthentication.class) || argIntegrationAuth == null) {
                    __result.putParcelable("arg_integration_auth", (Parcelable) Parcelable.class.cast(argIntegrationAuth));
                } else if (Serializable.class.isAssignableFrom(IntegratorAuthentication.class)) {
                    __result.putSerializable("arg_integration_auth", (Serializable) Serializable.class.cast(argIntegrationAuth));
                } else {
                    throw new UnsupportedOperationException(IntegratorAuthentication.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            if (arguments.containsKey("arg_integration_mode")) {
                IntegrationMode argIntegrationMode = (IntegrationMode) arguments.get("arg_integration_mode");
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
            if (arguments.containsKey("arg_issuer_id")) {
                __result.putLong("arg_issuer_id", (long) arguments.get("arg_issuer_id"));
            }
            return __result;
        }

        public IntegratorAuthentication getArgIntegrationAuth() {
            return (IntegratorAuthentication) arguments.get("arg_integration_auth");
        }

        public IntegrationMode getArgIntegrationMode() {
            return (IntegrationMode) arguments.get("arg_integration_mode");
        }

        public IntegrationBank getArgIntegrationBank() {
            return (IntegrationBank) arguments.get("arg_integration_bank");
        }

        public long getArgIssuerId() {
            return (long) arguments.get("arg_issuer_id");
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean equals(Object object) {
            if (this == object)
                return true;
            if (object == null || getClass() != object.getClass())
                return false;
            NavigateToObjectsAction that = (NavigateToObjectsAction) object;
            // Fields are compared in constructor order, and the method returns false on the first
            // mismatch.
            if (arguments.containsKey("arg_integration_auth") != that.arguments.containsKey("arg_integration_auth"))
                return false;
            if (getArgIntegrationAuth() != null ? !getArgIntegrationAuth().equals(that.getArgIntegrationAuth()) : that.getArgIntegrationAuth() != null)
                return false;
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
            if (getActionId() != that.getActionId())
                return false;
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // The authentication hash enters first, so it is multiplied by 31 four more times than
            // the action id that enters last.
            result = 31 * result + (getArgIntegrationAuth() != null ? getArgIntegrationAuth().hashCode() : 0);
            result = 31 * result + (getArgIntegrationMode() != null ? getArgIntegrationMode().hashCode() : 0);
            result = 31 * result + (getArgIntegrationBank() != null ? getArgIntegrationBank().hashCode() : 0);
            result = 31 * result + (int) (getArgIssuerId() ^ (getArgIssuerId() >>> 32));
            // Adds the action id, so the hash covers the same fields that equals compares.
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "NavigateToObjects(actionId=" + getActionId() + "){"
                    + "argIntegrationAuth=" + getArgIntegrationAuth()
                    + ", argIntegrationMode=" + getArgIntegrationMode()
                    + ", argIntegrationBank=" + getArgIntegrationBank()
                    + ", argIssuerId=" + getArgIssuerId()
                    + "}";
        }
    }
}
