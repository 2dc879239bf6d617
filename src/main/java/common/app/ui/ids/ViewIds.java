package common.app.ui.ids;

import br.com.galdator.controller.R;

/** View ids under the names this package's callers use. */
public final class ViewIds {

    public static final int fragment = R.id.fragment;
    public static final int tabLayout = R.id.tabLayout;

    private ViewIds() {
    }
}
