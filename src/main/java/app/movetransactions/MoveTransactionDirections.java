/*
 * Builds navigation requests for two move-transaction destinations. Each static factory returns a
 * fresh builder whose setters record values in a private map, and the navigation framework then
 * reads getActionId() and getArguments() to perform the move. getArguments() writes every key,
 * putting 0 for an unset integer and IntegrationMode.NONE for an unset mode, so the receiving
 * screen always finds each argument. equals() tells an unset value apart from one explicitly set
 * to its default, while hashCode() and toString() use the getters' defaulted values.
 */
package app.movetransactions;

import android.os.Bundle;
import android.os.Parcelable;

import br.com.galdator.controller.R;
import br.com.lanvato.entities.IntegrationMode;

import java.io.Serializable;
import java.util.HashMap;

import androidx.navigation.NavDirections;

/**
 * Holds only static factories, and each call returns a new builder, so one navigation's arguments
 * never leak into another's.
 */
public class MoveTransactionDirections {

    public static MoveTransactionAllDirections moveTransactionAll() {
        return new MoveTransactionAllDirections();
    }

    public static MoveTransactionIntegratedDirections moveTransactionIntegrated() {
        return new MoveTransactionIntegratedDirections();
    }

    public static class MoveTransactionAllDirections implements NavDirections {
        /**
         * Keyed by the same strings used in the bundle; a key is present only after its setter
         * ran, which equals() relies on, and every cast on read relies on the setters being the
         * only writers.
         */
        private final HashMap arguments = new HashMap();

        private MoveTransactionAllDirections() {
        }

        /**
         * Overwrites any earlier value; the int is boxed to Integer, which the getters and
         * getArguments() unbox again.
         */
        public MoveTransactionAllDirections setArgCategoryId(int argCategoryId) {
            this.arguments.put("arg_category_id", argCategoryId);
            return this;
        }

        public MoveTransactionAllDirections setArgCategoryType(int argCategoryType) {
            this.arguments.put("arg_category_type", argCategoryType);
            return this;
        }

        @Override
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // Writes the key even when unset, so the destination can read it unconditionally; for
            // example, a builder given only setArgCategoryType(3) yields id 0 and type 3.
            if (this.arguments.containsKey("arg_category_id")) {
                __result.putInt("arg_category_id", (Integer) this.arguments.get("arg_category_id"));
            } else {
                __result.putInt("arg_category_id", 0);
            }

            if (this.arguments.containsKey("arg_category_type")) {
                __result.putInt("arg_category_type", (Integer) this.arguments.get("arg_category_type"));
            } else {
                __result.putInt("arg_category_type", 0);
            }

            return __result;
        }

        @Override
        public int getActionId() {
            // Constant per class; it selects which navigation action the framework follows and
            // also takes part in equals() and hashCode().
            return R.id.navigateToMoveTransactionAll;
        }

        /**
         * Reads the stored value, or 0 when it was never set, like the default getArguments() puts in the bundle.
         */
        public int getArgCategoryId() {
            return this.arguments.containsKey("arg_category_id") ? (Integer) this.arguments.get("arg_category_id") : 0;
        }

        public int getArgCategoryType() {
            return this.arguments.containsKey("arg_category_type") ? (Integer) this.arguments.get("arg_category_type") : 0;
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else {
                if (object != null && this.getClass() == object.getClass()) {
                    MoveTransactionAllDirections that = (MoveTransactionAllDirections) object;
                    // Presence is compared before value, so a builder never given an id differs
                    // from one given setArgCategoryId(0), even though both getters return 0.
                    if (this.arguments.containsKey("arg_category_id") != that.arguments.containsKey("arg_category_id")) {
                        return false;
                    } else if (this.getArgCategoryId() != that.getArgCategoryId()) {
                        return false;
                    } else if (this.arguments.containsKey("arg_category_type") != that.arguments.containsKey("arg_category_type")) {
                        return false;
                    } else if (this.getArgCategoryType() != that.getArgCategoryType()) {
                        return false;
                    } else {
                        return this.getActionId() == that.getActionId();
                    }
                } else {
                    return false;
                }
            }
        }

        public int hashCode() {
            int result = 1;
            // With id 5 and type 2, the running value goes 1, 36, 1118, then 34658 plus the action
            // id, wrapping on int overflow; unset fields hash as 0, so builders that equals()
            // separates can share a hash, which the contract allows.
            result = 31 * result + this.getArgCategoryId();
            result = 31 * result + this.getArgCategoryType();
            result = 31 * result + this.getActionId();
            return result;
        }

