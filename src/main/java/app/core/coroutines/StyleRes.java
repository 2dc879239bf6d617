package app.core.coroutines;

import br.com.galdator.controller.R;

/** Style resource ids under the names this package's callers use. */
public final class StyleRes {

    public static final int progressDialog = R.style.ProgressDialog;
    public static final int tooltipAnimation = R.style.TooltipAnimation;

    private StyleRes() {
    }
}
