package br.com.lanvato.views.activities;

/**
 * Gives BaseActivity2 a layout id of 0 and adds nothing else.
 */
public class ConnectAtividade extends BaseActivity2 {
    @Override
    protected int getLayoutId() {
        return 0;
    }
}
