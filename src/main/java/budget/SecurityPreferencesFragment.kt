/*
 * Builds the security settings screen, with entries for listing devices, setting or removing an
 * app password, and a fingerprint switch. Password state lives in the "App" shared preferences
 * under "temSenha" and "senha". The passwordEnabled field mirrors "temSenha" and decides whether
 * the fingerprint switch may be turned on. Turning the fingerprint switch on never checks it
 * directly: it launches FingerprintActivity with request code 2502, and onActivityResult sets the
 * switch from the result. Removing the password also unchecks the fingerprint switch.
 */
package budget

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.widget.EditText
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import app.extensions.EmptyIntentConfigurator
import app.extensions.showToastResource
import app.util2.FingerprintHelper
import br.com.galdator.controller.R
import br.com.lanvato.devices.DevicesListActivity
import br.com.lanvato.views.activities.FingerprintActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class SecurityPreferencesFragment : PreferenceFragmentCompat() {

    /**
     * Lazy, so the context is only needed after the fragment is attached; mode 0 is
     * Context.MODE_PRIVATE.
     */
    private val preferences: SharedPreferences by lazy {
        requireContext().getSharedPreferences("App", 0)
    }

    private var passwordPreference: Preference? = null
    private var fingerprintPreference: SwitchPreferenceCompat? = null
    /**
     * A cached copy of "temSenha". It is set in setupPasswordPreference and updated by both
     * dialogs, and the fingerprint listener reads it.
     */
    private var passwordEnabled = false

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_security, rootKey)
        setupDevicesPreference()
        setupPasswordPreference()
        setupFingerprintPreference()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2502) {
            // RESULT_OK checks the switch; a cancel or any other result unchecks it.
            fingerprintPreference?.isChecked = resultCode == Activity.RESULT_OK
        }
    }

    private fun setupDevicesPreference() {
        findPreference<Preference>("preference_devices")?.setOnPreferenceClickListener {
            val intent = Intent(requireContext(), DevicesListActivity::class.java)
            EmptyIntentConfigurator.instance.invoke(intent)
            startActivityForResult(intent, -1)
            true
        }
    }

    private fun setupPasswordPreference() {
        passwordEnabled = preferences.getBoolean("temSenha", false)
        passwordPreference = findPreference("senha")
        // The title offers removal when a password exists and setup otherwise, and both dialogs
        // swap it after a successful change.
        passwordPreference?.setTitle(if (passwordEnabled) R.string.desabilitar_senha else R.string.config_senha)
        passwordPreference?.setOnPreferenceClickListener {
            // Reads the stored flag at click time instead of the field, so the choice of dialog
            // follows what was last saved.
            showPasswordDialog(preferences.getBoolean("temSenha", false))
            true
        }
    }

    private fun setupFingerprintPreference() {
        fingerprintPreference = findPreference("finger_print")
        // Below API 23 (M) the switch is hidden, but the code below still attaches its listener or
        // disables it.
        fingerprintPreference?.isVisible = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        fingerprintPreference?.run {
            val fingerprintStatus = FingerprintHelper.getFingerprintStatus(requireContext())
            // Any status other than the literal "valid" disables the switch and shows the status
            // string itself as the summary.
            if (fingerprintStatus == "valid") {
                setOnPreferenceChangeListener { _, newValue ->
                    if (!passwordEnabled) {
                        isChecked = false
                        this@SecurityPreferencesFragment.showToastResource(R.string.configure_senha_primeiro)
                        false
                    } else if (newValue as Boolean) {
                        startActivityForResult(
                            Intent(requireContext(), FingerprintActivity::class.java).also { EmptyIntentConfigurator.instance.invoke(it) },
                            2502,
                        )
                        // Returning false keeps the switch unchecked for now; it is only checked
                        // in onActivityResult when FingerprintActivity returns RESULT_OK.
                        false
                    } else {
                        isChecked = false
                        // Turning the switch off needs no confirmation and is accepted at once.
                        true
                    }
                }
            } else {
                isChecked = false
                isEnabled = false
                summary = fingerprintStatus
            }
        }
    }

    private fun showPasswordDialog(hasPassword: Boolean) {
        // Brings the field in line with the stored flag before either dialog runs.
        passwordEnabled = hasPassword
        if (!hasPassword) {
            val layout = layoutInflater.inflate(R.layout.cadastro_senha, null)
            val password = layout.findViewById<EditText>(R.id.senha1)
            val confirmPassword = layout.findViewById<EditText>(R.id.senha2)

            val dialog = MaterialAlertDialogBuilder(requireContext())
                .setTitle(getString(R.string.cadastro_senha))
                .setView(layout)
                .setPositiveButton(R.string.salvar) { dialogInterface, _ ->
                    val senha1 = password.editableText.toString()
                    val senha2 = confirmPassword.editableText.toString()
                    // An empty password is not accepted as a new password
                    if (senha1 == senha2 && senha1 == "") {
                        this@SecurityPreferencesFragment.showToastResource(R.string.digite_asenha)
                    } else if (senha1 == senha2) {
                        preferences.edit().putString("senha", senha1).putBoolean("temSenha", true).apply()
                        dialogInterface.dismiss()
                        this@SecurityPreferencesFragment.showToastResource(R.string.senha_salva_sucesso)
                        passwordEnabled = true
                        passwordPreference?.setTitle(R.string.desabilitar_senha)
                    } else {
                        this@SecurityPreferencesFragment.showToastResource(R.string.senha_nao_iguais)
                    }
                }
                .setNegativeButton(R.string.cancelar) { dialog, _ -> dialog.dismiss() }
                .create()
            // A failure while showing the dialog is printed and ignored, leaving the setting
            // unchanged.
            try { dialog.show() } catch (e: Exception) { e.printStackTrace() }
        } else {
            val layout = layoutInflater.inflate(R.layout.digite_senha, null)
            val password = layout.findViewById<EditText>(R.id.senha)

            val dialog = MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.desabilitar_senha)
                .setView(layout)
                .setPositiveButton(R.string.salvar) { dialogInterface, _ ->
                    val senha = password.editableText.toString()
                    // The typed text must equal the stored "senha" exactly; if that key is
                    // missing, getString returns null and no text can match.
                    if (senha == preferences.getString("senha", null)) {
                        // Writing null through the editor removes the "senha" key, and "temSenha"
                        // is cleared in the same apply.
                        preferences.edit().putString("senha", null).putBoolean("temSenha", false).apply()
                        dialogInterface.dismiss()
                        this@SecurityPreferencesFragment.showToastResource(R.string.senha_desativada)
                        passwordEnabled = false
                        passwordPreference?.setTitle(R.string.config_senha)
                        // Fingerprint unlock depends on a password, so it is switched off together
                        // with it.
                        fingerprintPreference?.isChecked = false
                    } else {
                        this@SecurityPreferencesFragment.showToastResource(R.string.senha_errada)
                    }
                }
                .setNegativeButton(R.string.cancelar) { dialog, _ -> dialog.dismiss() }
                .create()
            // As with the setup dialog, a failure to show is printed and ignored.
            try { dialog.show() } catch (e: Exception) { e.printStackTrace() }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
