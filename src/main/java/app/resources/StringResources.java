package app.resources;

import br.com.galdator.controller.R;

/** String resource ids under the names this package's callers use. */
public final class StringResources {

    public static final int acceptTermsError = R.string.accept_terms_fail;

    private StringResources() {
    }
}
