package res;

import br.com.galdator.controller.R;

/** Drawable resource ids under the names this package's callers use. */
public final class DrawableIds {

    public static final int navigationIcon = R.drawable.navigation_icon;

    private DrawableIds() {
    }
}
