package askage;

import br.com.galdator.controller.R;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

/**
 * Factories for the argument-free actions from the age question to the parents' e-mail and to the
 * terms acceptance.
 */
public class SyraZoFragmentDirections {
    @NonNull
    public static NavDirections actionSyraZoToEmailParents() {
        return new ActionOnlyNavDirections(R.id.action_syraZo_to_emailParents);
    }

    @NonNull
    public static NavDirections actionSyraZoToAcceptance() {
        return new ActionOnlyNavDirections(R.id.action_syraZo_to_acceptance);
    }
}
