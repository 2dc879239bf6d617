/*
 * Shows the time of the last sync and, on tap, loads the user's cloud preferences to reconcile
 * language and currency. A click runs startSync, which checks the activity, the signed-in account
 * and connectivity before showing a progress dialog and calling loadCurrentPreferences with this
 * fragment as the callback. The store then calls onComplete, which dismisses the dialog and either
 * uploads local values or applies the remote ones locally. If the remote language or currency id
 * differs from the local one, the activity stack is finished and a forced-sync intent is started.
 */
package budget

import android.content.SharedPreferences
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import app.backup.UserCloudStore
import app.extensions.showToastResource
import app.settings.AppSettings
import app.ui3.createProgressDialog
import br.com.galdator.controller.R
import model.UserPreferences
import app.intents.AppIntents
import util.keys.ConnectionChecker
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SyncPreferencesFragment : PreferenceFragmentCompat(), UserCloudStore.Callback2<UserPreferences> {

    /**
     * Created on first access, so the dismiss in onDestroy creates the dialog if no sync ever ran.
     */
    private val syncDialog: AlertDialog by lazy { requireContext().createProgressDialog() }
    private val preferences: SharedPreferences by lazy {
        requireContext().getSharedPreferences("App", 0)
    }
    /**
     * The language key "idioma" lives in the default preferences, while the currency keys live in
     * the "App" file.
     */
    private val globalPreferences: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(requireContext())
    }
    private val databaseService: UserCloudStore by lazy {
        UserCloudStore.getInstance(requireContext())
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_sincronizacao, rootKey)
        updateLastSyncLabel()
        setupSyncPreference()
    }

    override fun onDestroy() {
        syncDialog.dismiss()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onComplete(currentPreferences: UserPreferences?) {
        // The callback may arrive after the user has left the screen; it then returns early,
        // leaving the progress dialog to onDestroy.
        val activity = activity ?: return
        if (activity.isFinishing) return

        this@SyncPreferencesFragment.showToastResource(R.string.sincronizado_sucesso)
        syncDialog.dismiss()

        // With no remote record, one is built from the local locale and currency and uploaded, and
        // nothing local changes.
        if (currentPreferences == null) {
            val preferences = UserPreferences().apply {
                language = AppSettings.getLocaleTag()
                currency = this@SyncPreferencesFragment.preferences.getString("moeda_codigo", getString(R.string.moeda_codigo))
                currencyId = this@SyncPreferencesFragment.preferences.getString("moeda_id", getString(R.string.moeda_id))
            }
            databaseService.savePreferences(preferences)
        } else if (!(currentPreferences.language).isNullOrEmpty()) {
            // If either remote currency field is empty, both are filled from local values and
            // uploaded instead of being applied locally.
            if ((currentPreferences.currencyId).isNullOrEmpty() || (currentPreferences.currency).isNullOrEmpty()) {
                currentPreferences.currencyId = preferences.getString("moeda_id", getString(R.string.moeda_id))
                currentPreferences.currency = preferences.getString("moeda_codigo", getString(R.string.moeda_codigo))
                databaseService.savePreferences(currentPreferences)
            } else {
                // Both values are compared as strings; for example, a remote languageInt of 2
                // against a stored "0" counts as a change, as does any difference in currency id.
                val languageChanged = currentPreferences.languageInt.toString() != globalPreferences.getString("idioma", "0") ||
                    currentPreferences.currencyId != preferences.getString("moeda_id", getString(R.string.moeda_id))

                // The remote language is written even when it is unchanged.
                globalPreferences.edit()
                    .putString("idioma", currentPreferences.languageInt.toString())
                    .apply()

                try {
                    // A parse failure here is printed and skipped, so the language write above
                    // still stands.
                    val currency = currentPreferences.getMoedaFromJson(activity)
                    preferences.edit()
                        .putString("moeda", currency.currencySymbol)
                        .putString("moeda_id", currency.getId())
                        .putString("moeda_codigo", currency.currencyId)
                        .apply()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                if (languageChanged) {
                    // The whole task's activities are closed before the forced-sync intent starts,
                    // so the app restarts with the new language and currency.
                    requireActivity().finishAffinity()
                    startActivity(AppIntents.forceSyncIntent(requireContext(), true))
                }
            }
        } else {
            // A remote record with no language is replaced by one holding only the local locale
            // tag.
            databaseService.savePreferences(UserPreferences(AppSettings.getLocaleTag()))
        }
    }

    private fun updateLastSyncLabel() {
        val format = SimpleDateFormat("dd MMM yyyy - HH:mm", Locale.getDefault())
        val date = format.format(Date(AppSettings.lastSyncDate))
        // The date text is uppercased in the device locale, so month abbreviations appear in
        // capitals.
        findPreference<Preference>("ultima_sincronizacao")?.summary = date.uppercase(Locale.getDefault())
    }

    private fun setupSyncPreference() {
        findPreference<Preference>("sync_preferencias")?.setOnPreferenceClickListener {
            startSync()
            true
        }
    }

    private fun startSync() {
        val activity = activity
        if (activity == null || activity.isFinishing) return

        AppSettings.loadSettings(activity)
        // Without a stored email and user id the tap does nothing and shows no message.
        if (AppSettings.userEmail.isNullOrEmpty() || AppSettings.userId.isNullOrEmpty()) return

        val connectionChecker = ConnectionChecker(activity)
        if (connectionChecker.isOffline()) {
            this@SyncPreferencesFragment.showToastResource(R.string.sem_internet)
            return
        }

        syncDialog.show()
        // Passes this fragment as the callback, so the result arrives in onComplete.
        databaseService.loadCurrentPreferences(this)
    }
}
