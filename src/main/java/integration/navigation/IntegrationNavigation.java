/*
 * Builds the typed navigation actions that carry an integration mode, an integration bank and an
 * issuer id, plus an integrator authentication for one action, from one screen to the next. Static
 * factories on the outer class create one of three NavDirections classes. Each constructor rejects
 * null objects and stores the values in a private map under their argument keys. getArguments
 * later copies that map into a new Bundle, choosing putParcelable, putSerializable or putLong by
 * type. The getters read the same map, and equals, hashCode and toString are built from those
 * getters plus the action id.
 */
package integration.navigation;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import br.com.galdator.controller.R;
import br.com.lanvato.entities.IntegrationBank;
import br.com.lanvato.entities.IntegrationMode;
import br.com.lanvato.integration.britezo.model.IntegratorAuthentication;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Holds only static factories and the nested direction classes; it keeps no state, and the
 * direction classes have no setters, so a direction's values never change after it is built.
 */
public class IntegrationNavigation {
  /**
   * Passes through to the private constructor, which throws IllegalArgumentException if the mode
   * or the bank is null; any issuer id, including zero or a negative value, is accepted.
   */
  public static NavigateToAuthentication navigateToAuthentication(
      IntegrationMode argIntegrationMode, IntegrationBank argIntegrationBank,
      long argIssuerId) {
    return new NavigateToAuthentication(argIntegrationMode, argIntegrationBank, argIssuerId);
  }

  /**
   * Takes the same arguments as navigateToAuthentication and builds a class with the same fields;
   * only the action id and the class differ, so the two results never compare equal.
   */
  public static NavigateToAuthentications navigateToAuthentications(
      IntegrationMode argIntegrationMode, IntegrationBank argIntegrationBank,
      long argIssuerId) {
    return new NavigateToAuthentications(argIntegrationMode, argIntegrationBank, argIssuerId);
  }

  /**
   * The authentication is checked for null before the mode and the bank, so with several nulls the
   * message names the authentication.
   */
  public static NavigateToObjects navigateToObjects(
      IntegratorAuthentication argIntegrationAuth,
      IntegrationMode argIntegrationMode, IntegrationBank argIntegrationBank,
      long argIssuerId) {
    return new NavigateToObjects(argIntegrationAuth, argIntegrationMode, argIntegrationBank, argIssuerId);
  }

