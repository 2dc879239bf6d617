/*
 * Holds the single "options" StartFromScratchRequest argument taken from a Bundle, following the
 * same pattern as the step-two arguments. fromBundle sets the class loader and checks that the
 * type is Parcelable or Serializable. It then copies the value, or null when the key is missing,
 * into a private map that getOptions reads back. equals, hashCode and toString are all derived
 * from that one value.
 */
package app.onboarding4;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;
import br.com.lanvato.dto.StartFromScratchRequest;

import java.io.Serializable;
import java.util.HashMap;

public class StartFromScratchStep3FragmentArgs implements NavArgs {
   private final HashMap values;

   private StartFromScratchStep3FragmentArgs() {
      this.values = new HashMap();
   }

   @NonNull
   public static StartFromScratchStep3FragmentArgs fromBundle(@NonNull Bundle bundle) {
      StartFromScratchStep3FragmentArgs __result = new StartFromScratchStep3FragmentArgs();
      bundle.setClassLoader(StartFromScratchStep3FragmentArgs.class.getClassLoader());
      if(bundle.containsKey("options")) {
         StartFromScratchRequest options;
         if(!Parcelable.class.isAssignableFrom(StartFromScratchRequest.class) && !Serializable.class.isAssignableFrom(StartFromScratchRequest.class)) {
            throw new UnsupportedOperationException(StartFromScratchRequest.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
         }

         options = (StartFromScratchRequest)bundle.get("options");
         __result.values.put("options", options);
      } else {
         // Storing null keeps the key present, so the containsKey check in equals matches between
         // any two instances built by fromBundle.
         __result.values.put("options", null);
      }

      return __result;
   }

   @SuppressWarnings("unchecked")
   public boolean equals(Object object) {
      if(this == object) {
         return true;
      } else if(object != null && this.getClass() == object.getClass()) {
         StartFromScratchStep3FragmentArgs that = (StartFromScratchStep3FragmentArgs)object;
         // Two instances are equal only when both hold the key and their options are both null or
         // equal by StartFromScratchRequest.equals.
         if(this.values.containsKey("options") != that.values.containsKey("options")) {
            return false;
         } else {
            if(this.getOptions() != null) {
               if(!this.getOptions().equals(that.getOptions())) {
                  return false;
               }
            } else if(that.getOptions() != null) {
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
      // With options null this yields 31*1+0 = 31; otherwise it is 31 plus the request's own hash.
      result = 31 * result + (this.getOptions() != null?this.getOptions().hashCode():0);
      return result;
   }

   public String toString() {
      return "StartFromScratchStep3FragmentArgs{options=" + this.getOptions() + "}";
   }

   @SuppressWarnings("unchecked")
   public StartFromScratchRequest getOptions() {
      return (StartFromScratchRequest)this.values.get("options");
   }
}
