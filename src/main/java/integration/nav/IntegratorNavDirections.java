/*
 * Builds navigation actions for three destinations, each with its own set of arguments. A static
 * factory calls a private constructor, which rejects null object arguments and stores the values
 * in a per-instance map. getArguments later copies that map into a fresh Bundle, picking
 * putParcelable, putSerializable, putInt, putLong or putParcelableArray by type. getActionId
 * supplies the resource id that goes with that Bundle. Equality and hashing cover every argument
 * plus the action id, so directions with different action ids are unequal even when their
 * arguments match.
 */
package integration.nav;

import android.os.Bundle;
import android.os.Parcelable;

import br.com.galdator.controller.R;
import br.com.lanvato.entities.IntegrationBank;
import br.com.lanvato.entities.IntegrationMode;
import br.com.lanvato.integration.britezo.presentation.integrator_object.IntegratorObjectItem;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

import androidx.navigation.NavDirections;

/**
 * Static factories for the three actions. Each result carries its action id from getActionId() and its
 * arguments as a Bundle from getArguments().
 */
public class IntegratorNavDirections {

  /**
   * Arguments pass straight through; a null mode or bank throws IllegalArgumentException from the
   * constructor.
   */
  public static NavigateToAuthentications navigateToAuthentications(
      IntegrationMode argIntegrationMode, IntegrationBank argIntegrationBank,
      long argIssuerId) {
    return new NavigateToAuthentications(argIntegrationMode, argIntegrationBank, argIssuerId);
  }

  public static NavigateToCategoryOptions navigateToCategoryOptions(
      IntegrationMode argIntegrationMode, IntegrationBank argIntegrationBank) {
    return new NavigateToCategoryOptions(argIntegrationMode, argIntegrationBank);
  }

  /**
   * Only this action carries an int auth id and the credit card list, and it has no mode argument.
   */
  public static NavigateToCreditCard navigateToCreditCard(int argIntegrationAuthId,
      IntegrationBank argIntegrationBank,
      IntegratorObjectItem argIntegrationCreditCard,
      IntegratorObjectItem[] argIntegrationCreditCards) {
    return new NavigateToCreditCard(argIntegrationAuthId, argIntegrationBank, argIntegrationCreditCard, argIntegrationCreditCards);
  }

