package app.core.coroutines;

import br.com.galdator.controller.R;

/** Color resource ids under the names this package's callers use. */
public final class ColorRes {

    public static final int ANSWER_BACKGROUND = R.color.answer_background;
    public static final int FILL = R.color.fill;
    public static final int ICON_TINT = R.color.icon_tint;
    public static final int STROKE = R.color.stroke;
    public static final int TEXT = R.color.text;
    public static final int palette_color_1 = R.color.palette_color_1;
    public static final int palette_color_10 = R.color.palette_color_10;
    public static final int palette_color_11 = R.color.palette_color_11;
    public static final int palette_color_12 = R.color.palette_color_12;
    public static final int palette_color_13 = R.color.palette_color_13;
    public static final int palette_color_14 = R.color.palette_color_14;
    public static final int palette_color_15 = R.color.palette_color_15;
    public static final int palette_color_16 = R.color.palette_color_16;
    public static final int palette_color_17 = R.color.palette_color_17;
    public static final int palette_color_18 = R.color.palette_color_18;
    public static final int palette_color_19 = R.color.palette_color_19;
    public static final int palette_color_2 = R.color.palette_color_2;
    public static final int palette_color_20 = R.color.palette_color_20;
    public static final int palette_color_21 = R.color.palette_color_21;
    public static final int palette_color_22 = R.color.palette_color_22;
    public static final int palette_color_23 = R.color.palette_color_23;
    public static final int palette_color_24 = R.color.palette_color_24;
    public static final int palette_color_25 = R.color.palette_color_25;
    public static final int palette_color_26 = R.color.palette_color_26;
    public static final int palette_color_27 = R.color.palette_color_27;
    public static final int palette_color_28 = R.color.palette_color_28;
    public static final int palette_color_29 = R.color.palette_color_29;
    public static final int palette_color_3 = R.color.palette_color_3;
    public static final int palette_color_30 = R.color.palette_color_30;
    public static final int palette_color_31 = R.color.palette_color_31;
    public static final int palette_color_32 = R.color.palette_color_32;
    public static final int palette_color_4 = R.color.palette_color_4;
    public static final int palette_color_5 = R.color.palette_color_5;
    public static final int palette_color_6 = R.color.palette_color_6;
    public static final int palette_color_7 = R.color.palette_color_7;
    public static final int palette_color_8 = R.color.palette_color_8;
    public static final int palette_color_9 = R.color.palette_color_9;
    public static final int statusBarOverlay = R.color.status_bar_overlay;
    public static final int tooltipBackground = R.color.tooltip_background;
    public static final int tooltipText = R.color.tooltip_text;

    private ColorRes() {
    }
}
