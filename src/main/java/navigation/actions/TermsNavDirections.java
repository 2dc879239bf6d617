package navigation.actions;

import br.com.galdator.controller.R;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

/**
 * Factories for argument-free actions leading from the terms load destination to its three
 * follow-on screens.
 */
public class TermsNavDirections {
    @NonNull
    public static NavDirections actionTermsLoadToAcceptance() {
        return new ActionOnlyNavDirections(R.id.action_terms_load_to_acceptance);
    }

    @NonNull
    public static NavDirections actionTermsLoadToAskAge() {
        return new ActionOnlyNavDirections(R.id.action_terms_load_to_askAge);
    }

    @NonNull
    public static NavDirections actionTermsLoadToEmailReminder() {
        return new ActionOnlyNavDirections(R.id.action_terms_load_to_emailReminder);
    }
}
