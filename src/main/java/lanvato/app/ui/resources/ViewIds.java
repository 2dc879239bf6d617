package lanvato.app.ui.resources;

import br.com.galdator.controller.R;

/** View ids under the names this package's callers use. */
public final class ViewIds {

    public static final int btnActionClose = R.id.btnActionClose;
    public static final int btnActionCommunity = R.id.btnActionCommunity;
    public static final int contentYoutube = R.id.contentYoutube;
    public static final int rvFaq = R.id.rvFaq;
    public static final int tvDescription = R.id.tvDescription;
    public static final int tvTitle = R.id.tvTitle;

    private ViewIds() {
    }
}
