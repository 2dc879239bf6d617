/*
 * Adds a home-screen shortcut labelled with the porcentagem string that opens LanvatoFerramentas
 * with FRAGMENT_IDENTIFIER 3, then closes itself. onCreate calls createShortcut right after the
 * superclass setup, so the activity finishes as soon as the request is broadcast.
 */
package br.com.lanvato.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import br.com.galdator.controller.R;

public class PorcentagemShortcut extends LegacyBaseActivity {


    /**
     * Asks the launcher, through the INSTALL_SHORTCUT broadcast, to add a home-screen icon that
     * opens LanvatoFerramentas with FRAGMENT_IDENTIFIER set to 3.
     */
    private void createShortcut() {
        Intent shortcutIntent;
        shortcutIntent = new Intent(this, LanvatoFerramentas.class);

        shortcutIntent.putExtra("FRAGMENT_IDENTIFIER",3);

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.porcentagem));
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_shortcut_porcentagem);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

        // The request goes out from the application context; whether an icon appears is up to the
        // launcher that receives it.
        getApplicationContext().sendBroadcast(intent);
        finish();
    }

    @Override
    protected int getLayoutResId() {
        // Layout handed to LegacyBaseActivity; it is on screen only until finish runs.
        return R.layout.porcentagem_shortcut;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createShortcut();
    }
}
