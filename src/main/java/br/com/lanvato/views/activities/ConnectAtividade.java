package br.com.lanvato.views.activities;

/**
 * Gives LegacyBaseActivity a layout id of 0 and adds nothing else.
 */
public class ConnectAtividade extends LegacyBaseActivity {
    @Override
    protected int getLayoutId() {
        return 0;
    }
}
