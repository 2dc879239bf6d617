/*
 * Opens the education sessions screen, with the base toolbar installed as the action bar, a fixed
 * title and an up arrow. On a qualifying launch it also shows a news dialog, gated on
 * "mostrarDialogNoticias" from the inherited prefs, which reads as true when the key is unset.
 */
package br.com.lanvato.mobillsedu;

import android.os.Bundle;
import android.view.MenuItem;

import br.com.galdator.controller.R;
import br.com.lanvato.services.NewsDialogHelper;
import br.com.lanvato.utils.NewsCounter;
import br.com.lanvato.views.activities.BaseActivity;

import org.jetbrains.annotations.Nullable;

public final class LanvatoEduSessionsActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_lanvato_edu;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(getToolbar());

        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(R.string.menu_lanvato_edu);
        }
        supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_left_outlined);
        }
        // The news dialog is shown only once, and only for language id 0.
        if (prefs.getBoolean("mostrarDialogNoticias", true) && NewsCounter.getLanguageId(this) == 0) {
            // The flag is marked before the dialog is shown, so a later creation of this activity
            // skips the dialog even if this one is destroyed while it is open.
            markPreferenceShown("mostrarDialogNoticias");
            NewsDialogHelper.show(this);
        }

    }

    @Override
    public boolean onOptionsItemSelected(@Nullable MenuItem item) {
        // A null item yields a null id, which skips the finish check; super still runs for every
        // item.
        Integer valueOf = item != null ? item.getItemId() : null;
        if (valueOf != null && valueOf.intValue() == 16908332) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
