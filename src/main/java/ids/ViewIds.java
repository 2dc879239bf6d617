/*
 * Exposes R.id.fragment2 as a single static constant.
 */
package ids;

import br.com.galdator.controller.R;

public final class ViewIds {
    public static final int id;

    static {
        // This is assigned in a static block, so it is not a compile-time constant and cannot
        // serve as a switch case label.
        id = R.id.fragment2;
    }
}
