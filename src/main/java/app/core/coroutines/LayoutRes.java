package app.core.coroutines;

import br.com.galdator.controller.R;

/** Layout resource ids under the names this package's callers use. */
public final class LayoutRes {

    public static final int progressDialog = R.layout.progress_dialog;
    public static final int tooltip = R.layout.tooltip;
    public static final int tooltipAlternate = R.layout.tooltip_alternate;

    private LayoutRes() {
    }
}
