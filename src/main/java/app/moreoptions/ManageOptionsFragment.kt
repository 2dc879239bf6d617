/*
 * Builds the menu as a list of MenuOption entries in onCreate, shows it in a RecyclerView through
 * MoreOptionsAdapter, and routes each tap by the entry's numeric id to a screen, a premium gate, a
 * web page or the travel-mode dialogs. The menuItems list is shared with the adapter, so handlers
 * change an entry's isChecked in place and then call notifyDataSetChanged to redraw it. Travel
 * mode is stored in the "App" SharedPreferences under "modoViagem" and "idEtiquetaViagem". Turning
 * it on needs premium and a tag name, which is matched against existing tags or added as a new
 * tag. After either travel-mode dialog saves, AppSettings.loadSettings is called so the in-memory
 * settings follow the preference.
 */
package app.moreoptions

import app.analytics2.RemoteConfigReader
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.FragmentMoreOptionsBinding
import br.com.galdator.controller.R
import br.com.lanvato.account.presentation.accounts_with_balance.AccountsWithBalanceActivity
import br.com.lanvato.creditcard.list.CreditCardListActivity
import br.com.lanvato.goals.list.GoalsListActivity
import br.com.lanvato.investimentos.view.activities.DiscontinueInvestmentsActivity
import br.com.lanvato.investimentos.view.activities.ListInvestmentActivity
import br.com.lanvato.models.MenuOption
import br.com.lanvato.moreOptions.MoreOptionsActivity
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import br.com.lanvato.tags.list.TagsActivity
import br.com.lanvato.views.activities.ExportReportsActivity
import br.com.lanvato.views.activities.ImportDataActivity
import br.com.lanvato.views.activities.ManagerCategoryActivity
import br.com.lanvato.views.activities.SettingsDashboard
import budget.BaseFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.data.dao.CardDataSource
import app.database2.TagDatabase
import extensions.showInterstitialAd
import app.integration.IntegrationConfig
import app.model.Tag
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.named
import app.promo.FeatureFlags
import app.settings.AppSettings
import app.ui2.ItemClickListener
import app.util2.LanguageIndex
import app.util2.WebViewLauncher

/**
 * Passes itself to the adapter as the ItemClickListener, so row taps come back to onItemClicked.
 */
class ManageOptionsFragment : BaseFragment(), ItemClickListener {

    private lateinit var binding: FragmentMoreOptionsBinding
    override fun getLayoutId(): Int = R.layout.fragment_more_options


