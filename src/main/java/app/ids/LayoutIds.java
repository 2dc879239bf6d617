package app.ids;

import br.com.galdator.controller.R;

/** Layout resource ids under the names this package's callers use. */
public final class LayoutIds {

    public static final int frameLayout = R.layout.frame_layout;
    public static final int header = R.layout.header;
    public static final int progressLayout = R.layout.progress_layout;
    public static final int textPair = R.layout.text_pair;

    private LayoutIds() {
    }
}
