package app.strings;

import br.com.galdator.controller.R;

/** String resource ids under the names this package's callers use. */
public final class StringResources {

    public static final int forgot_password_bad_request_error = R.string.forgot_password_bad_request_error;
    public static final int forgot_password_email_sent = R.string.forgot_password_email_sent;
    public static final int generic_error = R.string.generic_error;

    private StringResources() {
    }
}
