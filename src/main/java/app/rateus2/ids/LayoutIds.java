package app.rateus2.ids;

import br.com.galdator.controller.R;

/** Layout resource ids under the names this package's callers use. */
public final class LayoutIds {

    public static final int RateDialog = R.layout.rate_dialog;

    private LayoutIds() {
    }
}
