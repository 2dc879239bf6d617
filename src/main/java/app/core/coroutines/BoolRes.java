package app.core.coroutines;

import br.com.galdator.controller.R;

/** Bool resource ids under the names this package's callers use. */
public final class BoolRes {

    public static final int DARK_THEME = R.bool.dark_theme;
    public static final int isTablet = R.bool.isTablet;

    private BoolRes() {
    }
}
