/*
 * Reads two optional navigation arguments out of a Bundle into a read-only holder: a
 * StartFromScratchRequest under "options" and a String under "optionsString". The constructor is
 * private, so fromBundle is the only way to build an instance. It stores both keys every time,
 * using null for any key the bundle lacks. equals, hashCode and toString all read through the
 * getters, so two instances built from bundles holding equal values compare equal.
 */
package app.onboarding4;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;
import br.com.lanvato.dto.StartFromScratchRequest;

import java.io.Serializable;
import java.util.HashMap;

public class StartFromScratchStep2FragmentArgs implements NavArgs {
   private final HashMap values;

   private StartFromScratchStep2FragmentArgs() {
      this.values = new HashMap();
   }

   @NonNull
   public static StartFromScratchStep2FragmentArgs fromBundle(@NonNull Bundle bundle) {
      StartFromScratchStep2FragmentArgs __result = new StartFromScratchStep2FragmentArgs();
      // Setting the class loader first lets Bundle.get unmarshal the app's Parcelable or
      // Serializable request class, which the framework loader may not find.
      bundle.setClassLoader(StartFromScratchStep2FragmentArgs.class.getClassLoader());
      if(bundle.containsKey("options")) {
         StartFromScratchRequest options;
         // Reflective guard that throws if the request type implements neither Parcelable nor
         // Serializable. The stored value is then cast directly, so a value of another type under
         // "options" fails with ClassCastException.
         if(!Parcelable.class.isAssignableFrom(StartFromScratchRequest.class) && !Serializable.class.isAssignableFrom(StartFromScratchRequest.class)) {
            throw new UnsupportedOperationException(StartFromScratchRequest.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
         }

         options = (StartFromScratchRequest)bundle.get("options");
         __result.values.put("options", options);
      } else {
         // Absent keys are stored as null rather than left out, so containsKey is true for both
         // keys on every instance fromBundle returns.
         __result.values.put("options", null);
      }

      if(bundle.containsKey("optionsString")) {
         String options1;
         options1 = bundle.getString("optionsString");
         __result.values.put("optionsString", options1);
      } else {
         __result.values.put("optionsString", null);
      }

      return __result;
   }

   @SuppressWarnings("unchecked")
   public boolean equals(Object object) {
      if(this == object) {
         return true;
      } else if(object != null && this.getClass() == object.getClass()) {
         StartFromScratchStep2FragmentArgs that = (StartFromScratchStep2FragmentArgs)object;
         if(this.values.containsKey("options") != that.values.containsKey("options")) {
            return false;
         } else if(this.getOptions() != null) {
            if(!this.getOptions().equals(that.getOptions())) {
               return false;
            }
         } else if(that.getOptions() != null) {
            return false;
         }

         if(this.values.containsKey("optionsString") != that.values.containsKey("optionsString")) {
            return false;
         } else {
            if(this.getOptionsString() != null) {
               if(!this.getOptionsString().equals(that.getOptionsString())) {
                  return false;
               }
            } else if(that.getOptionsString() != null) {
               return false;
            }

            return true;
         }
      } else {
         return false;
      }
   }

   public int hashCode() {
      int result = 1;
      // Uses the usual 31-multiplier hash with 0 for null; with both arguments null the result is
      // 31*(31*1+0)+0 = 961.
      result = 31 * result + (this.getOptions() != null?this.getOptions().hashCode():0);
      result = 31 * result + (this.getOptionsString() != null?this.getOptionsString().hashCode():0);
      return result;
   }

   public String toString() {
      return "StartFromScratchStep2FragmentArgs{options=" + this.getOptions() + ", optionsString=" + this.getOptionsString() + "}";
   }

   @SuppressWarnings("unchecked")
   public StartFromScratchRequest getOptions() {
      return (StartFromScratchRequest)this.values.get("options");
   }

   @SuppressWarnings("unchecked")
   public String getOptionsString() {
      return (String)this.values.get("optionsString");
   }
}
