/*
 * Holds the four navigation arguments read back from a Bundle: an auth id, an IntegrationBank, one
 * IntegratorObjectItem and an array of them. fromBundle is the only way to get an instance, and it
 * either fills all four entries of the values map or throws. As a result, the typed getters always
 * find their key. equals, hashCode and toString are built from those getters.
 */
package integrator;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import br.com.lanvato.entities.IntegrationBank;
import br.com.lanvato.integration.britezo.presentation.integrator_object.IntegratorObjectItem;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

public class CreditCardFragmentArgs implements NavArgs {
    /**
     * Untyped map keyed by the bundle key strings; each getter casts its entry back to the
     * expected type.
     */
    private final HashMap values = new HashMap();

    private CreditCardFragmentArgs() {
    }

    public static CreditCardFragmentArgs fromBundle(Bundle bundle) {
        CreditCardFragmentArgs creditCardFragmentArgs = new CreditCardFragmentArgs();
        // Sets the class loader before any get, so the bundle can rebuild the app's Parcelable or
        // Serializable classes when it is unmarshalled.
        bundle.setClassLoader(CreditCardFragmentArgs.class.getClassLoader());
        // Keys are checked in the order auth id, bank, credit card, credit cards. The first
        // missing key throws an IllegalArgumentException naming it, and later keys are never
        // examined.
        if (bundle.containsKey("arg_integration_auth_id")) {
            creditCardFragmentArgs.values.put("arg_integration_auth_id", bundle.getInt("arg_integration_auth_id"));
            if (bundle.containsKey("arg_integration_bank")) {
                // This test depends only on the class, so it gives the same answer on every call.
                // If IntegrationBank is neither Parcelable nor Serializable, every call throws
                // UnsupportedOperationException.
                if (Parcelable.class.isAssignableFrom(IntegrationBank.class) || Serializable.class.isAssignableFrom(IntegrationBank.class)) {
                    // The cast throws ClassCastException if the stored value has another type. A
                    // stored null passes the cast and is rejected just below.
                    creditCardFragmentArgs.values.put("arg_integration_bank", (IntegrationBank) bundle.get("arg_integration_bank"));
                } else {
                    throw new UnsupportedOperationException(IntegrationBank.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
                if (creditCardFragmentArgs.values.get("arg_integration_bank") == null) {
                    throw new IllegalArgumentException("Argument \"arg_integration_bank\" is marked as non-null but was passed a null value.");
                } else if (bundle.containsKey("arg_integration_credit_card")) {
                    if (Parcelable.class.isAssignableFrom(IntegratorObjectItem.class) || Serializable.class.isAssignableFrom(IntegratorObjectItem.class)) {
                        creditCardFragmentArgs.values.put("arg_integration_credit_card", (IntegratorObjectItem) bundle.get("arg_integration_credit_card"));
                    } else {
                        throw new UnsupportedOperationException(IntegratorObjectItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }
                    if (creditCardFragmentArgs.values.get("arg_integration_credit_card") == null) {
                        throw new IllegalArgumentException("Argument \"arg_integration_credit_card\" is marked as non-null but was passed a null value.");
                    } else if (bundle.containsKey("arg_integration_credit_cards")) {
                        // getParcelableArray returns a Parcelable[], so System.arraycopy moves the
                        // elements into a typed array. It throws ArrayStoreException if any
                        // element is not an IntegratorObjectItem. A key present with a null value
                        // leaves the array null, which is then rejected.
                        Parcelable[] parcelableArray = bundle.getParcelableArray("arg_integration_credit_cards");
                        IntegratorObjectItem[] integratorObjectItemArr = null;
                        if (parcelableArray != null) {
                            integratorObjectItemArr = new IntegratorObjectItem[parcelableArray.length];
                            System.arraycopy(parcelableArray, 0, integratorObjectItemArr, 0, parcelableArray.length);
                        }
                        if (integratorObjectItemArr == null) {
                            throw new IllegalArgumentException("Argument \"arg_integration_credit_cards\" is marked as non-null but was passed a null value.");
                        }
                        creditCardFragmentArgs.values.put("arg_integration_credit_cards", integratorObjectItemArr);
                        return creditCardFragmentArgs;
                    } else {
                        throw new IllegalArgumentException("Required argument \"arg_integration_credit_cards\" is missing and does not have an android:defaultValue");
                    }
                } else {
                    throw new IllegalArgumentException("Required argument \"arg_integration_credit_card\" is missing and does not have an android:defaultValue");
                }
            } else {
                throw new IllegalArgumentException("Required argument \"arg_integration_bank\" is missing and does not have an android:defaultValue");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"arg_integration_auth_id\" is missing and does not have an android:defaultValue");
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CreditCardFragmentArgs creditCardFragmentArgs = (CreditCardFragmentArgs) obj;
        // Both the presence of each key and its value must match; the auth id is compared as an
        // int after unboxing.
        if (this.values.containsKey("arg_integration_auth_id") != creditCardFragmentArgs.values.containsKey("arg_integration_auth_id") || getAuthId() != creditCardFragmentArgs.getAuthId() || this.values.containsKey("arg_integration_bank") != creditCardFragmentArgs.values.containsKey("arg_integration_bank")) {
            return false;
        }
        if (getBank() == null ? creditCardFragmentArgs.getBank() != null : !getBank().equals(creditCardFragmentArgs.getBank())) {
            return false;
        }
        if (this.values.containsKey("arg_integration_credit_card") != creditCardFragmentArgs.values.containsKey("arg_integration_credit_card")) {
            return false;
        }
        if (getCreditCard() == null ? creditCardFragmentArgs.getCreditCard() != null : !getCreditCard().equals(creditCardFragmentArgs.getCreditCard())) {
            return false;
        }
        if (this.values.containsKey("arg_integration_credit_cards") != creditCardFragmentArgs.values.containsKey("arg_integration_credit_cards")) {
            return false;
        }
        // The array is compared element by element with Arrays.equals, not by reference.
        if (getCreditCards() != null) {
            return Arrays.equals(getCreditCards(), creditCardFragmentArgs.getCreditCards());
        }
        return creditCardFragmentArgs.getCreditCards() == null;
    }

    @Override
    public int hashCode() {
        // Combines the fields with multiplier 31. For example, auth id 5 with the other three hash
        // parts taken as 0 gives ((36*31)*31)*31 = 1072476. Arrays.hashCode of a null array is 0.
        return ((((((getAuthId() + 31) * 31) + (getBank() != null ? getBank().hashCode() : 0)) * 31) + (getCreditCard() != null ? getCreditCard().hashCode() : 0)) * 31) + Arrays.hashCode(getCreditCards());
    }

    public int getAuthId() {
        // Unboxes the stored Integer; the key is always present because fromBundle stores it
        // first.
        return (Integer) this.values.get("arg_integration_auth_id");
    }

    public IntegrationBank getBank() {
        return (IntegrationBank) this.values.get("arg_integration_bank");
    }

    public IntegratorObjectItem getCreditCard() {
        return (IntegratorObjectItem) this.values.get("arg_integration_credit_card");
    }

    public IntegratorObjectItem[] getCreditCards() {
        return (IntegratorObjectItem[]) this.values.get("arg_integration_credit_cards");
    }

    @Override
    public String toString() {
        // The array is concatenated through its default toString, so the output shows the array's
        // type and identity hash rather than its elements.
        return "IntegratorCreditCardFragmentArgs{argIntegrationAuthId=" + getAuthId() + ", argIntegrationBank=" + getBank() + ", argIntegrationCreditCard=" + getCreditCard() + ", argIntegrationCreditCards=" + getCreditCards() + "}";
    }
}
