package app.core.coroutines;

import br.com.galdator.controller.R;

/** Drawable resource ids under the names this package's callers use. */
public final class DrawableRes {

    public static final int ICON_COLLAPSED = R.drawable.icon_collapsed;
    public static final int ICON_EXPANDED = R.drawable.icon_expanded;
    public static final int tooltipIcon = R.drawable.tooltip_icon;

    private DrawableRes() {
    }
}
