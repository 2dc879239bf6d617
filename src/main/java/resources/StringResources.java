package resources;

import br.com.galdator.controller.R;

/** String resource ids under the names this package's callers use. */
public final class StringResources {

    public static final int EMAIL_ERROR = R.string.email_error;
    public static final int badRequestError = R.string.bad_request_error;
    public static final int cancel = R.string.cancel;
    public static final int confirm = R.string.confirm;
    public static final int conflictError = R.string.conflict_error;
    public static final int countdownPrefix = R.string.countdown_prefix;
    public static final int countdownStartedMessage = R.string.countdown_started_message;
    public static final int daysLabel = R.string.days_label;
    public static final int defaultErrorMessage = R.string.default_error_message;
    public static final int externalLinkMessage = R.string.external_link_message;
    public static final int externalLinkTitle = R.string.external_link_title;
    public static final int generalError = R.string.general_error;
    public static final int genericError = R.string.generic_error;
    public static final int goalAchievedFormat = R.string.goal_achieved_format;
    public static final int noConnectionError = R.string.no_connection_error;
    public static final int privacyPolicy = R.string.privacy_policy;
    public static final int registerPromptBoldMessage = R.string.register_prompt_bold_message;
    public static final int registerPromptMessage = R.string.register_prompt_message;
    public static final int registerPromptTitle = R.string.register_prompt_title;
    public static final int termsOfUse = R.string.terms_of_use;
    public static final int toolbarRightText = R.string.toolbar_right_text;
    public static final int unauthorizedMessage = R.string.unauthorized_message;
    public static final int unknownError = R.string.unknown_error;

    public static final int defaultWebClientId = R.string.default_web_client_id;
    public static final int genericErrorMessage = R.string.generic_error;
    public static final int homeAuthDescription = R.string.home_auth_description;
    public static final int homeAuthDescriptionEnd = R.string.home_auth_description_end;
    public static final int homeAuthTitle = R.string.home_auth_title;
    public static final int loginEmailAction = R.string.entrar_com_email;
    public static final int signUpAction = R.string.registrar;
    public static final int signUpEmailAction = R.string.registrar_com_email;

    private StringResources() {
    }
}
