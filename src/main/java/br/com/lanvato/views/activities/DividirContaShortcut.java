/*
 * Asks the launcher to add a home-screen shortcut to the bill-splitting tool, then closes straight
 * away without staying on screen.
 */
package br.com.lanvato.views.activities;

import android.content.Intent;
import android.os.Bundle;

import br.com.galdator.controller.R;

public class DividirContaShortcut extends LegacyBaseActivity{



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createShortcut();


    }

    @Override
    protected int getLayoutResId(){
        return R.layout.dividir_conta_shortcut;
    }


    private void createShortcut()
    {
        // The shortcut reopens LanvatoFerramentas with FRAGMENT_IDENTIFIER set to 1.
        Intent shortcutIntent = new Intent(DividirContaShortcut.this, LanvatoFerramentas.class);
        shortcutIntent.putExtra("FRAGMENT_IDENTIFIER", 1);
        Intent shortcut = new Intent();
        // The launcher opens the nested intent when the shortcut is tapped, and shows the name and
        // icon given by the next two extras.
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.dividir_conta));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,Intent.ShortcutIconResource.fromContext(
                getApplicationContext(),R.drawable.ic_shortcut_dividir));
        // This broadcast action asks the launcher to create the shortcut.
        shortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(shortcut);

        // Closes the activity, since its only task is to send the request.
        finish();
    }
}
