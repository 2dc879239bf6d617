package core.app.ui.ids;

import br.com.galdator.controller.R;

/** View ids under the names this package's callers use. */
public final class ViewIds {

    public static final int buttonPromocao = R.id.buttonPromocao;
    public static final int buttonTrial = R.id.buttonTrial;
    public static final int imageClose = R.id.imageClose;
    public static final int layoutButtonPromocao = R.id.layoutButtonPromocao;
    public static final int priceProgress = R.id.priceProgress;
    public static final int textPrecoPromocao = R.id.textPrecoPromocao;
    public static final int toolbar = R.id.toolbar;

    private ViewIds() {
    }
}
