package ids;

import br.com.galdator.controller.R;

/** Drawable resource ids under the names this package's callers use. */
public final class ImageIds {

    public static final int alreadySubscriberImage = R.drawable.already_subscriber_image;

    private ImageIds() {
    }
}
