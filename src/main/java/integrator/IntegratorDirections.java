/*
 * Builds the NavDirections for two navigation actions, each pairing a resource action id with a
 * map of arguments. Both constructors are private, so the static factories are the only way to
 * create the actions. The constructors reject null object arguments, so every key is present
 * afterward. getArguments copies the map into a Bundle, choosing the put method from each
 * argument's type. ToCreditCardAction writes exactly the keys that
 * CreditCardFragmentArgs.fromBundle reads back.
 */
package integrator;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import br.com.galdator.controller.R;
import br.com.lanvato.entities.IntegrationBank;
import br.com.lanvato.entities.IntegrationMode;
import br.com.lanvato.integration.britezo.presentation.integrator_object.IntegratorObjectItem;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

public class IntegratorDirections {

    /**
     * Action to the category options destination, carrying an IntegrationMode and an
     * IntegrationBank.
     */
    public static class ToCategoryOptionsAction implements NavDirections {
        /**
         * Keyed by the bundle key strings; after construction it always holds both entries.
         */
        private final HashMap arguments;

        /**
         * The mode is checked before the bank, so when both are null the error names the mode.
         */
        private ToCategoryOptionsAction(IntegrationMode integrationMode, IntegrationBank integrationBank) {
            HashMap hashMap = new HashMap();
            this.arguments = hashMap;
            if (integrationMode != null) {
                // The mode is stored before the bank is checked, but a null bank throws, so no
                // action holding only the mode is ever returned.
                hashMap.put("arg_integration_mode", integrationMode);
                if (integrationBank != null) {
                    hashMap.put("arg_integration_bank", integrationBank);
                    return;
                }
                throw new IllegalArgumentException("Argument \"arg_integration_bank\" is marked as non-null but was passed a null value.");
            }
            throw new IllegalArgumentException("Argument \"arg_integration_mode\" is marked as non-null but was passed a null value.");
        }

        @Override
        public int getActionId() {
            // Returns the generated resource id for this action; equals and hashCode both include
            // it.
            return R.id.navigateToCategoryOptions;
        }

