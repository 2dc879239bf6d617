package res;

import br.com.galdator.controller.R;

/** Drawable resource ids under the names this package's callers use. */
public final class Drawables {

    public static final int img_already_subscriber = R.drawable.img_already_subscriber;

    private Drawables() {
    }
}