    private val prefs: SharedPreferences by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<SharedPreferences>(named("App"))
    }
    /**
     * Uses requireContext on first access, so it must first be read while the fragment is
     * attached; here that happens only from the travel-mode dialog.
     */
    private val etiquetaDAO: CardDataSource by lazy { TagDatabase.getInstance(requireContext()) }

    /**
     * Insertion order is display order; ids are not positions and are neither contiguous nor
     * sorted here.
     */
    private val menuItems = mutableListOf<MenuOption>()
    /**
     * Built on first use in onViewCreated around this same list, so later changes to menuItems or
     * its entries appear after a notify call.
     */
    private val adapter by lazy {
        MoreOptionsAdapter(requireContext(), menuItems, this)
    }

    /**
     * Read only for the investments flag in onItemClicked.
     */
    private val featureFlags by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<RemoteConfigReader>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        menuItems.apply {
            add(MenuOption(0, R.drawable.ic_bank_outlined, R.string.menu_conta))
            add(MenuOption(1, R.drawable.ic_credit_card_outlined, R.string.menu_credit))
            add(MenuOption(4, R.drawable.ic_category_outlined, R.string.categorias))
            add(MenuOption(5, R.drawable.ic_tag_outlined, R.string.tags))
            add(MenuOption(3, R.drawable.ic_goals_outlined, R.string.objetivos))

            // Ids 2 and 16 are added only when getLanguageIndex() returns 0, so later positions
            // shift; with any other index, position 5 holds import (id 17) instead of investments
            // (id 2).
            if (LanguageIndex.getLanguageIndex() == 0)
                add(MenuOption(2, R.drawable.ic_spreadsheet_outlined, R.string.investimentos))

            add(MenuOption(17, R.drawable.ic_upload_outlined, R.string.importar_menu))
            add(MenuOption(18, R.drawable.ic_download_outlined, R.string.exportar_menu))
            add(MenuOption(6, R.drawable.ic_cards_outlined, R.string.config_cards))
            if (LanguageIndex.getLanguageIndex() == 0)
                add(MenuOption(16, R.drawable.ic_calculator_outlined, R.string.calculators))

            // The switch starts from AppSettings.travelMode. The click handler instead reads the
            // "modoViagem" preference.
            add(
                MenuOption(
                    15, R.drawable.ic_airplane_outlined,
                    R.string.modo_viagem, isNew = false,
                    isChecked = AppSettings.travelMode, hasCheck = true
                )
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMoreOptionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Nested scrolling and overscroll are turned off and the size is fixed, since the list
        // length does not change after onCreate.
        binding.rvOptions.apply {
            layoutManager = LinearLayoutManager(context)
            setAdapter(this@ManageOptionsFragment.adapter)
            isNestedScrollingEnabled = false
            overScrollMode = View.OVER_SCROLL_NEVER
            setHasFixedSize(true)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Redraws all rows once the host activity exists; the entries were already added in
        // onCreate.
        adapter.notifyDataSetChanged()
    }

    override fun onItemClicked(view: View, position: Int) {
        // Dispatches on the tapped entry's id, not its position, so the entries added only for
        // language index 0 do not shift the mapping; an id with no branch does nothing.
        when (menuItems[position].id) {
            0 -> startActivity(AccountsWithBalanceActivity::class.java)
            1 -> startActivity(CreditCardListActivity::class.java)
            2 -> {
                // The remote flag chooses between the discontinuation screen and the investment
                // list each time the row is tapped.
                if (featureFlags.getBoolean("discontinue_investments_enabled")) {
                    startActivity(DiscontinueInvestmentsActivity::class.java)
                } else {
                    startActivity(ListInvestmentActivity::class.java)
                }

            }
            3 -> startActivity(GoalsListActivity::class.java)
            4 -> startActivity(ManagerCategoryActivity::class.java)
            5 -> startActivity(TagsActivity::class.java)
            6 -> startActivity(SettingsDashboard::class.java)
            15 -> onTravelModeToggled()
            16 -> onCalculatorsClicked()
            17 -> startActivity(ImportDataActivity::class.java)
            18 -> openReportExport()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    private fun startActivity(activityClass: Class<out Activity>) {
        // A negative request code means Android returns no result to onActivityResult, so this
        // acts as a plain launch.
        startActivityForResult(Intent(requireContext(), activityClass), -1, null)
    }

    private fun openReportExport() {
        // Non-premium users see the limit screen instead, with 27 passed unchanged to
        // PremiumFeatureLimitActivity.start.
        if (FeatureFlags.isPremium)
            startActivity(ExportReportsActivity::class.java)
        else
            PremiumFeatureLimitActivity.start(
                requireContext(),
                27
            )
    }

    private fun onTravelModeToggled() {
        // Chooses the dialog from the stored preference, not from the switch state.
        if (prefs.getBoolean("modoViagem", false)) {
            showDisableTravelModeDialog()
        } else {
            showTravelModeDialog()
        }
    }

    private fun showTravelModeDialog() {
        // Returns without a dialog unless the host is MoreOptionsActivity, whose showToastResId is
        // used in the save handler.
        val activity = (activity as? MoreOptionsActivity) ?: return
        val view = activity.layoutInflater
            .inflate(R.layout.dialog_modo_viagem, null)
        // Existing tag names become the autocomplete suggestions for the tag field.
        val tags = etiquetaDAO.getNames()
        val adapter = ArrayAdapter(
            activity,
            android.R.layout.simple_list_item_1, tags
        )

        val tag = view.findViewById<View>(R.id.edtTag) as AppCompatAutoCompleteTextView
        tag.requestFocus()
        tag.setAdapter(adapter)

        val dialog = MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.modo_viagem)
            .setView(view)
            .setPositiveButton(R.string.salvar) { p0, p1 ->
                if (!FeatureFlags.isPremium) {
                    PremiumFeatureLimitActivity.start(requireContext(), 32)
                    return@setPositiveButton
                }
                val name: String? = tag.text?.toString()?.trim()
                // Blank or missing text shows the required-field toast and stores nothing.
                if (!name.isNullOrBlank()) {
                    // An existing tag with this name is reused. Otherwise a tag is added, and the
                    // id used is whatever getNewest() returns afterwards.
                    val tagObj = etiquetaDAO.findByName(name.trim())
                    val tagId = if (tagObj == null) {
                        val newTag = Tag().apply {
                            nome = name.trim()
                        }
                        etiquetaDAO.addItem(newTag)
                        etiquetaDAO.getNewest()?.id
                    } else
                        tagObj.id

                    // If no id is found, the handler returns before any preference is written,
                    // leaving the switch unchecked and settings unchanged.
                    tagId?.let {
                        prefs.edit().putInt("idEtiquetaViagem", it).putBoolean("modoViagem", true).apply()
                    } ?: return@setPositiveButton

                    // Marks the travel-mode entry in the shared list so the redraw shows its
                    // switch on.
                    val option = menuItems.firstOrNull { it.id == 15 }
                    option?.isChecked = true

                    this@ManageOptionsFragment.adapter.notifyDataSetChanged()
                    activity.showToastResId(activity, R.string.modo_viagem_ativado)

                    activity.showInterstitialAd(9)
                    // Reloads AppSettings so AppSettings.travelMode matches the new preference.
                    AppSettings.loadSettings(activity)
                } else
                    activity.showToastResId(activity, R.string.campo_obrigatorio)
            }
            .setNegativeButton(R.string.cancelar) { p0, p1 -> }

        // An exception while showing is printed, not rethrown, so the tap then has no visible
        // effect.
        try {
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showDisableTravelModeDialog() {
        val dialog = MaterialAlertDialogBuilder(requireContext())
            .setMessage(R.string.desativar_modo_viagem)
            .setPositiveButton(R.string.sim) { p0, p1 ->
                prefs.edit().putBoolean("modoViagem", false).apply()

                val option = menuItems.firstOrNull { it.id == 15 }
                option?.isChecked = false
                adapter.notifyDataSetChanged()
                AppSettings.loadSettings(activity)
            }
            .setNegativeButton(R.string.nao) { p0, p1 -> }

        try {
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onCalculatorsClicked() {
        // The dark flag comes from resources, so it follows the current configuration, not a
        // stored setting.
        val isDarkMode: Boolean = if (resources.getBoolean(R.bool.isDark)) true else false
        // For example, with isDark false the result is calculatorsUrl followed by "?modo=claro";
        // the suffix starts with "?", so calculatorsUrl should carry no query of its own.
        val url = IntegrationConfig.calculatorsUrl +
                if (isDarkMode) "?modo=escuro" else "?modo=claro"

        WebViewLauncher.openWebViewWithTitle(
            requireContext(), url,
            resources.getString(R.string.calculators)
        )
    }


}
