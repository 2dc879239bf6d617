/*
 * Shows custom budgets for either the active or the expired period, with an empty-state view when
 * the list is empty, and lets the user create, edit, delete and inspect a budget's categories.
 * Three display flags live in SharedPreferences and are read on every access; toggling one from
 * the options menu stores it, syncs the options and reloads the list. Every reload goes through
 * refreshBudgets, which runs on a main-thread coroutine scope, queries the database on the IO
 * dispatcher and then swaps the adapter data.
 */
package budget

import analytics2.AnalyticsSession
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.BudgetAdapter
import app.adapter.CategoryArrayAdapter
import app.backup.PreferencesSync
import app.integration.IntegrationConfig
import app.model.Category
import app.preferences.PreferenceOptions
import app.promo.FeatureFlags
import app.repository.CustomBudgetDatabase
import app.ui.binding.CustomBudgetFragmentBinding
import app.ui3.gone
import app.ui3.visible
import app.util2.PreferencesHelper
import br.com.galdator.controller.R
import br.com.lanvato.help_center.HelpCenterActivity
import br.com.lanvato.models.CustomBudget
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import br.com.lanvato.views.activities.FormCustomBudgetActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.events2.PlanningLimitEvent
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import org.koin.android.ext.android.inject
import app.tracking.AnalyticsTrack