        @Override
        public Bundle getArguments() {
            // Each call builds a new Bundle; a key absent from the map is simply left out.
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("arg_integration_mode")) {
                IntegrationMode integrationMode = (IntegrationMode) this.arguments.get("arg_integration_mode");
                // A non-Parcelable type with a non-null value goes through putSerializable, or
                // throws UnsupportedOperationException if it is not Serializable either.
                // Parcelable types and null values go through putParcelable, and
                // Parcelable.class.cast of null just yields null.
                if (!Parcelable.class.isAssignableFrom(IntegrationMode.class) && integrationMode != null) {
                    if (!Serializable.class.isAssignableFrom(IntegrationMode.class)) {
                        throw new UnsupportedOperationException(IntegrationMode.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }
                    bundle.putSerializable("arg_integration_mode", (Serializable) Serializable.class.cast(integrationMode));
                } else {
                    bundle.putParcelable("arg_integration_mode", (Parcelable) Parcelable.class.cast(integrationMode));
                }
            }
            // Same Parcelable-or-Serializable choice as for the mode, applied to the bank under
            // its own key.
            if (this.arguments.containsKey("arg_integration_bank")) {
                IntegrationBank integrationBank = (IntegrationBank) this.arguments.get("arg_integration_bank");
                if (!Parcelable.class.isAssignableFrom(IntegrationBank.class) && integrationBank != null) {
                    if (!Serializable.class.isAssignableFrom(IntegrationBank.class)) {
                        throw new UnsupportedOperationException(IntegrationBank.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }
                    bundle.putSerializable("arg_integration_bank", (Serializable) Serializable.class.cast(integrationBank));
                } else {
                    bundle.putParcelable("arg_integration_bank", (Parcelable) Parcelable.class.cast(integrationBank));
                }
            }
            return bundle;
        }

        public IntegrationBank getBank() {
            return (IntegrationBank) this.arguments.get("arg_integration_bank");
        }

        public IntegrationMode getMode() {
            return (IntegrationMode) this.arguments.get("arg_integration_mode");
        }

        /**
         * Equal only when the same keys are present, the mode and bank values are equal, and the
         * action ids match.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ToCategoryOptionsAction toCategoryOptionsAction = (ToCategoryOptionsAction) obj;
            if (this.arguments.containsKey("arg_integration_mode") != toCategoryOptionsAction.arguments.containsKey("arg_integration_mode")) {
                return false;
            }
            // Null-aware comparison: two null modes count as equal; otherwise equals decides.
            if (getMode() == null ? toCategoryOptionsAction.getMode() != null : !getMode().equals(toCategoryOptionsAction.getMode())) {
                return false;
            }
            if (this.arguments.containsKey("arg_integration_bank") != toCategoryOptionsAction.arguments.containsKey("arg_integration_bank")) {
                return false;
            }
            // Once the banks match, the result is decided by the action ids alone.
            if (getBank() == null ? toCategoryOptionsAction.getBank() == null : getBank().equals(toCategoryOptionsAction.getBank())) {
                return getActionId() == toCategoryOptionsAction.getActionId();
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Built with multiplier 31 over mode, bank and action id. For example, mode hash 1,
            // bank hash 2 and action id 3 give ((1+31)*31+2)*31+3 = 30817.
            return (((((getMode() != null ? getMode().hashCode() : 0) + 31) * 31) + (getBank() != null ? getBank().hashCode() : 0)) * 31) + getActionId();
        }

        @Override
        public String toString() {
            return "NavigateToCategoryOptions(actionId=" + getActionId() + "){argIntegrationMode=" + getMode() + ", argIntegrationBank=" + getBank() + "}";
        }
    }

    /**
     * Factory for ToCategoryOptionsAction. It passes both arguments straight to the constructor,
     * which throws IllegalArgumentException on null.
     */
    public static ToCategoryOptionsAction actionToCategoryOptions(IntegrationMode integrationMode, IntegrationBank integrationBank) {
        return new ToCategoryOptionsAction(integrationMode, integrationBank);
    }

    /**
     * Action to the credit card destination, carrying the four arguments that
     * CreditCardFragmentArgs reads.
     */
    public static class ToCreditCardAction implements NavDirections {
        /**
         * Holds all four entries once the constructor returns normally.
         */
        private final HashMap arguments;

        /**
         * The auth id is a primitive and is always stored, autoboxed. The bank, the single item
         * and the array are then checked in that order, and each null throws
         * IllegalArgumentException.
         */
        private ToCreditCardAction(int authId, IntegrationBank integrationBank, IntegratorObjectItem integratorObjectItem, IntegratorObjectItem[] integratorObjectItemArr) {
            HashMap hashMap = new HashMap();
            this.arguments = hashMap;
            hashMap.put("arg_integration_auth_id", authId);
            if (integrationBank != null) {
                hashMap.put("arg_integration_bank", integrationBank);
                if (integratorObjectItem != null) {
                    hashMap.put("arg_integration_credit_card", integratorObjectItem);
                    if (integratorObjectItemArr != null) {
                        hashMap.put("arg_integration_credit_cards", integratorObjectItemArr);
                        return;
                    }
                    throw new IllegalArgumentException("Argument \"arg_integration_credit_cards\" is marked as non-null but was passed a null value.");
                }
                throw new IllegalArgumentException("Argument \"arg_integration_credit_card\" is marked as non-null but was passed a null value.");
            }
            throw new IllegalArgumentException("Argument \"arg_integration_bank\" is marked as non-null but was passed a null value.");
        }

        @Override
        public int getActionId() {
            // Generated resource id for this action, which equals and hashCode also include.
            return R.id.navigateToCreditCard;
        }

        @Override
        public Bundle getArguments() {
            // Entries are written in the order auth id, bank, single item, array.
            Bundle bundle = new Bundle();
            // The auth id goes in with putInt, matching the getInt used by
            // CreditCardFragmentArgs.fromBundle.
            if (this.arguments.containsKey("arg_integration_auth_id")) {
                bundle.putInt("arg_integration_auth_id", (Integer) this.arguments.get("arg_integration_auth_id"));
            }
            if (this.arguments.containsKey("arg_integration_bank")) {
                IntegrationBank integrationBank = (IntegrationBank) this.arguments.get("arg_integration_bank");
                // Same Parcelable-or-Serializable choice as in ToCategoryOptionsAction; the single
                // item under the next key follows it too.
                if (!Parcelable.class.isAssignableFrom(IntegrationBank.class) && integrationBank != null) {
                    if (!Serializable.class.isAssignableFrom(IntegrationBank.class)) {
                        throw new UnsupportedOperationException(IntegrationBank.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }
                    bundle.putSerializable("arg_integration_bank", (Serializable) Serializable.class.cast(integrationBank));
                } else {
                    bundle.putParcelable("arg_integration_bank", (Parcelable) Parcelable.class.cast(integrationBank));
                }
            }
            if (this.arguments.containsKey("arg_integration_credit_card")) {
                IntegratorObjectItem integratorObjectItem = (IntegratorObjectItem) this.arguments.get("arg_integration_credit_card");
                if (!Parcelable.class.isAssignableFrom(IntegratorObjectItem.class) && integratorObjectItem != null) {
                    if (!Serializable.class.isAssignableFrom(IntegratorObjectItem.class)) {
                        throw new UnsupportedOperationException(IntegratorObjectItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }
                    bundle.putSerializable("arg_integration_credit_card", (Serializable) Serializable.class.cast(integratorObjectItem));
                } else {
                    bundle.putParcelable("arg_integration_credit_card", (Parcelable) Parcelable.class.cast(integratorObjectItem));
                }
            }
            if (this.arguments.containsKey("arg_integration_credit_cards")) {
                // Passing the typed array where a Parcelable[] is expected compiles only because
                // IntegratorObjectItem is a Parcelable type. fromBundle reads it back with
                // getParcelableArray and copies it into a typed array.
                bundle.putParcelableArray("arg_integration_credit_cards", (IntegratorObjectItem[]) this.arguments.get("arg_integration_credit_cards"));
            }
            return bundle;
        }

        public int getAuthId() {
            // Unboxes the stored Integer, which the constructor always puts.
            return (Integer) this.arguments.get("arg_integration_auth_id");
        }

        public IntegrationBank getBank() {
            return (IntegrationBank) this.arguments.get("arg_integration_bank");
        }

        public IntegratorObjectItem getCreditCard() {
            return (IntegratorObjectItem) this.arguments.get("arg_integration_credit_card");
        }

        public IntegratorObjectItem[] getCreditCards() {
            return (IntegratorObjectItem[]) this.arguments.get("arg_integration_credit_cards");
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ToCreditCardAction toCreditCardAction = (ToCreditCardAction) obj;
            // The first test covers key presence and the auth id. The bank, the single item and
            // the array are then compared in turn, and the action ids must also match.
            if (this.arguments.containsKey("arg_integration_auth_id") != toCreditCardAction.arguments.containsKey("arg_integration_auth_id") || getAuthId() != toCreditCardAction.getAuthId() || this.arguments.containsKey("arg_integration_bank") != toCreditCardAction.arguments.containsKey("arg_integration_bank")) {
                return false;
            }
            if (getBank() == null ? toCreditCardAction.getBank() != null : !getBank().equals(toCreditCardAction.getBank())) {
                return false;
            }
            if (this.arguments.containsKey("arg_integration_credit_card") != toCreditCardAction.arguments.containsKey("arg_integration_credit_card")) {
                return false;
            }
            if (getCreditCard() == null ? toCreditCardAction.getCreditCard() != null : !getCreditCard().equals(toCreditCardAction.getCreditCard())) {
                return false;
            }
            if (this.arguments.containsKey("arg_integration_credit_cards") != toCreditCardAction.arguments.containsKey("arg_integration_credit_cards")) {
                return false;
            }
            if (getCreditCards() == null ? toCreditCardAction.getCreditCards() != null : !getCreditCards().equals(toCreditCardAction.getCreditCards())) {
                return false;
            }
            return getActionId() == toCreditCardAction.getActionId();
        }

        @Override
        public int hashCode() {
            // Same 31-based chain as CreditCardFragmentArgs.hashCode, with the action id folded in
            // last; Arrays.hashCode hashes the array by its elements.
            return ((((((((getAuthId() + 31) * 31) + (getBank() != null ? getBank().hashCode() : 0)) * 31) + (getCreditCard() != null ? getCreditCard().hashCode() : 0)) * 31) + Arrays.hashCode(getCreditCards())) * 31) + getActionId();
        }

        @Override
        public String toString() {
            // The array appears through its default toString, giving its type and identity hash,
            // not its elements.
            return "NavigateToCreditCard(actionId=" + getActionId() + "){argIntegrationAuthId=" + getAuthId() + ", argIntegrationBank=" + getBank() + ", argIntegrationCreditCard=" + getCreditCard() + ", argIntegrationCreditCards=" + getCreditCards() + "}";
        }
    }

    /**
     * Factory for ToCreditCardAction. The arguments go straight to the constructor, so any null
     * object argument throws IllegalArgumentException here.
     */
    public static ToCreditCardAction actionToCreditCard(int authId, IntegrationBank integrationBank, IntegratorObjectItem integratorObjectItem, IntegratorObjectItem[] integratorObjectItemArr) {
        return new ToCreditCardAction(authId, integrationBank, integratorObjectItem, integratorObjectItemArr);
    }
}
