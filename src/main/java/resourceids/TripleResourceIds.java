/*
 * Exposes the ic_lollipop_24dp, ic_mc_symbol_fill_24dp and ic_credit_card_24dp drawable IDs, in
 * that order. They are assigned in a static block, so they are not compile-time constants.
 */
package resourceids;

import br.com.galdator.controller.R;

public final class TripleResourceIds {

    public static final int firstResourceId;

    public static final int secondResourceId;

    public static final int thirdResourceId;

    static {
        firstResourceId = R.drawable.ic_lollipop_24dp;
        secondResourceId = R.drawable.ic_mc_symbol_fill_24dp;
        thirdResourceId = R.drawable.ic_credit_card_24dp;
    }
}
