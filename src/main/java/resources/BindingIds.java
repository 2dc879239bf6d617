package resources;

import br.com.galdator.controller.R;

/** Layout resource ids under the names this package's callers use. */
public final class BindingIds {

    public static final int activityLayout = R.layout.activity_lanvato_authentication;
    public static final int layoutId = R.layout.forgot_password_success;

    private BindingIds() {
    }
}
