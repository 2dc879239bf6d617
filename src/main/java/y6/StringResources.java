package y6;

import br.com.galdator.controller.R;

/** String resource ids under the names this package's callers use. */
public final class StringResources {

    public static final int defaultWebClientId = R.string.default_web_client_id;
    public static final int genericErrorMessage = R.string.generic_error_message;
    public static final int homeAuthDescription = R.string.home_auth_description;
    public static final int homeAuthDescriptionEnd = R.string.home_auth_description_end;
    public static final int homeAuthTitle = R.string.home_auth_title;
    public static final int loginEmailAction = R.string.login_email_action;
    public static final int signUpAction = R.string.sign_up_action;
    public static final int signUpEmailAction = R.string.sign_up_email_action;

    private StringResources() {
    }
}
