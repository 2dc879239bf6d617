/*
 * Builds a home-screen shortcut that opens LanvatoFerramentas with fragment identifier 2,
 * broadcasts it as a launcher install request, then closes itself; all of this runs from onCreate.
 */
package br.com.galdator.controller;

import android.content.Intent;
import android.os.Bundle;

public class JurosInvestimentosShortcut extends BaseAtividadeCompat {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createShorcut();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.juros_investimentos_shortcut;
    }

    private void createShorcut(){
        Intent shortcutIntent = new Intent(this, LanvatoFerramentas.class);

        // The extra travels inside the shortcut, so each launch delivers 2 under
        // FRAGMENT_IDENTIFIER; key and value must match what LanvatoFerramentas reads.
        final int fragmentID = 2;
        shortcutIntent.putExtra("FRAGMENT_IDENTIFIER", fragmentID ); // Identificador do fragment que deseja iniciar

        Intent installIntent = new Intent();
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent );
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.juros_investimentos) );
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext( getApplicationContext(), R.drawable.ic_shortcut_investimentos) );

        installIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast( installIntent );

        // Closes right after broadcasting because creating the shortcut is the activity's only
        // job.
        finish();
    }
}
