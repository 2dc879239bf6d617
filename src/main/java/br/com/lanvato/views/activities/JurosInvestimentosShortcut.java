/*
 * Creates a home-screen shortcut and closes at once: onCreate builds an intent that opens
 * LanvatoFerramentas with FRAGMENT_IDENTIFIER set to 2, wraps it with the shortcut name and icon
 * in an INSTALL_SHORTCUT broadcast, sends it and finishes.
 */
package br.com.lanvato.views.activities;

import android.content.Intent;
import android.os.Bundle;

import br.com.galdator.controller.R;

public class JurosInvestimentosShortcut extends LegacyBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.juros_investimentos_shortcut;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createShortcut();
    }

    private void createShortcut(){
        Intent intent = new Intent(this, LanvatoFerramentas.class);
        intent.putExtra("FRAGMENT_IDENTIFIER", 2);

        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.juros_investimentos));
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_shortcut_investimentos));
        // Launchers that handle this action add the shortcut; the activity finishes in the same
        // call, so nothing stays on screen.
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(addIntent);
        finish();
    }

}
