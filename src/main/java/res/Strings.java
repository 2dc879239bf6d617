package res;

import br.com.galdator.controller.R;

/** String resource ids under the names this package's callers use. */
public final class Strings {

    public static final int already_subscriber_description = R.string.already_subscriber_description;
    public static final int already_subscriber_help = R.string.already_subscriber_help;
    public static final int billing_unavailable_message = R.string.billing_unavailable_message;
    public static final int billing_unavailable_title = R.string.billing_unavailable_title;
    public static final int close = R.string.close;
    public static final int purchase_pending = R.string.purchase_pending;
    public static final int understood = R.string.understood;

    private Strings() {
    }
}
