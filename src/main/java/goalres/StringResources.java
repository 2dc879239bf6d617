package goalres;

import br.com.galdator.controller.R;

/** String resource ids under the names this package's callers use. */
public final class StringResources {

    public static final int startValueLabel = R.string.start_value_label;

    private StringResources() {
    }
}
