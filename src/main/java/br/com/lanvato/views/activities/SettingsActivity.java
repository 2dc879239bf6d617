/*
 * Hosts one preference fragment chosen by the integer EXTRA_SETTINGS extra: 1 shows sync, 2
 * alerts, 3 about, and any other value or no extras shows the general settings. Each choice also
 * sets its own toolbar title. attachBaseContext wraps the context for locale, and
 * applyOverrideConfiguration copies that configuration while keeping the requested uiMode.
 * findCachedView keeps each looked-up view in a map by id.
 */
package br.com.lanvato.views.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;

import br.com.lanvato.utils.AppConfig;
import app.settings.LocaleContextWrapper;
import br.com.lanvato.views.fragments.AboutFragment;
import br.com.lanvato.views.fragments.AlertSettingsFragment;
import budget.SettingsFragment;
import br.com.lanvato.views.fragments.SyncSettingsFragment;

import com.google.android.material.appbar.MaterialToolbar;
import br.com.galdator.controller.R;

import core.app.ui.ids.ViewIds;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SettingsActivity extends AppCompatActivity {

    private HashMap viewCache;

    public static final SettingsActivity.Companion Companion = new SettingsActivity.Companion(null);

    /**
     * Overwrites the override with the base context's configuration and restores only uiMode, so
     * the wrapped locale survives while the requested night mode is kept.
     */
    public void applyOverrideConfiguration(@Nullable Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            Context localeContext = getBaseContext();
            Resources localeResources = localeContext.getResources();
            overrideConfiguration.setTo(localeResources.getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    protected void attachBaseContext(@NotNull Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.a(newBase, AppConfig.c(newBase)));
    }

    /**
     * replace rather than add, so the container holds a single settings fragment; the title is set
     * only when a support action bar exists.
     */
    private final void showFragment(PreferenceFragmentCompat fragment, String title) {
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, fragment);
        ft.commit();
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle((CharSequence) title);
        }

    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(br.com.galdator.controller.R.layout.activity_settings);
        // The toolbar must become the support action bar before showFragment, which reads it to
        // set the title.
        this.setSupportActionBar((androidx.appcompat.widget.Toolbar) ((MaterialToolbar) this.findCachedView(ViewIds.toolbar)));
        Intent intentFromArgs = this.getIntent();
        Bundle args = intentFromArgs.getExtras();
        Integer key;
        if (args != null) {
            // getInt gives 0 for a missing key, which falls through to the general settings
            // fragment.
            key = args.getInt("EXTRA_SETTINGS");
        } else {
            key = null;
        }
        String title;
        PreferenceFragmentCompat fragment;
        if (key != null && key == 1) {
            fragment = (PreferenceFragmentCompat) (new SyncSettingsFragment());
            title = this.getString(br.com.galdator.controller.R.string.config_sincronizacao_titulo);
        } else if (key != null && key == 3) {
            fragment = (PreferenceFragmentCompat) (new AboutFragment());
            title = this.getString(br.com.galdator.controller.R.string.config_sobre);
        } else if (key != null && key == 2) {
            fragment = (PreferenceFragmentCompat) (new AlertSettingsFragment());
            title = this.getString(br.com.galdator.controller.R.string.config_alerta);
        } else {
            fragment = (PreferenceFragmentCompat) (new SettingsFragment());
            title = this.getString(br.com.galdator.controller.R.string.configuracoes);
        }

        this.showFragment(fragment, title);
    }

    /**
     * Finishes on this menu id and still passes every item to the superclass.
     */
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        if (item.getItemId() == 16908332) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    // Looks a view up once and keeps it by id.
    public View findCachedView(int viewId) {
        // A null from findViewById is stored as well, but it reads back as a miss, so that id is
        // looked up again on the next call.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    /**
     * Has no members; it only backs the static Companion field.
     */
    public static final class Companion {
        private Companion() {
        }

        // Used by the static instance above.
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
