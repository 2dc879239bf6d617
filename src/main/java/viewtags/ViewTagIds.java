package viewtags;

import br.com.galdator.controller.R;

/** View ids under the names this package's callers use. */
public final class ViewTagIds {

    public static final int textWatcher = R.id.textWatcher;

    private ViewTagIds() {
    }
}
