package res;

import br.com.galdator.controller.R;

/** Layout resource ids under the names this package's callers use. */
public final class Expense {

    public static final int animatedBottomSheet = R.layout.animated_bottom_sheet;

    private Expense() {
    }
}
