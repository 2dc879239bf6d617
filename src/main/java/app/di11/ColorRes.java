package app.di11;

import br.com.galdator.controller.R;

/** Color resource ids under the names this package's callers use. */
public final class ColorRes {

    public static final int background = R.color.background;
    public static final int buttonText = R.color.button_text;
    public static final int buttons = R.color.buttons;
    public static final int itemTopText = R.color.item_top_text;
    public static final int onBackground = R.color.on_background;
    public static final int onSurface = R.color.on_surface;
    public static final int primary = R.color.primary;
    public static final int surface = R.color.surface;

    private ColorRes() {
    }
}
