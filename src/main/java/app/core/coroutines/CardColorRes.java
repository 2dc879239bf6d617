package app.core.coroutines;

import br.com.galdator.controller.R;

/** Color resource ids under the names this package's callers use. */
public final class CardColorRes {

    public static final int CHECKED = R.color.checked;
    public static final int UNCHECKED = R.color.unchecked;

    private CardColorRes() {
    }
}