  public static class NavigateToAuthentications implements NavDirections {
    /**
     * Raw key-to-value map; primitives are stored boxed and unboxed again by the getters and
     * getArguments.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Object arguments are checked for null at build time, so getArguments() never sees null for them. The
     * issuer id is primitive and always present.
     */
    private NavigateToAuthentications(IntegrationMode argIntegrationMode,
        IntegrationBank argIntegrationBank, long argIssuerId) {
      // Each null check comes before that argument's put, and the checks follow parameter order,
      // so only the first null argument is reported.
      if (argIntegrationMode == null) {
        throw new IllegalArgumentException("Argument \"arg_integration_mode\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("arg_integration_mode", argIntegrationMode);
      if (argIntegrationBank == null) {
        throw new IllegalArgumentException("Argument \"arg_integration_bank\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("arg_integration_bank", argIntegrationBank);
      // Stored boxed as Long; getIssuerId and getArguments() cast it back.
      this.arguments.put("arg_issuer_id", argIssuerId);
    }

    @Override
    public int getActionId() {
      // An int resource id generated from the app resources.
      return R.id.navigateToAuthentications;
    }

    @Override
    public Bundle getArguments() {
      // A new Bundle is built on each call, so changing the returned Bundle does not change this
      // object's map.
      Bundle __result = new Bundle();
      if (arguments.containsKey("arg_integration_mode")) {
        IntegrationMode argIntegrationMode = (IntegrationMode) arguments.get("arg_integration_mode");
        // Parcelable is chosen over Serializable when the type supports both; the check is on the
        // declared class, not the runtime value, so a subclass that adds Parcelable still goes
        // through putSerializable if the declared class lacks it.
        if (Parcelable.class.isAssignableFrom(IntegrationMode.class) || argIntegrationMode == null) {
          // Parcelable.class.cast checks the type at run time and lets null through.
          __result.putParcelable("arg_integration_mode", (Parcelable) Parcelable.class.cast(argIntegrationMode));
        } else if (Serializable.class.isAssignableFrom(IntegrationMode.class)) {
          __result.putSerializable("arg_integration_mode", (Serializable) Serializable.class.cast(argIntegrationMode));
        } else {
          // The exception leaves getArguments, so no Bundle is returned.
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
        // Unboxes the Long stored by the constructor and writes it as a primitive long.
        long argIssuerId = (long) arguments.get("arg_issuer_id");
        __result.putLong("arg_issuer_id", argIssuerId);
      }
      return __result;
    }

    /**
     * Getters read the map directly; since the constructor rejected null objects, these never
     * return null.
     */
    public IntegrationMode getIntegrationMode() {
      return (IntegrationMode) arguments.get("arg_integration_mode");
    }

    public IntegrationBank getIntegrationBank() {
      return (IntegrationBank) arguments.get("arg_integration_bank");
    }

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
      NavigateToAuthentications that = (NavigateToAuthentications) object;
      // The constructor always fills all three keys, so only the value comparisons below can
      // differ between two instances.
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
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getIntegrationMode() != null ? getIntegrationMode().hashCode() : 0);
      result = 31 * result + (getIntegrationBank() != null ? getIntegrationBank().hashCode() : 0);
      // Same fold as Long.hashCode: an issuer id of 1 and an issuer id of 2^32 both contribute 1,
      // because the high and low halves are XORed.
      result = 31 * result + (int) (getIssuerId() ^ (getIssuerId() >>> 32));
      // Hashing includes the action id, as equals also compares it.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Prints the numeric action id, not the resource name.
      return "NavigateToAuthentications(actionId=" + getActionId() + "){"
          + "argIntegrationMode=" + getIntegrationMode()
          + ", argIntegrationBank=" + getIntegrationBank()
          + ", argIssuerId=" + getIssuerId()
          + "}";
    }
  }

  /**
   * Like NavigateToAuthentications without the issuer id, with the same null rules and the same
   * Bundle conversion.
   */
  public static class NavigateToCategoryOptions implements NavDirections {
    private final HashMap arguments = new HashMap();

    /**
     * Mode is checked and stored before bank, so when both are null the message names
     * arg_integration_mode.
     */
    private NavigateToCategoryOptions(IntegrationMode argIntegrationMode,
        IntegrationBank argIntegrationBank) {
      if (argIntegrationMode == null) {
        throw new IllegalArgumentException("Argument \"arg_integration_mode\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("arg_integration_mode", argIntegrationMode);
      if (argIntegrationBank == null) {
        throw new IllegalArgumentException("Argument \"arg_integration_bank\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("arg_integration_bank", argIntegrationBank);
    }

    @Override
    public int getActionId() {
      return R.id.navigateToCategoryOptions;
    }

    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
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
      // The Bundle holds only mode and bank; no issuer id is written for this action.
      return __result;
    }

    public IntegrationMode getIntegrationMode() {
      return (IntegrationMode) arguments.get("arg_integration_mode");
    }

    public IntegrationBank getIntegrationBank() {
      return (IntegrationBank) arguments.get("arg_integration_bank");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      NavigateToCategoryOptions that = (NavigateToCategoryOptions) object;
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
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getIntegrationMode() != null ? getIntegrationMode().hashCode() : 0);
      result = 31 * result + (getIntegrationBank() != null ? getIntegrationBank().hashCode() : 0);
      // 31-based hash over mode, bank and action id, in the same order equals checks them.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "NavigateToCategoryOptions(actionId=" + getActionId() + "){"
          + "argIntegrationMode=" + getIntegrationMode()
          + ", argIntegrationBank=" + getIntegrationBank()
          + "}";
    }
  }

  /**
   * Carries the selected card, the whole card array and an auth id; the array is the only argument
   * written to the Bundle without a type check.
   */
  public static class NavigateToCreditCard implements NavDirections {
    private final HashMap arguments = new HashMap();

    private NavigateToCreditCard(int argIntegrationAuthId, IntegrationBank argIntegrationBank,
        IntegratorObjectItem argIntegrationCreditCard,
        IntegratorObjectItem[] argIntegrationCreditCards) {
      // The int auth id is stored boxed as an Integer, with no null check, and is always present.
      this.arguments.put("arg_integration_auth_id", argIntegrationAuthId);
      if (argIntegrationBank == null) {
        throw new IllegalArgumentException("Argument \"arg_integration_bank\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("arg_integration_bank", argIntegrationBank);
      // The selected card and the array are checked separately; nothing requires the card to be an
      // element of the array.
      if (argIntegrationCreditCard == null) {
        throw new IllegalArgumentException("Argument \"arg_integration_credit_card\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("arg_integration_credit_card", argIntegrationCreditCard);
      if (argIntegrationCreditCards == null) {
        throw new IllegalArgumentException("Argument \"arg_integration_credit_cards\" is marked as non-null but was passed a null value.");
      }
      // The array is put into the map by reference, so later changes to it by the caller show up
      // in getArguments().
      this.arguments.put("arg_integration_credit_cards", argIntegrationCreditCards);
    }

    @Override
    public int getActionId() {
      return R.id.navigateToCreditCard;
    }

    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("arg_integration_auth_id")) {
        // Unboxes the Integer stored by the constructor.
        int argIntegrationAuthId = (int) arguments.get("arg_integration_auth_id");
        __result.putInt("arg_integration_auth_id", argIntegrationAuthId);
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
      if (arguments.containsKey("arg_integration_credit_card")) {
        IntegratorObjectItem argIntegrationCreditCard = (IntegratorObjectItem) arguments.get("arg_integration_credit_card");
        // IntegratorObjectItem must be Parcelable for the putParcelableArray call below to
        // compile, so this branch is always the one taken.
        if (Parcelable.class.isAssignableFrom(IntegratorObjectItem.class) || argIntegrationCreditCard == null) {
          __result.putParcelable("arg_integration_credit_card", (Parcelable) Parcelable.class.cast(argIntegrationCreditCard));
        } else if (Serializable.class.isAssignableFrom(IntegratorObjectItem.class)) {
          __result.putSerializable("arg_integration_credit_card", (Serializable) Serializable.class.cast(argIntegrationCreditCard));
        } else {
          throw new UnsupportedOperationException(IntegratorObjectItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("arg_integration_credit_cards")) {
        IntegratorObjectItem[] argIntegrationCreditCards = (IntegratorObjectItem[]) arguments.get("arg_integration_credit_cards");
        // The IntegratorObjectItem array is passed as a Parcelable array through Java array
        // covariance.
        __result.putParcelableArray("arg_integration_credit_cards", argIntegrationCreditCards);
      }
      return __result;
    }

    public int getIntegrationAuthId() {
      return (int) arguments.get("arg_integration_auth_id");
    }

    public IntegrationBank getIntegrationBank() {
      return (IntegrationBank) arguments.get("arg_integration_bank");
    }

    public IntegratorObjectItem getIntegrationCreditCard() {
      return (IntegratorObjectItem) arguments.get("arg_integration_credit_card");
    }

    public IntegratorObjectItem[] getIntegrationCreditCards() {
      // Returns the stored array itself, so changing its elements changes what later getArguments,
      // equals and hashCode calls see.
      return (IntegratorObjectItem[]) arguments.get("arg_integration_credit_cards");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      NavigateToCreditCard that = (NavigateToCreditCard) object;
      if (arguments.containsKey("arg_integration_auth_id") != that.arguments.containsKey("arg_integration_auth_id")) {
        return false;
      }
      // The auth id is primitive, so it is compared with != rather than equals.
      if (getIntegrationAuthId() != that.getIntegrationAuthId()) {
        return false;
      }
      if (arguments.containsKey("arg_integration_bank") != that.arguments.containsKey("arg_integration_bank")) {
        return false;
      }
      if (getIntegrationBank() != null ? !getIntegrationBank().equals(that.getIntegrationBank()) : that.getIntegrationBank() != null) {
        return false;
      }
      if (arguments.containsKey("arg_integration_credit_card") != that.arguments.containsKey("arg_integration_credit_card")) {
        return false;
      }
      if (getIntegrationCreditCard() != null ? !getIntegrationCreditCard().equals(that.getIntegrationCreditCard()) : that.getIntegrationCreditCard() != null) {
        return false;
      }
      if (arguments.containsKey("arg_integration_credit_cards") != that.arguments.containsKey("arg_integration_credit_cards")) {
        return false;
      }
      // Arrays use Object.equals, which for arrays is identity, so two directions holding equal
      // but separate arrays compare unequal here.
      if (getIntegrationCreditCards() != null ? !getIntegrationCreditCards().equals(that.getIntegrationCreditCards()) : that.getIntegrationCreditCards() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // The auth id's int value serves as its own hash.
      result = 31 * result + getIntegrationAuthId();
      result = 31 * result + (getIntegrationBank() != null ? getIntegrationBank().hashCode() : 0);
      result = 31 * result + (getIntegrationCreditCard() != null ? getIntegrationCreditCard().hashCode() : 0);
      // Arrays.hashCode combines each element's hashCode in order and gives 0 for a null array.
      result = 31 * result + Arrays.hashCode(getIntegrationCreditCards());
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The array is printed by its default toString, which shows its type and identity hash
      // rather than its elements.
      return "NavigateToCreditCard(actionId=" + getActionId() + "){"
          + "argIntegrationAuthId=" + getIntegrationAuthId()
          + ", argIntegrationBank=" + getIntegrationBank()
          + ", argIntegrationCreditCard=" + getIntegrationCreditCard()
          + ", argIntegrationCreditCards=" + getIntegrationCreditCards()
          + "}";
    }
  }
}
