package app.ui.strings;

import br.com.galdator.controller.R;

/** String resource ids under the names this package's callers use. */
public final class StringResources {

    public static final int GENERIC_ERROR = R.string.generic_error;
    public static final int UNAUTHORIZED = R.string.unauthorized;

    private StringResources() {
    }
}
