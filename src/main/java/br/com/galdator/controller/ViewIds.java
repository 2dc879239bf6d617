package br.com.galdator.controller;

import br.com.galdator.controller.R;

/** View ids under the names this package's callers use. */
public final class ViewIds {

    public static final int btAddCard = R.id.btAddCard;
    public static final int btnActionAdd = R.id.btnActionAdd;
    public static final int emptyState = R.id.emptyState;
    public static final int groupContentView = R.id.groupContentView;
    public static final int progressBar = R.id.progressBar;

    private ViewIds() {
    }
}
