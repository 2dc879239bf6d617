package resources;

import br.com.galdator.controller.R;

/** Style resource ids under the names this package's callers use. */
public final class StyleResources {

    public static final int dialogTheme = R.style.DialogTheme;

    private StyleResources() {
    }
}
