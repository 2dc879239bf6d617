/*
 * Builds the settings screen from the preferences XML resource and wires each entry to a dialog or
 * handler that writes the user's choice into shared preferences. Three stores are used: the
 * private "App" file for display flags, currency and widget filter; the default shared preferences
 * for the invoice grouping flag; and the store from PreferencesHelper for the transaction detail
 * flag. onCreatePreferences must inflate the resource first, since every setup step looks entries
 * up by key and quietly skips one that is not found. Currency data loads on an IO coroutine, and
 * that entry's click handler is only attached once loading finishes. Language and currency choices
 * are also sent to UserCloudStore.
 */
package budget

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.edit
import androidx.lifecycle.lifecycleScope
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import app.adapter.CurrencyAdapter
import app.backup.UserCloudStore
import app.extensions.EmptyIntentConfigurator
import app.extensions.hideKeyboard
import app.extensions.logEvent
import extensions.loadCurrencies
import app.extensions.refreshWidgets
import app.extensions.showToastResource
import app.integration.IntegrationConfig
import app.settings.AppSettings
import banking.institution.Currency
import br.com.galdator.controller.R
import br.com.lanvato.LanvatoApp
import br.com.lanvato.onboarding.startScratch.StartFromScratchActivity
import br.com.lanvato.views.activities.BaseDetailActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.UserPreferences
import app.intents.AppIntents as LanvatoIntents
import app.util2.FilterLabels
import app.util2.LanguageIndex
import app.util2.PreferencesHelper
import androidx.appcompat.view.ContextThemeWrapper as ThemedContextWrapper
import java.util.Locale

class SettingsFragment : PreferenceFragmentCompat() {