        public String toString() {
            // Prints the defaulted getter values, so an unset id and an explicit 0 look the same
            // here.
            return "NavigateToMoveTransactionAll(actionId=" + this.getActionId() + "){" + "argCategoryId=" + this.getArgCategoryId() + ", argCategoryType=" + this.getArgCategoryType() + "}";
        }
    }

    /**
     * Same pattern as the other builder, plus an IntegrationMode argument that the setter requires
     * to be non-null.
     */
    public static class MoveTransactionIntegratedDirections implements NavDirections {
        private final HashMap arguments = new HashMap();

        private MoveTransactionIntegratedDirections() {
        }

        public MoveTransactionIntegratedDirections setArgCategoryId(int argCategoryId) {
            this.arguments.put("arg_category_id", argCategoryId);
            return this;
        }

        public MoveTransactionIntegratedDirections setArgCategoryType(int argCategoryType) {
            this.arguments.put("arg_category_type", argCategoryType);
            return this;
        }

        public MoveTransactionIntegratedDirections setArgIntegrationMode(IntegrationMode argIntegrationMode) {
            // Null is rejected up front, so the map never holds a null mode and a null from
            // getArgIntegrationMode() always means the setter was never called.
            if (argIntegrationMode == null) {
                throw new IllegalArgumentException("Argument \"arg_integration_mode\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("arg_integration_mode", argIntegrationMode);
                return this;
            }
        }

        @Override
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (this.arguments.containsKey("arg_category_id")) {
                __result.putInt("arg_category_id", (Integer) this.arguments.get("arg_category_id"));
            } else {
                __result.putInt("arg_category_id", 0);
            }

            if (this.arguments.containsKey("arg_category_type")) {
                __result.putInt("arg_category_type", (Integer) this.arguments.get("arg_category_type"));
            } else {
                __result.putInt("arg_category_type", 0);
            }

            // Only a mode that was explicitly set goes through the Parcelable or Serializable
            // choice below; an unset mode skips to the default branch.
            if (this.arguments.containsKey("arg_integration_mode")) {
                IntegrationMode argIntegrationMode = (IntegrationMode) this.arguments.get("arg_integration_mode");
                // Stored as Parcelable when possible, otherwise as Serializable
                if (Parcelable.class.isAssignableFrom(IntegrationMode.class) || argIntegrationMode == null) {
                    __result.putParcelable("arg_integration_mode", (Parcelable) Parcelable.class.cast(argIntegrationMode));
                } else {
                    // A type that is neither Parcelable nor Serializable makes getArguments()
                    // throw instead of returning a partial bundle.
                    if (!Serializable.class.isAssignableFrom(IntegrationMode.class)) {
                        throw new UnsupportedOperationException(IntegrationMode.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }

                    __result.putSerializable("arg_integration_mode", (Serializable) Serializable.class.cast(argIntegrationMode));
                }
            } else {
                // The default is always stored as Serializable, while getArgIntegrationMode()
                // still returns null for the same builder.
                __result.putSerializable("arg_integration_mode", IntegrationMode.NONE);
            }

            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.navigateToMoveTransactionIntegrated;
        }

        public int getArgCategoryId() {
            return this.arguments.containsKey("arg_category_id") ? (Integer) this.arguments.get("arg_category_id") : 0;
        }

        public int getArgCategoryType() {
            return this.arguments.containsKey("arg_category_type") ? (Integer) this.arguments.get("arg_category_type") : 0;
        }

        /**
         * Unlike the int getters, no default is applied: an unset mode comes back as null.
         */
        public IntegrationMode getArgIntegrationMode() {
            return (IntegrationMode) this.arguments.get("arg_integration_mode");
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else {
                if (object != null && this.getClass() == object.getClass()) {
                    MoveTransactionIntegratedDirections that = (MoveTransactionIntegratedDirections) object;
                    if (this.arguments.containsKey("arg_category_id") != that.arguments.containsKey("arg_category_id")) {
                        return false;
                    } else if (this.getArgCategoryId() != that.getArgCategoryId()) {
                        return false;
                    } else if (this.arguments.containsKey("arg_category_type") != that.arguments.containsKey("arg_category_type")) {
                        return false;
                    } else if (this.getArgCategoryType() != that.getArgCategoryType()) {
                        return false;
                    } else if (this.arguments.containsKey("arg_integration_mode") != that.arguments.containsKey("arg_integration_mode")) {
                        return false;
                    } else {
                        // A null-safe comparison; since the setter forbids null, both being null
                        // means both were left unset, a case the presence check above has already
                        // matched.
                        if (this.getArgIntegrationMode() != null) {
                            if (!this.getArgIntegrationMode().equals(that.getArgIntegrationMode())) {
                                return false;
                            }
                        } else if (that.getArgIntegrationMode() != null) {
                            return false;
                        }

                        return this.getActionId() == that.getActionId();
                    }
                } else {
                    return false;
                }
            }
        }

        public int hashCode() {
            int result = 1;
            result = 31 * result + this.getArgCategoryId();
            result = 31 * result + this.getArgCategoryType();
            // An unset mode contributes 0 through the null check, the same as an unset int field.
            result = 31 * result + (this.getArgIntegrationMode() != null ? this.getArgIntegrationMode().hashCode() : 0);
            result = 31 * result + this.getActionId();
            return result;
        }

        public String toString() {
            // An unset id or type prints as 0 and an unset mode prints as null, even though the
            // bundle would carry IntegrationMode.NONE.
            return "NavigateToMoveTransactionIntegrated(actionId=" + this.getActionId() + "){" + "argCategoryId=" + this.getArgCategoryId() + ", argCategoryType=" + this.getArgCategoryType() + ", argIntegrationMode=" + this.getArgIntegrationMode() + "}";
        }
    }
}
