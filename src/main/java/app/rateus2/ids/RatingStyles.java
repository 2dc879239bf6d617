package app.rateus2.ids;

import br.com.galdator.controller.R;

/** Style resource ids under the names this package's callers use. */
public final class RatingStyles {

    public static final int RateUsBackground = R.style.RateUsBackground;
    public static final int RateUsTheme = R.style.RateUsTheme;

    private RatingStyles() {
    }
}