  /**
   * Describes one navigation action through getActionId and getArguments; the map holds the values
   * until getArguments turns them into a Bundle.
   */
  public static class NavigateToAuthentication implements NavDirections {
    /**
     * Raw map keyed by the same strings later used as Bundle keys, so the receiving side reads
     * them under identical names; values come back as Object and each getter casts them.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Checks run in argument order, mode then bank, and each value is stored only after its check
     * passes; if a check fails, the half-filled map is lost with the object.
     */
    private NavigateToAuthentication(IntegrationMode argIntegrationMode,
        IntegrationBank argIntegrationBank, long argIssuerId) {
      if (argIntegrationMode == null) {
        throw new IllegalArgumentException("Argument \"arg_integration_mode\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("arg_integration_mode", argIntegrationMode);
      if (argIntegrationBank == null) {
        throw new IllegalArgumentException("Argument \"arg_integration_bank\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("arg_integration_bank", argIntegrationBank);
      // The primitive is autoboxed to Long here, which is why getArguments unboxes it through a
      // Long cast.
      this.arguments.put("arg_issuer_id", argIssuerId);
    }

    @Override
    public int getActionId() {
      // The id comes from the app's generated resource class and names this action in the
      // navigation graph; equal objects always return the same constant.
      return R.id.navigateToAuthentication;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // A new Bundle is built on every call, so changing a returned Bundle does not affect this
      // object or later calls.
      Bundle __outBundle = new Bundle();
      // Every key is always present because the constructor stores all three, so each containsKey
      // branch is taken for objects made by the factories.
      if (arguments.containsKey("arg_integration_mode")) {
        IntegrationMode argIntegrationMode = (IntegrationMode) arguments.get("arg_integration_mode");
        // The type is checked first, and a null value also goes to putParcelable and is stored as
        // null; the constructor rejects null, so that null case does not arise here.
        if (Parcelable.class.isAssignableFrom(IntegrationMode.class) || argIntegrationMode == null) {
          __outBundle.putParcelable("arg_integration_mode", (Parcelable) Parcelable.class.cast(argIntegrationMode));
        } else if (Serializable.class.isAssignableFrom(IntegrationMode.class)) {
          __outBundle.putSerializable("arg_integration_mode", (Serializable) Serializable.class.cast(argIntegrationMode));
        } else {
          // This failure shows up only when the arguments are built, not when the direction is
          // created, so a type that is neither Parcelable nor Serializable fails at navigation
          // time.
          throw new UnsupportedOperationException(IntegrationMode.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("arg_integration_bank")) {
        IntegrationBank argIntegrationBank = (IntegrationBank) arguments.get("arg_integration_bank");
        if (Parcelable.class.isAssignableFrom(IntegrationBank.class) || argIntegrationBank == null) {
          __outBundle.putParcelable("arg_integration_bank", (Parcelable) Parcelable.class.cast(argIntegrationBank));
        } else if (Serializable.class.isAssignableFrom(IntegrationBank.class)) {
          __outBundle.putSerializable("arg_integration_bank", (Serializable) Serializable.class.cast(argIntegrationBank));
        } else {
          throw new UnsupportedOperationException(IntegrationBank.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("arg_issuer_id")) {
        // The stored Long is never null, because the constructor always puts an autoboxed
        // primitive, so the unboxing cannot fail for objects made by the factories.
        long argIssuerId = (Long) arguments.get("arg_issuer_id");
        __outBundle.putLong("arg_issuer_id", argIssuerId);
      }
      return __outBundle;
    }

    /**
     * Returns the stored reference as is; the constructor's check means this is not null.
     */
    public IntegrationMode getIntegrationMode() {
      return (IntegrationMode) arguments.get("arg_integration_mode");
    }

    public IntegrationBank getIntegrationBank() {
      return (IntegrationBank) arguments.get("arg_integration_bank");
    }

    public long getIssuerId() {
      // Casting the Object to long unboxes the stored Long; it would throw NullPointerException if
      // the key were missing, which the constructor rules out.
      return (long) arguments.get("arg_issuer_id");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      // getClass comparison, not instanceof, so a NavigateToAuthentication never equals a
      // NavigateToAuthentications even with identical values.
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      NavigateToAuthentication that = (NavigateToAuthentication) object;
      // Key presence is compared before values, so a missing key and a key holding null are
      // treated as different.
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
      // Primitive comparison on the unboxed ids.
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
      // Folds each field as result = 31 * result + fieldHash, starting from 1, over the same
      // fields equals compares, so equal objects get equal hashes; a null field would count as 0.
      result = 31 * result + (getIntegrationMode() != null ? getIntegrationMode().hashCode() : 0);
      result = 31 * result + (getIntegrationBank() != null ? getIntegrationBank().hashCode() : 0);
      // Folds the 64-bit id into 32 bits by xoring its halves: an id of 5 gives 5 ^ 0 = 5, and an
      // id of 4294967296 (1 << 32) gives 1, because its high half is 1 and its low half is 0.
      result = 31 * result + (int) (getIssuerId() ^ (getIssuerId() >>> 32));
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Produces text such as NavigateToAuthentication(actionId=N){argIntegrationMode=...,
      // argIntegrationBank=..., argIssuerId=...}, using each value's own toString.
      return "NavigateToAuthentication(actionId=" + getActionId() + "){"
          + "argIntegrationMode=" + getIntegrationMode()
          + ", argIntegrationBank=" + getIntegrationBank()
          + ", argIssuerId=" + getIssuerId()
          + "}";
    }
  }

  /**
   * Same fields, checks, Bundle building and equality as NavigateToAuthentication; only
   * getActionId and the class name differ.
   */
  public static class NavigateToAuthentications implements NavDirections {
    private final HashMap arguments = new HashMap();

    private NavigateToAuthentications(IntegrationMode argIntegrationMode,
        IntegrationBank argIntegrationBank, long argIssuerId) {
      // Mode is checked before bank, so with both null the message names the mode.
      if (argIntegrationMode == null) {
        throw new IllegalArgumentException("Argument \"arg_integration_mode\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("arg_integration_mode", argIntegrationMode);
      if (argIntegrationBank == null) {
        throw new IllegalArgumentException("Argument \"arg_integration_bank\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("arg_integration_bank", argIntegrationBank);
      this.arguments.put("arg_issuer_id", argIssuerId);
    }

    @Override
    public int getActionId() {
      // Constant for this class, and distinct from the action used by NavigateToAuthentication
      // only if the navigation graph defines them as different ids.
      return R.id.navigateToAuthentications;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("arg_integration_mode")) {
        IntegrationMode argIntegrationMode = (IntegrationMode) arguments.get("arg_integration_mode");
        // A Parcelable type is written with putParcelable, otherwise a Serializable one with
        // putSerializable; neither throws UnsupportedOperationException during navigation.
        if (Parcelable.class.isAssignableFrom(IntegrationMode.class) || argIntegrationMode == null) {
          __outBundle.putParcelable("arg_integration_mode", (Parcelable) Parcelable.class.cast(argIntegrationMode));
        } else if (Serializable.class.isAssignableFrom(IntegrationMode.class)) {
          __outBundle.putSerializable("arg_integration_mode", (Serializable) Serializable.class.cast(argIntegrationMode));
        } else {
          throw new UnsupportedOperationException(IntegrationMode.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("arg_integration_bank")) {
        IntegrationBank argIntegrationBank = (IntegrationBank) arguments.get("arg_integration_bank");
        if (Parcelable.class.isAssignableFrom(IntegrationBank.class) || argIntegrationBank == null) {
          __outBundle.putParcelable("arg_integration_bank", (Parcelable) Parcelable.class.cast(argIntegrationBank));
        } else if (Serializable.class.isAssignableFrom(IntegrationBank.class)) {
          __outBundle.putSerializable("arg_integration_bank", (Serializable) Serializable.class.cast(argIntegrationBank));
        } else {
          throw new UnsupportedOperationException(IntegrationBank.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("arg_issuer_id")) {
        // Unboxes the Long stored by the constructor, never null for objects made by the
        // factories.
        long argIssuerId = (Long) arguments.get("arg_issuer_id");
        __outBundle.putLong("arg_issuer_id", argIssuerId);
      }
      return __outBundle;
    }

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
      // Exact class match, so instances of the sibling direction classes never compare equal to
      // this one.
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      NavigateToAuthentications that = (NavigateToAuthentications) object;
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
      // Same half-xor folding of the 64-bit id as in NavigateToAuthentication, which equals what
      // Long.hashCode returns.
      result = 31 * result + (int) (getIssuerId() ^ (getIssuerId() >>> 32));
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Same layout as NavigateToAuthentication's toString, with this class's name.
      return "NavigateToAuthentications(actionId=" + getActionId() + "){"
          + "argIntegrationMode=" + getIntegrationMode()
          + ", argIntegrationBank=" + getIntegrationBank()
          + ", argIssuerId=" + getIssuerId()
          + "}";
    }
  }

  /**
   * Carries the integrator authentication in addition to the mode, bank and issuer id, and puts it
   * first in every method.
   */
  public static class NavigateToObjects implements NavDirections {
    private final HashMap arguments = new HashMap();

    private NavigateToObjects(IntegratorAuthentication argIntegrationAuth,
        IntegrationMode argIntegrationMode, IntegrationBank argIntegrationBank,
        long argIssuerId) {
      // The authentication is validated and stored before the other values, matching the factory's
      // argument order.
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
      // Issuer id stored last as an autoboxed Long, with no range check.
      this.arguments.put("arg_issuer_id", argIssuerId);
    }

    @Override
    public int getActionId() {
      return R.id.navigateToObjects;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      // The authentication gets the same type dispatch as the other objects: Parcelable first,
      // then Serializable, else an exception at navigation time.
      if (arguments.containsKey("arg_integration_auth")) {
        IntegratorAuthentication argIntegrationAuth = (IntegratorAuthentication) arguments.get("arg_integration_auth");
        // As with the other values, a null authentication would go to putParcelable, but the
        // constructor never stores null.
        if (Parcelable.class.isAssignableFrom(IntegratorAuthentication.class) || argIntegrationAuth == null) {
          __outBundle.putParcelable("arg_integration_auth", (Parcelable) Parcelable.class.cast(argIntegrationAuth));
        } else if (Serializable.class.isAssignableFrom(IntegratorAuthentication.class)) {
          __outBundle.putSerializable("arg_integration_auth", (Serializable) Serializable.class.cast(argIntegrationAuth));
        } else {
          throw new UnsupportedOperationException(IntegratorAuthentication.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("arg_integration_mode")) {
        IntegrationMode argIntegrationMode = (IntegrationMode) arguments.get("arg_integration_mode");
        if (Parcelable.class.isAssignableFrom(IntegrationMode.class) || argIntegrationMode == null) {
          __outBundle.putParcelable("arg_integration_mode", (Parcelable) Parcelable.class.cast(argIntegrationMode));
        } else if (Serializable.class.isAssignableFrom(IntegrationMode.class)) {
          __outBundle.putSerializable("arg_integration_mode", (Serializable) Serializable.class.cast(argIntegrationMode));
        } else {
          throw new UnsupportedOperationException(IntegrationMode.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("arg_integration_bank")) {
        IntegrationBank argIntegrationBank = (IntegrationBank) arguments.get("arg_integration_bank");
        if (Parcelable.class.isAssignableFrom(IntegrationBank.class) || argIntegrationBank == null) {
          __outBundle.putParcelable("arg_integration_bank", (Parcelable) Parcelable.class.cast(argIntegrationBank));
        } else if (Serializable.class.isAssignableFrom(IntegrationBank.class)) {
          __outBundle.putSerializable("arg_integration_bank", (Serializable) Serializable.class.cast(argIntegrationBank));
        } else {
          throw new UnsupportedOperationException(IntegrationBank.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("arg_issuer_id")) {
        long argIssuerId = (Long) arguments.get("arg_issuer_id");
        __outBundle.putLong("arg_issuer_id", argIssuerId);
      }
      return __outBundle;
    }

    /**
     * Returns the stored authentication reference, not a copy, so a caller holding it sees any
     * change made to that object.
     */
    public IntegratorAuthentication getIntegrationAuth() {
      return (IntegratorAuthentication) arguments.get("arg_integration_auth");
    }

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
      NavigateToObjects that = (NavigateToObjects) object;
      // The authentication is compared first; a mismatch here returns false before the other
      // fields are looked at.
      if (arguments.containsKey("arg_integration_auth") != that.arguments.containsKey("arg_integration_auth")) {
        return false;
      }
      // Delegates to the authentication's own equals, so equality of two NavigateToObjects depends
      // on how that type defines equality.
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
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // The authentication enters the hash first, so its hash is multiplied by 31 four more times
      // as mode, bank, id and action id are folded in.
      result = 31 * result + (getIntegrationAuth() != null ? getIntegrationAuth().hashCode() : 0);
      result = 31 * result + (getIntegrationMode() != null ? getIntegrationMode().hashCode() : 0);
      result = 31 * result + (getIntegrationBank() != null ? getIntegrationBank().hashCode() : 0);
      // The id is folded to 32 bits by xoring its high and low halves before being added.
      result = 31 * result + (int) (getIssuerId() ^ (getIssuerId() >>> 32));
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Lists the authentication first, followed by mode, bank and issuer id, each through its own
      // toString.
      return "NavigateToObjects(actionId=" + getActionId() + "){"
          + "argIntegrationAuth=" + getIntegrationAuth()
          + ", argIntegrationMode=" + getIntegrationMode()
          + ", argIntegrationBank=" + getIntegrationBank()
          + ", argIssuerId=" + getIssuerId()
          + "}";
    }
  }
}
