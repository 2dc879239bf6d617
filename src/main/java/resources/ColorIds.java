package resources;

import br.com.galdator.controller.R;

/** Color resource ids under the names this package's callers use. */
public final class ColorIds {

    public static final int card_offer_default = R.color.card_offer_default;
    public static final int chartBar = R.color.chart_bar;
    public static final int checkout_background = R.color.checkout_background;

    private ColorIds() {
    }
}