class CustomBudgetPageFragment : BaseFragment(),
    BudgetAdapter.BudgetListener, CoroutineScope {

    private lateinit var binding: CustomBudgetFragmentBinding

    private val budgetService: CustomBudgetDatabase by lazy {
        CustomBudgetDatabase.getInstance(
            requireContext()
        )
    }

    private val preferences: SharedPreferences by lazy {
        PreferencesHelper.getDefaultPreferences(
            requireContext()
        )
    }

    /**
     * With a SupervisorJob, one failed reload does not cancel the scope; onDestroyView cancels
     * only the children, so the same scope keeps working if the view is created again.
     */
    private val job: CompletableJob = SupervisorJob()

    override val coroutineContext: CoroutineContext =
        job + Dispatchers.Main
    private val analytics: AnalyticsTrack by inject()
    override fun getLayoutId(): Int = R.layout.fragment_page_custom_budget
    /**
     * Starts with an empty list that refreshBudgets replaces; passing this makes the fragment the
     * adapter's BudgetListener.
     */
    private val adapter: BudgetAdapter by lazy {
        BudgetAdapter(
            requireContext(),
            arrayListOf(),
            this
        )
    }

    companion object {
        private const val ARG_FILTER = "ARG_FILTER"
        private const val ARG_FILTER_ACTIVE = "ARG_FILTER_ACTIVE"
        private const val ARG_FILTER_EXPIRED = "ARG_FILTER_EXPIRED"

        /**
         * The supplied bundle is changed in place: the filter goes under ARG_FILTER, overwriting
         * any value already there.
         */
        fun newInstance(
            filter: String = ARG_FILTER_ACTIVE,
            args: Bundle = Bundle(),
        ) = CustomBudgetPageFragment().apply {
            arguments = args.apply {
                putString(ARG_FILTER, filter)
            }
        }
    }

    private fun showList() {
        binding.contentCustomBudget.visible()
        binding.contentCustomBudgetEmpty.root.gone()
    }

    private fun showEmptyState() {
        binding.contentCustomBudget.gone()
        binding.contentCustomBudgetEmpty.root.visible()
    }

    /**
     * Each toggle flips the item's checked state, stores it through the property setter and shows
     * it back on the item; the caller then persists and reloads. Only this toggle also updates the
     * adapter right away.
     */
    private fun toggleExpanded(item: MenuItem) {
        isExpandedShown = item.isChecked.not()
        item.isChecked = isExpandedShown
        adapter.setCompact(isExpandedShown)
    }

    private fun toggleCardExpense(item: MenuItem) {
        isCardExpenseShown = item.isChecked.not()
        item.isChecked = isCardExpenseShown
    }

    private fun togglePlanned(item: MenuItem) {
        isPlannedShown = item.isChecked.not()
        item.isChecked = isPlannedShown
    }

    private fun openBudgetForm() {

        // The premium screen opens only when countInactive() reaches the configured free limit and
        // the PersonalizedBudgets flag is off; otherwise the form opens with no budget id.
        if (budgetService.countInactive() >= IntegrationConfig.personalizedBudgetsFreeLimit && !FeatureFlags.PersonalizedBudgets) {
            analytics.track(PlanningLimitEvent)
            PremiumFeatureLimitActivity.start(
                requireContext(),
                5
            )
        } else {
            val intent = Intent(requireContext(), FormCustomBudgetActivity::class.java)
            startActivityForResult(intent, -1, null)
        }
    }

    /**
     * Marks the budget as deleted in the database and reloads so it leaves the list.
     */
    override fun onBudgetSelected(customBudget: CustomBudget) {
        budgetService.markDeleted(customBudget)
        refreshBudgets()
    }

    override fun onBudgetsChanged(categories: List<Category>) {
        val context = context ?: return
        val mergedCategories = arrayListOf<Category>()
        // Booleans order false before true, so top-level categories come first and each parent is
        // handled before any child. Example: A(id 1), B(sub of 1), C(sub of 9, absent) gives A, B,
        // C: B is appended right after A and later skipped, while C stands alone.
        val sortedCategories =
            categories.sortedWith(Comparator { a, b -> a.isSubCategoria.compareTo(b.isSubCategoria) })

        // Each parent is followed by its subcategories; a subcategory whose parent is not listed stands alone
        sortedCategories.forEach { category ->
            val isMaster = mergedCategories.firstOrNull { it.id == category.id } == null
            if (isMaster.not()) return@forEach

            if (category.isSubCategoria) {
                // subcategoryId holds the parent's id here. When the parent is listed, the child
                // is dropped at this point because its parent appends it; a child whose listed
                // parent is itself a subcategory is therefore not shown.
                val isMasterOfCategory =
                    categories.firstOrNull { it.id == category.subcategoryId } == null
                if (isMasterOfCategory) {
                    mergedCategories.add(category)
                }
                return@forEach
            }

            mergedCategories.add(category)
            // Children are taken from the unsorted input, so they keep their original relative
            // order.
            val subcategories = categories.filter {
                it.subcategoryId == category.id
            }
            subcategories.forEach { subcategory ->
                if (mergedCategories.none { it.id == subcategory.id }) {
                    mergedCategories.add(subcategory)
                }
            }
        }
        val categoriesAdapter = CategoryArrayAdapter(context, mergedCategories)

        val dialog = MaterialAlertDialogBuilder(context)
            .setTitle(R.string.custom_budget_categories)
            .setAdapter(categoriesAdapter, null).setPositiveButton(
                R.string.fechar
            ) { di: DialogInterface, i: Int -> dismissDialog(di, i) }.create()
        // If showing throws, the error is printed and no dialog appears.
        try {
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun dismissDialog(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Required so this fragment's onCreateOptionsMenu and onOptionsItemSelected are called.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_custom_page_budget, menu)

        // Checkable items are set from the stored flags so the menu matches the saved options; an
        // item absent from the menu resource is skipped.
        menu.findItem(R.id.menu_item_include_planned)?.let {
            it.isChecked = isPlannedShown
        }
        menu.findItem(R.id.menu_item_include_credit)?.let {
            it.isChecked = isCardExpenseShown
        }
        menu.findItem(R.id.menu_item_expand)?.let {
            it.isChecked = isExpandedShown
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CustomBudgetFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels pending reloads so they do not touch the binding after its view is gone.
        job.cancelChildren()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_help -> {
                startActivity(HelpCenterActivity.createIntent(requireContext(), AnalyticsSession.BUDGET))
            }
            R.id.menu_item_expand -> toggleExpanded(item)
            R.id.menu_item_include_credit -> toggleCardExpense(item)
            R.id.menu_item_include_planned -> togglePlanned(item)

            else -> return super.onOptionsItemSelected(item)
        }

        // Reached by all four handled items, including help: the three flags go to PreferencesSync
        // and the list reloads with the current filters.
        PreferencesSync.writePreference(budgetOptions())
        refreshBudgets()
        return true
    }

    override fun onResume() {
        super.onResume()
        // Reloading here also shows changes made in the form activity after returning from it.
        refreshBudgets()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rvBudget.adapter = adapter
        binding.rvBudget.layoutManager = LinearLayoutManager(requireContext())
        binding.rvBudget.overScrollMode = View.OVER_SCROLL_NEVER
        binding.rvBudget.setHasFixedSize(true)
        // The empty-state button and the main add button share the same limit check.
        binding.contentCustomBudgetEmpty.btnActionEmptyAdd.setOnClickListener {
            openBudgetForm()
        }

        binding.btnNewCustomBudget.setOnClickListener {
            openBudgetForm()
        }
    }

    override fun onItemClicked(view: View, position: Int) {
        super.onItemClicked(view, position)
    }

    override fun onBudgetAction(customBudget: CustomBudget) {
        val intent = Intent(requireContext(), FormCustomBudgetActivity::class.java)
        // The form receives the budget id under the "idUpdate" extra; unlike openBudgetForm, no
        // limit check runs here.
        intent.putExtra("idUpdate", customBudget.id)
        startActivityForResult(intent, -1, null)
    }

    /**
     * Snapshot of the stored flags in the order expanded, planned, card expense, read at call
     * time.
     */
    private fun budgetOptions() = PreferenceOptions.BudgetOptions(
        isExpandedShown,
        isPlannedShown,
        isCardExpenseShown
    )

    /**
     * Each flag reads SharedPreferences on every get and defaults to false when unset; the setter
     * writes through PreferencesHelper, so values outlive the fragment.
     */
    private var isExpandedShown: Boolean
        get() = preferences.getBoolean("show-expanded", false)
        set(value) = PreferencesHelper.putValue(
            preferences,
            "show-expanded",
            value
        )
    /**
     * Any filter other than ARG_FILTER_EXPIRED, including an unknown string, lists active budgets.
     */
    private val isExpiredFilter: Boolean
        get() = filterArgument == ARG_FILTER_EXPIRED
    private var isCardExpenseShown: Boolean
        get() = preferences.getBoolean("show-card-expense", false)
        set(value) = PreferencesHelper.putValue(
            preferences,
            "show-card-expense",
            value
        )
    private var isPlannedShown: Boolean
        get() = preferences.getBoolean("show-predicted", false)
        set(value) = PreferencesHelper.putValue(
            preferences,
            "show-predicted",
            value
        )

    /**
     * The filter and the two inclusion flags are read when the query runs, so each reload reflects
     * the latest toggles.
     */
    private suspend fun requestCustomBudgets(): List<CustomBudget> {
        return withContext(Dispatchers.IO) {
            budgetService.listByPeriod(isExpiredFilter, isPlannedShown, isCardExpenseShown)
        }
    }

    /**
     * Falls back to ARG_FILTER_ACTIVE when there are no arguments or no filter key.
     */
    private val filterArgument: String
        get() = arguments?.getString(ARG_FILTER, ARG_FILTER_ACTIVE) ?: ARG_FILTER_ACTIVE

    /**
     * On the main dispatcher the progress bar shows, the coroutine suspends during the query, then
     * the compact flag and new list go into the adapter and the whole list is redrawn; an empty
     * result switches to the empty-state view.
     */
    private fun refreshBudgets() {
        launch {
            binding.progressBar.visible()
            val result = requestCustomBudgets()
            adapter.setCompact(isExpandedShown)
            adapter.setBudgets(result)
            adapter.notifyDataSetChanged()
            if (result.isEmpty()) showEmptyState() else showList()
            binding.progressBar.gone()
        }
    }
}
