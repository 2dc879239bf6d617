/*
 * Builds a read-only view of a fragment's navigation arguments from a Bundle. The constructor is
 * private, so fromBundle is the only way to get an instance. It copies each of the three keys into
 * the values map, or a default when the key is absent, so every getter later finds its key. The
 * getters unbox or cast from that map, and equals, hashCode and toString are built on the getters.
 */
package app.budget2;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import br.com.lanvato.entities.IntegrationMode;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Disponibiliza os argumentos do fragment, lidos de um Bundle (usando a arquitetura Navigation).
 */
public class SoltaNoIntegratedArgs implements NavArgs {
    /**
     * Keyed by the same argument names as the Bundle; it is raw-typed, so each getter casts the
     * stored Object back to its type.
     */
    private final HashMap values = new HashMap();

    private SoltaNoIntegratedArgs() {

    }

    public static SoltaNoIntegratedArgs fromBundle(Bundle bundle) {
        SoltaNoIntegratedArgs result = new SoltaNoIntegratedArgs();
        // Set before any read so that Parcelable or Serializable values, such as the integration
        // mode, are read with this app's class loader.
        bundle.setClassLoader(SoltaNoIntegratedArgs.class.getClassLoader());
        // An absent key falls back to 0; for example, a Bundle holding only arg_category_type set
        // to 2 yields id 0 and type 2.
        if (bundle.containsKey("arg_category_id")) {
            int argCategoryId = bundle.getInt("arg_category_id");
            result.values.put("arg_category_id", argCategoryId);
        } else {
            result.values.put("arg_category_id", 0);
        }

        if (bundle.containsKey("arg_category_type")) {
            int argCategoryType = bundle.getInt("arg_category_type");
            result.values.put("arg_category_type", argCategoryType);
        } else {
            result.values.put("arg_category_type", 0);
        }

        if (bundle.containsKey("arg_integration_mode")) {
            // Guards the cast below: the type must be storable in a Bundle, and a Java enum
            // implements Serializable, so an enum passes.
            if (!Parcelable.class.isAssignableFrom(IntegrationMode.class) && !Serializable.class.isAssignableFrom(IntegrationMode.class)) {
                throw new UnsupportedOperationException(IntegrationMode.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }

            // A value of another type under this key makes the cast throw ClassCastException; an
            // explicit null is rejected next rather than stored.
            IntegrationMode argIntegrationMode = (IntegrationMode) bundle.get("arg_integration_mode");
            if (argIntegrationMode == null) {
                throw new IllegalArgumentException("Argument \"arg_integration_mode\" is marked as non-null but was passed a null value.");
            }

            result.values.put("arg_integration_mode", argIntegrationMode);
        } else {
            // A missing key is allowed and maps to NONE, while an explicit null under the key
            // throws above.
            result.values.put("arg_integration_mode", IntegrationMode.NONE);
        }

        return result;
    }

    public int getArgCategoryId() {
        // Unboxes the stored Integer; fromBundle puts this key in both of its branches, so the
        // value is present.
        return (Integer) this.values.get("arg_category_id");
    }

    public int getArgCategoryType() {
        return (Integer) this.values.get("arg_category_type");
    }

    @NonNull
    public IntegrationMode getArgIntegrationMode() {
        return (IntegrationMode) this.values.get("arg_integration_mode");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object != null && this.getClass() == object.getClass()) {
            SoltaNoIntegratedArgs that = (SoltaNoIntegratedArgs) object;
            // For two instances made by fromBundle, which fills all three keys, these containsKey
            // checks always match, so the result rests on the value comparisons.
            if (this.values.containsKey("arg_category_id") != that.values.containsKey("arg_category_id")) {
                return false;
            } else if (this.getArgCategoryId() != that.getArgCategoryId()) {
                return false;
            } else if (this.values.containsKey("arg_category_type") != that.values.containsKey("arg_category_type")) {
                return false;
            } else if (this.getArgCategoryType() != that.getArgCategoryType()) {
                return false;
            } else if (this.values.containsKey("arg_integration_mode") != that.values.containsKey("arg_integration_mode")) {
                return false;
            } else {
                // Null-tolerant comparison: two null modes are equal, while a null against a
                // non-null is not.
                if (this.getArgIntegrationMode() != null) {
                    if (!this.getArgIntegrationMode().equals(that.getArgIntegrationMode())) {
                        return false;
                    }
                } else if (that.getArgIntegrationMode() != null) {
                    return false;
                }

                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Uses the 31-multiplier combination of the same three values that equals compares, so
        // equal instances hash alike; e.g. id 1, type 2 and a mode hash of 0 give 31*(31*(31+1)+2)
        // = 30814.
        result = 31 * result + this.getArgCategoryId();
        result = 31 * result + this.getArgCategoryType();
        result = 31 * result + (this.getArgIntegrationMode() != null ? this.getArgIntegrationMode().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SoltaNoIntegratedFragmentArgs{argCategoryId=" + this.getArgCategoryId() + ", argCategoryType=" + this.getArgCategoryType() + ", argIntegrationMode=" + this.getArgIntegrationMode() + "}";
    }
}
