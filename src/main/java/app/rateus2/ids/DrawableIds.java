package app.rateus2.ids;

import br.com.galdator.controller.R;

/** Drawable resource ids under the names this package's callers use. */
public final class DrawableIds {

    public static final int SVG_Recommend = R.drawable.svg_recommend;

    private DrawableIds() {
    }
}
