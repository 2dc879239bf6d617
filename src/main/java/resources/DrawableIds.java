package resources;

import br.com.galdator.controller.R;

/** Drawable resource ids under the names this package's callers use. */
public final class DrawableIds {

    public static final int backIcon = R.drawable.back_icon;
    public static final int ic_navigation = R.drawable.ic_navigation;

    private DrawableIds() {
    }
}
