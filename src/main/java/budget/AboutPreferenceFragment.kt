package budget

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.integration.IntegrationConfig
import br.com.galdator.controller.R

/**
 * The settings' "about" screen: the installed version, and the terms of use and privacy policy,
 * opened in the browser.
 */
class AboutPreferenceFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_about, rootKey)
        val context = requireContext()
        findPreference<Preference>("versao")?.summary =
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        findPreference<Preference>("termos_de_uso")?.setOnPreferenceClickListener {
            openUrl(IntegrationConfig.termsOfUseUrl)
        }
        findPreference<Preference>("politica_de_privacidade")?.setOnPreferenceClickListener {
            openUrl(IntegrationConfig.privacyPolicyUrl)
        }
    }

    /** A link that can't be parsed or opened does nothing. */
    private fun openUrl(url: String): Boolean {
        runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
        return true
    }
}