    /**
     * Lazy, so the context is read on first use from a callback, after the fragment is attached;
     * requireContext throws if the fragment is not attached.
     */
    private val prefs by lazy { requireContext().getSharedPreferences("App", Context.MODE_PRIVATE) }
    private val prefsGlobal by lazy { PreferenceManager.getDefaultSharedPreferences(requireContext()) }
    /**
     * Holds only the int flag for transaction details, written by the display options dialog.
     */
    private val prefsDefault by lazy { PreferencesHelper.getDefaultPreferences(requireContext()) }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences, rootKey)
        setupScoreVisibilityPreference()
        setupThemePreference()
        setupLanguagePreference()
        setupCurrencyPreference()
        setupDisplayOptionsPreference()
        setupTransactionFilterPreference()
        setupCommenceFromScratchPreference()
    }

    private fun setupScoreVisibilityPreference() {
        val preference = findPreference<Preference>("mostrar_pontuacao")
        // Visible only when LanguageIndex reports index 0; for any other index the entry is
        // hidden.
        preference?.setVisible(LanguageIndex.getLanguageIndex() == 0)
    }

    private fun setupThemePreference() {
        // If the application is not a LanvatoApp the method returns here, leaving the entry with
        // no summary update and no click listener.
        val app = activity?.application as? LanvatoApp ?: return
        // Any mode outside the four listed falls through to the default summary text.
        val themeTitle = when (app.themeMode) {
            AppCompatDelegate.MODE_NIGHT_NO -> getString(R.string.light)
            AppCompatDelegate.MODE_NIGHT_YES -> getString(R.string.dark)
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> getString(R.string.dark_mode_system_default)
            AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY -> getString(R.string.dark_mode_battery_saver)
            else -> getString(R.string.escolha_tema_padrao)
        }
        val themePreference = findPreference<Preference>("preference_theme") ?: return
        themePreference.setSummary(themeTitle)
        themePreference.setOnPreferenceClickListener { preference ->
            showThemeDialog(app, themePreference, preference)
        }
    }

    /**
     * Always three options: light, dark, then a third whose label depends on the SDK level, system
     * default above 28 (API 29 and later) and battery saver at 28 or below.
     */
    private fun showThemeDialog(app: LanvatoApp, darkModePreferences: Preference, preference: Preference): Boolean {
        val options = ArrayList<String>()
        options.add(getString(R.string.light))
        options.add(getString(R.string.dark))
        if (Build.VERSION.SDK_INT > 28) {
            options.add(getString(R.string.dark_mode_system_default))
        } else {
            options.add(getString(R.string.dark_mode_battery_saver))
        }

        // Stays -1, so no option is preselected, when the current mode matches none of the
        // branches below.
        var checkedItem = -1

        when (app.themeMode) {
            AppCompatDelegate.MODE_NIGHT_NO -> checkedItem = 0
            AppCompatDelegate.MODE_NIGHT_YES -> checkedItem = 1
            // Both follow-system and battery-saver map to index 2, the third slot, whichever label
            // that slot holds on this device.
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> checkedItem = 2
            AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY -> checkedItem = 2
        }

        // Wraps the context in the alert style so the dialog uses the app's day/night alert theme.
        val context = ThemedContextWrapper(requireContext(), R.style.Lanvato_DayNight_Alert)
        val dialog = MaterialAlertDialogBuilder(context)
                .setTitle(R.string.modo_noturno)
                .setSingleChoiceItems(options.toTypedArray(), checkedItem) { dialogInterface, i ->
                    try {
                        // Closes the dialog before the mode is applied.
                        dialogInterface.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The mode is chosen by comparing the clicked label text, not the index;
                    // getOrNull gives null for an index outside the list, and then no branch
                    // matches.
                    val item = options.getOrNull(i)
                    when (item) {
                        getString(R.string.light) -> {
                            app.themeMode = AppCompatDelegate.MODE_NIGHT_NO
                            darkModePreferences.setSummary(getString(R.string.light))
                        }

                        getString(R.string.dark) -> {
                            app.themeMode = AppCompatDelegate.MODE_NIGHT_YES
                            darkModePreferences.setSummary(getString(R.string.dark))
                        }

                        getString(R.string.dark_mode_system_default) -> {
                            app.themeMode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                            darkModePreferences.setSummary(getString(R.string.dark_mode_system_default))
                        }

                        getString(R.string.dark_mode_battery_saver) -> {
                            app.themeMode = AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY
                            darkModePreferences.setSummary(getString(R.string.dark_mode_battery_saver))
                        }
                    }
                    // Shown after every click, including one that matched no branch.
                    this.showToastResource(R.string.tema_alterado)
                }
        try {
            dialog.show()
        } catch (e: Exception) {
            // Returning false reports the click to the preference as not handled.
            return false
        }
        return true
    }

    private fun setupDisplayOptionsPreference() {
        val preference = findPreference<Preference>("opcoes_exibicao")
        preference?.setOnPreferenceClickListener { preference ->
            showDisplayOptions(preference)
        }
    }

    /**
     * The two lists record the net change made in the dialog: checking an index adds it to
     * selectMulti and drops it from deselectMulti, and unchecking does the reverse. Items never
     * touched are in neither list and are not rewritten on save. Example: item 3 starts checked,
     * is unchecked then checked again, so it ends only in selectMulti and is saved as true.
     */
    private fun showDisplayOptions(preference: Preference): Boolean {
        val selectMulti = ArrayList<Int>()
        val deselectMulti = ArrayList<Int>()

        // Indices 0 to 6 must line up with the entries of R.array.opcoes_exibicao, because the
        // save handler maps each index back to a key by position. The first four default to true,
        // separation and grouping to false.
        val defaultChecked = BooleanArray(7)
        defaultChecked[0] = prefs.getBoolean("exibir_categoria", true)
        defaultChecked[1] = prefs.getBoolean("exibir_conta", true)
        defaultChecked[2] = prefs.getBoolean("exibir_tag", true)
        defaultChecked[3] = prefs.getBoolean("exibir_saldo", true)
        defaultChecked[4] = prefs.getBoolean("exibir_separacao", false)
        // Grouping is read from the default shared preferences, unlike the first five flags, and
        // is saved back there at the matching branch below.
        defaultChecked[5] = prefsGlobal.getBoolean("agrupar_fatura", false)
        // Index 6 is not a stored boolean; its checked state comes from IntegrationConfig.
        defaultChecked[6] = IntegrationConfig.shouldShowTransactionDetails(requireContext());

        val builder = MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.opcao_de_exibicao)
                .setMultiChoiceItems(R.array.opcoes_exibicao, defaultChecked) { _, which, isChecked ->
                    if (isChecked) selectMulti.add(which)
                    else if (selectMulti.contains(which)) selectMulti.remove(which)

                    if (!isChecked) deselectMulti.add(which)
                    else if (deselectMulti.contains(which)) deselectMulti.remove(which)
                }
                .setPositiveButton(R.string.salvar) { dialogInterface, _ ->
                    for (item in selectMulti) {
                        // Indices 0 to 5 yield the boolean key to write as true; any other index
                        // yields null and nothing more happens for it.
                        val key = when (item) {
                            0 -> "exibir_categoria"
                            1 -> "exibir_conta"
                            2 -> "exibir_tag"
                            3 -> "exibir_saldo"
                            4 -> "exibir_separacao"
                            5 -> {
                                "agrupar_fatura"
                            }
                            6 -> {
                                // 0 when transaction details are shown
                                prefsDefault.edit().putInt("pref_transaction_detail_enabled", 0).apply()
                                // Null skips the boolean save below, since this item was written
                                // as an int just above.
                                null
                            }
                            else -> null
                        }
                        if (key != null) {
                            // Routes the grouping flag to the same store it is read from at dialog
                            // open; every other key goes to the "App" file.
                            if (key == "agrupar_fatura") saveGlobalBoolean(key, true)
                            else saveDisplayBoolean(key, true)
                        }
                    }
                    // Same mapping as above for unchecked items, writing false, and 1 for the
                    // transaction detail flag.
                    for (item in deselectMulti) {
                        val key = when (item) {
                            0 -> "exibir_categoria"
                            1 -> "exibir_conta"
                            2 -> "exibir_tag"
                            3 -> "exibir_saldo"
                            4 -> "exibir_separacao"
                            5 -> "agrupar_fatura"
                            6 -> {
                                // 1 when transaction details are hidden
                                prefsDefault.edit().putInt("pref_transaction_detail_enabled", 1).apply()
                                null
                            }
                            else -> null
                        }
                        if (key != null) {
                            if (key == "agrupar_fatura") saveGlobalBoolean(key, false)
                            else saveDisplayBoolean(key, false)
                        }
                    }
                }
                .setNegativeButton(R.string.cancelar) { dialog, _ ->
                    dialog.dismiss()
                }
        try {
            builder.show()
        } catch (e: Exception) {
            // A failure to show is only printed; the click is still reported as handled.
            e.printStackTrace()
        }
        return true
    }

    private fun setupTransactionFilterPreference() {
        val transactionFilterPreference = findPreference<Preference>("widget_transaction_filter")
        transactionFilterPreference?.let {
            // The dialog handles the click, so the listener always returns true.
            it.setOnPreferenceClickListener { preference ->
                showTransactionFilterDialog()
                true
            }
        }
    }

    private fun showTransactionFilterDialog() {
        val options = arrayOf<CharSequence>(FilterLabels.allLabel, getString(R.string.despesas), getString(R.string.receitas))
        // The stored int is the option's position: 0 is the all label, 1 expenses, 2 income; 0 is
        // also the default when nothing is saved yet.
        val selectedOption = prefs.getInt("widget_transaction_filter", 0)
        val builder = MaterialAlertDialogBuilder(requireContext())
        builder.setTitle(R.string.widget_transaction_filter)
               .setSingleChoiceItems(options, selectedOption) { dialog, which ->
                   prefs.edit().putInt("widget_transaction_filter", which).apply()
                   // Triggers a widget refresh so widgets pick up the new filter.
                   refreshWidgets()
                   dialog.dismiss()
                }
        // The positive button carries the cancel label and only closes the dialog.
        builder.setPositiveButton(R.string.cancelar) { dialog, which ->
            dialog.dismiss()
        }.show()
    }

    private fun saveDisplayBoolean(key: String, value: Boolean) {
        // The core-ktx edit block applies asynchronously by default.
        prefs.edit { putBoolean(key, value) }
    }

    private fun saveGlobalBoolean(key: String, value: Boolean) {
        prefsGlobal.edit { putBoolean(key, value) }
    }

    private fun setupCurrencyPreference() {
        // Tied to the fragment's lifecycle; until loading completes, the currency entry has no
        // click listener.
        lifecycleScope.launch {
            val currencies = withContext(Dispatchers.IO) {
                requireContext().assets.loadCurrencies()
            }

            // The first currency of each initial letter is shown as a section header
            var initial: Any? = null
            for (currency in currencies) {
                val currentInitial = currency.name.getOrNull(0)
                if (initial == null || initial != currentInitial) {
                    initial = currentInitial
                    currency.isHeader = true
                } else {
                    currency.isHeader = false
                }
                // Shows the code of the currency whose id matches the saved id in the entry's
                // title.
                if (currency.getId() == AppSettings.currencyId) {
                    val currencyPreference = findPreference<Preference>("moeda")
                    currencyPreference?.setTitle(getString(R.string.moeda) + " (" + currency.getCurrencyId() + ")")
                }
            }

            val preference = findPreference<Preference>("moeda")
            if (preference != null) {
                preference.setOnPreferenceClickListener { clickedPreference ->
                    showCurrencyDialog(currencies, preference, clickedPreference)
                }
            }
        }
    }

    /**
     * The same adapter serves the search box and the list, so a clicked position indexes the
     * currently filtered items, not the full list.
     */
    private fun showCurrencyDialog(currencies: List<Currency>, parentPreference: Preference, preference: Preference): Boolean {
        val adapter = CurrencyAdapter(requireContext(), R.layout.moeda_item, currencies)
        val view = layoutInflater.inflate(R.layout.dialog_escolher_moeda, null)
        val listView = view.findViewById<ListView>(R.id.list)
        val editText = view.findViewById<EditText>(R.id.edit)

        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}

            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}

            override fun afterTextChanged(editable: Editable) {
                // Commas are removed, the text trimmed and lowercased in the default locale before
                // filtering; for example " EUR, " filters by "eur".
                val cleaned = editText.text.toString().replace(",", "").trim()
                val locale = Locale.getDefault()
                adapter.filter(cleaned.lowercase(locale))
            }
        })

        val builder = MaterialAlertDialogBuilder(requireContext())
                .setView(view)
                .setOnDismissListener { dialog ->
                    adapter.resetFilter()
                    this@SettingsFragment.hideKeyboard()
                    dialog.cancel()
                }
        // Created before the list listener is set so the click handler can dismiss this dialog.
        val dialog = builder.create()
        listView.setAdapter(adapter)
        listView.setOnItemClickListener { _, _, position, _ ->
            val currency = adapter.getFilteredItems()[position]
            val id = currency.getId()
            val currencyId = currency.getCurrencyId()
            val symbol = currency.getCurrencySymbol()
            // Symbol, id and code are stored under three separate keys, and the title and cloud
            // copy are updated to match.
            val editor = prefs.edit()
            editor.putString("moeda", symbol)
            editor.putString("moeda_id", id)
            editor.putString("moeda_codigo", currencyId)
            editor.apply()
            parentPreference.setTitle(getString(R.string.moeda) + " (" + currencyId + ")")
            // The cloud copy receives only the symbol and id, not the currency code.
            UserCloudStore.getInstance(requireContext()).savePreferences(UserPreferences(symbol, id))
            dialog.dismiss()
        }
        try {
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    private fun onLanguageChanged(preference: Preference?, newValue: Any?): Boolean {
        // The list value arrives as a String and is parsed as an index; a non-numeric value would
        // throw NumberFormatException here.
        val locale = AppSettings.localeForLanguage((newValue as String).toInt())
        val language = AppSettings.formatLocale(locale)
        UserCloudStore.getInstance(requireContext()).savePreferences(UserPreferences(language))
        // Flags saved for later readers: shortcuts to refresh and a language update pending.
        prefs.edit {
            putBoolean("atualizarShortcuts", true)
            putBoolean("has_update_language_key", true)
        }
        AppSettings.updatedCardNotifications = true
        BaseDetailActivity.restartApp = true
        this.showToastResource(R.string.idioma_alterado_sucess)
        (activity ?: return true).apply {
            // Closes every activity in the task, then starts the force-sync intent so the app
            // comes back up under the new language.
            finishAffinity()
            startActivity(LanvatoIntents.forceSyncIntent(this, true))
        }
        // Returning true lets the ListPreference persist the selected value.
        return true
    }

    private fun setupLanguagePreference() {
        val preference = findPreference<ListPreference>("idioma")
        preference?.setOnPreferenceChangeListener { prefs, newValue ->
            onLanguageChanged(prefs, newValue)
        }
    }

    private fun onStartFromScratchClick(preference: Preference): Boolean {
        logEvent("START_FROM_SCRATCH_DIALOG_DISPLAYED")
        val intent = Intent(requireContext(), StartFromScratchActivity::class.java)
        EmptyIntentConfigurator.instance.configure(intent)
        // A negative request code means no result is delivered back to this fragment.
        this.startActivityForResult(intent, -1, null)
        return true
    }

    private fun setupCommenceFromScratchPreference() {
        val preference = findPreference<Preference>("comecar_do_zero")
        // The listener's result is whatever onStartFromScratchClick returns, which is always true.
        preference?.setOnPreferenceClickListener { preference ->
            onStartFromScratchClick(preference)
        }
    }

    companion object
}
