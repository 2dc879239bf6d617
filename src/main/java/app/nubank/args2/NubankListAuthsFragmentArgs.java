/*
 * Holds the navigation arguments for a fragment: a required non-null NubankAuthentication array
 * under "arg_authentication" and an IntegrationMode under "arg_mode" that defaults to NONE.
 * Instances are only made through fromBundle, which validates the bundle and stores both values in
 * a map that the getters, equals, hashCode and toString read.
 */
package app.nubank.args2;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import br.com.lanvato.entities.IntegrationMode;
import br.com.lanvato.integration.nubank.data.model.NubankAuthentication;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

public class NubankListAuthsFragmentArgs implements NavArgs {
  private final HashMap values = new HashMap();

  private NubankListAuthsFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  public static NubankListAuthsFragmentArgs fromBundle(Bundle bundle) {
    NubankListAuthsFragmentArgs __result = new NubankListAuthsFragmentArgs();
    // The class loader is set before any read so the bundle can rebuild the app's Parcelable
    // classes.
    bundle.setClassLoader(NubankListAuthsFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("arg_authentication")) {
      NubankAuthentication[] authentication;
      Parcelable[] __array = bundle.getParcelableArray("arg_authentication");
      if (__array != null) {
        authentication = new NubankAuthentication[__array.length];
        // getParcelableArray returns a Parcelable[], so the elements are copied into a typed
        // array; arraycopy throws ArrayStoreException if any element is not a
        // NubankAuthentication.
        System.arraycopy(__array, 0, authentication, 0, __array.length);
      } else {
        authentication = null;
      }
      if (authentication == null) {
        throw new IllegalArgumentException("Argument \"arg_authentication\" is marked as non-null but was passed a null value.");
      }
      __result.values.put("arg_authentication", authentication);
    } else {
      throw new IllegalArgumentException("Required argument \"arg_authentication\" is missing and does not have an android:defaultValue");
    }
    // A missing arg_mode is allowed and becomes NONE, but a key that is present with a null value
    // throws.
    if (bundle.containsKey("arg_mode")) {
      if (Parcelable.class.isAssignableFrom(IntegrationMode.class) || Serializable.class.isAssignableFrom(IntegrationMode.class)) {
        IntegrationMode argMode = (IntegrationMode) bundle.get("arg_mode");
        if (argMode == null) {
          throw new IllegalArgumentException("Argument \"arg_mode\" is marked as non-null but was passed a null value.");
        }
        __result.values.put("arg_mode", argMode);
      } else {
        throw new UnsupportedOperationException(IntegrationMode.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      __result.values.put("arg_mode", IntegrationMode.NONE);
    }
    return __result;
  }

  @SuppressWarnings({"unchecked", "GetterOnBuilder"})
  public NubankAuthentication[] getAuthentications() {
    return (NubankAuthentication[]) values.get("arg_authentication");
  }

  @SuppressWarnings({"unchecked", "GetterOnBuilder"})
  public IntegrationMode getMode() {
    return (IntegrationMode) values.get("arg_mode");
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    NubankListAuthsFragmentArgs that = (NubankListAuthsFragmentArgs) object;
    if (values.containsKey("arg_authentication") != that.values.containsKey("arg_authentication")) {
      return false;
    }
    // Arrays.equals compares elements, so args built from different arrays with equal entries are
    // equal; hashCode uses Arrays.hashCode to stay consistent with this.
    if (!Arrays.equals(getAuthentications(), that.getAuthentications())) {
      return false;
    }
    if (values.containsKey("arg_mode") != that.values.containsKey("arg_mode")) {
      return false;
    }
    if (getMode() != null ? !getMode().equals(that.getMode()) : that.getMode() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + Arrays.hashCode(getAuthentications());
    result = 31 * result + (getMode() != null ? getMode().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // String concatenation prints the array's type-and-hash form, not its elements.
    return "NubankListAuthsFragmentArgs{"
        + "argAuthentication=" + getAuthentications()
        + ", argMode=" + getMode()
        + "}";
  }
}
