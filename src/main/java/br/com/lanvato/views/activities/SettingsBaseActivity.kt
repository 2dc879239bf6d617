/*
 * Hosts one settings screen chosen by an integer extra: start() puts the code in the intent, and
 * onCreate maps it to a preference fragment and toolbar title, falling back to the general
 * settings. The context is wrapped with the current app locale on attach, and
 * applyOverrideConfiguration keeps that configuration while letting the incoming uiMode through.
 * The up button finishes the activity, and each resume logs a screen view.
 */
package br.com.lanvato.views.activities

import app.state.Analytics
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceFragmentCompat
import br.com.galdator.controller.R
import app.ui.binding.SettingsBaseBinding
import budget.AboutPreferenceFragment
import budget.AlertPreferencesFragment
import budget.SecurityPreferencesFragment
import budget.SettingsFragment
import budget.SyncPreferencesFragment
import app.settings.AppSettings
import app.settings.LocaleContextWrapper

class SettingsBaseActivity : AppCompatActivity() {
    /**
     * Inflated on first access, which is the setContentView call in onCreate.
     */
    private val bindingLazy: Lazy<SettingsBaseBinding> = lazy { SettingsBaseBinding.inflate(layoutInflater) }
    private val binding: SettingsBaseBinding get() = bindingLazy.value

    override fun attachBaseContext(newBase: Context) {
        // The wrapped context becomes baseContext, which applyOverrideConfiguration later copies
        // its configuration from.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, AppSettings.currentLocale()))
    }

    companion object {
        /**
         * settings is the screen code read in onCreate: 2 alerts, 3 security, 4 sync, 5 about,
         * anything else the general settings.
         */
        fun start(context: Context, settings: Int) {
            val starter = Intent(context, SettingsBaseActivity::class.java)
            starter.putExtra("EXTRA_SETTINGS", settings)
            context.startActivity(starter, null)
        }
    }

    private fun showFragment(fragment: PreferenceFragmentCompat, title: String) {
        // replace drops any fragment already in the container; commit is asynchronous, so the
        // title is set before the fragment is actually shown.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
        supportActionBar?.title = title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        // <editor-fold defaultstate="collapsed" desc="Lógica sobre como mostrar o fragment">
        val mExtra: Int? = intent.extras?.getInt("EXTRA_SETTINGS")

        // mExtra is null when the intent has no extras, and getInt gives 0 when extras exist
        // without the key; both land in else. onCreate runs again on recreation, so the fragment
        // is replaced anew each time.
        when (mExtra) {
            4 -> {
                val fragment = SyncPreferencesFragment()
                val title = getString(R.string.config_sincronizacao_titulo)

                showFragment(fragment, title)
            }

            3 -> {
                val fragment = SecurityPreferencesFragment()
                val title = getString(R.string.security)

                showFragment(fragment, title)
            }

            5 -> {
                val fragment = AboutPreferenceFragment()
                val title = getString(R.string.config_sobre)

                showFragment(fragment, title)
            }

            2 -> {
                val fragment = AlertPreferencesFragment()
                val title = getString(R.string.config_alerta)

                showFragment(fragment, title)
            }

            else -> {
                val fragment = SettingsFragment()
                val title = getString(R.string.preferences)

                showFragment(fragment, title)
            }
        }
        // </editor-fold>
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        Analytics.logScreenView(
            "SETTINGS",
            SettingsBaseActivity::class.java.simpleName
        )
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // Mantém o uiMode recebido e copia o restante da configuração do contexto base

        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode;
            // setTo copies the base context's configuration, which carries the locale applied in
            // attachBaseContext; uiMode is saved first and restored after so the night-mode value
            // passed in is not lost.
            overrideConfiguration.setTo(baseContext.resources.configuration);
            overrideConfiguration.uiMode = uiMode;
        }

        super.applyOverrideConfiguration(overrideConfiguration);
    }
}
