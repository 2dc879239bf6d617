package app.steps;

import br.com.galdator.controller.R;

/** View ids under the names this package's callers use. */
public final class ViewIds {

    public static final int snackbarText = com.google.android.material.R.id.snackbar_text;

    private ViewIds() {
    }
}
