package app.navigation2;

import br.com.galdator.controller.R;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

/** The argument-free action from the parents' e-mail form to the e-mail sent screen. */
public class TermsNavigation {
    @NonNull
    public static NavDirections actionTermsEmailParentsToEmailSent() {
        return new ActionOnlyNavDirections(R.id.action_terms_emailParents_to_emailSent);
    }
}
