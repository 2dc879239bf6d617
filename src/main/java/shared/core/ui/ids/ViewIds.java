package shared.core.ui.ids;

import br.com.galdator.controller.R;

/** View ids under the names this package's callers use. */
public final class ViewIds {

    public static final int btnActionNegative = R.id.btnActionNegative;
    public static final int btnActionPositive = R.id.btnActionPositive;
    public static final int btnTime = R.id.btnTime;

    private ViewIds() {
    }
}
