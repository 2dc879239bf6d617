/*
 * Shows the expense categories from tipoDespesaDAO in a list and lets the user add, edit, re-icon,
 * move and archive them. Every reload goes through updateAdapter, which reads on the IO dispatcher
 * and swaps the adapter contents while a progress bar hides the list. Archiving first asks
 * HasAssociatedCategoryUseCase whether the category is linked. A linked category leads to a
 * dialog, then ReassociateCategoryActivity, then back through onActivityResult to a confirmation
 * dialog and finally archive. The form sheets use this fragment as their archive listener, so an
 * archive started inside a sheet comes back through the same check.
 */
package budget

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.ExpenseCategoryAdapter
import app.britezo.HasAssociatedCategoryUseCase
import app.core.coroutines.CoroutineScopes
import app.data.dao.CategoryDataSource
import app.database2.AssociatedCategoriesDatabase
import app.database2.CapitalSqliteRepository
import app.database2.CardCategoryDao
import app.database2.CreditCardDatabase
import app.dialog.LottieDialog
import app.extensions.hide
import app.extensions.show
import app.extensions.showToastResource
import app.model.Category
import app.repository.AccountBalanceDao
import app.state.Analytics
import app.state.ColorPalette
import app.ui.binding.ManagerCategoriesBinding
import br.com.galdator.controller.R
import br.com.lanvato.dto.budget.CategoryEnableDTO
import br.com.lanvato.integration.common.reassociate_category.ReassociateCategoryActivity
import br.com.lanvato.views.bottomsheet.FormCategoryBottomSheetFragment
import br.com.lanvato.views.bottomsheet.IconBottomSheetFragment
import br.com.lanvato.views.bottomsheet.MoveTransactionsBottomSheetFragment
import com.google.android.material.snackbar.Snackbar
import domain.repository.IntegrationCategoryRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

/**
 * Implements the adapter row callbacks, the form sheet's dismiss and archive callbacks, and the
 * icon picker callback, so all category actions end up in this class.
 */
class ManagerExpenseTypeFragment :
    BaseCategoryFragment(),
    app.adapter.ExpenseCategoryAdapter.OnExpenseTypeClickListener,
    FormCategoryBottomSheetFragment.DismissListener,
    IconBottomSheetFragment.OnIconSelectedListener,
    FormCategoryBottomSheetFragment.ExpenseArchiveListener {

    /**
     * The data sources are lazy because requireContext() throws before the fragment is attached,
     * so they must not be touched before then.
     */
    private val expenseDao by lazy {
        AssociatedCategoriesDatabase.getInstance(requireContext())
    }

    private val accountDAO by lazy {
        CapitalSqliteRepository.getInstance(requireContext())
    }

    private val creditCardDAO by lazy {
        CreditCardDatabase.getInstance(requireContext())
    }

    /**
     * This single store serves listing, icon updates, lookup by id, archive and unarchive; the
     * other sources only feed the presenter.
     */
    private val tipoDespesaDAO: AccountBalanceDao by lazy {
        app.database2.ExpenseTypeDao.getInstance(requireContext())
    }

    private val budgetCategoryDao: CategoryDataSource by lazy {
        CardCategoryDao.getOrCreate(requireContext())
    }

    private val preferences: IntegrationCategoryRepository by inject()

    /**
     * Starts with an empty list and gets items only from updateAdapter.
     */
    private val categoryAdapter: ExpenseCategoryAdapter by lazy {
        ExpenseCategoryAdapter(requireContext(), arrayListOf(), this)
    }

    /**
     * execute(id) returning true means the category is associated and must be reassociated first;
     * onArchive is its only caller.
     */
    private val presenter: HasAssociatedCategoryUseCase by lazy {
        HasAssociatedCategoryUseCase(
            accountDAO,
            creditCardDAO,
            tipoDespesaDAO,
            expenseDao,
            budgetCategoryDao,
            preferences
        )
    }

    /**
     * Set by onAddIcon and read by onIconSelected. It is never cleared, so a later icon selection
     * updates the last category opened.
     */
    private var selectedCategory: app.model.Category? = null

    /**
     * Assigned in onCreateView; the loading toggles and the Snackbar use it and would throw if
     * called before then.
     */
    private lateinit var binding: ManagerCategoriesBinding

    /**
     * Reloads as well as logging, so the list is refreshed here and again in onResume.
     */
    override fun trackScreen() {
        reloadCategories()
        Analytics.logScreenView(
            "EXPENSES_CATEGORIES",
            "${ManagerExpenseTypeFragment::class.java.simpleName}_Expenses"
        )
    }

    override fun onAddCategory() {
        // Category type 0 is the expense type, the same value passed to every sheet and to the
        // move sheet.
        val bottomSheet = FormCategoryBottomSheetFragment().apply {
            setCategoryType(0)
            setDismissListener(this@ManagerExpenseTypeFragment)
            setExpenseArchiveListener(this@ManagerExpenseTypeFragment)
            setCategorySaveListener(object : FormCategoryBottomSheetFragment.CategorySaveListener {
                override fun onSave(category: CategoryEnableDTO) {
                    // requireActivity() throws once the sheet is detached, and runCatching drops
                    // that case so no result is set.
                    this@apply.runCatching {
                        requireActivity().setResult(Activity.RESULT_OK)
                    }
                }
            })
        }

        // Unlike onEdit and onCategoryClick, no EXTRA_ID is passed to the sheet.
        bottomSheet.arguments = null

        // runCatching swallows exceptions from show, such as an IllegalStateException after the
        // state is saved, so the sheet silently does not open.
        bottomSheet.runCatching {
            show(this@ManagerExpenseTypeFragment.childFragmentManager, "formCategory")
        }
    }

    /**
     * color is a resource id; null falls back to the default expense color, and runCatching covers
     * a detached fragment or an unset binding.
     */
    override fun applyHeaderColor(color: Int?) {
        runCatching {
            binding.toolbar.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    color ?: R.color.color_primary_expense_or_background
                )
            )
        }
    }

    override fun onArchive(category: Category) {
        // hideLoading runs once the dialog is shown or archive has launched its own coroutine, so
        // it does not wait for the archive write.
        lifecycleScope.launch {
            showLoading()
            // Categories linked to an integration must be reassociated before archiving
            if (presenter.execute(category.id)) {
                showIntegrationDialog(category)
            } else {
                archive(category)
            }
            hideLoading()
        }
    }

    override fun onAddIcon(category: Category) {
        // Kept so the icon callback, which only receives the icon id, knows which category to
        // update.
        selectedCategory = category
        val currentColor = ColorPalette.getPaletteColor(
            category.cor,
            context
        )
        val bottomSheet = IconBottomSheetFragment().apply {
            setSelectedColor(currentColor)
            setSelectedIndex(category.icon)
            setListener(this@ManagerExpenseTypeFragment)
        }

        bottomSheet.runCatching {
            show(this@ManagerExpenseTypeFragment.childFragmentManager, IconBottomSheetFragment.tagName)
        }
    }

    /**
     * With no selected category the pick is ignored; otherwise the icon is written and the list
     * reloaded to show it.
     */
    override fun onIconSelected(iconId: Int, iconName: String?) {
        val category = selectedCategory ?: return

        category.icon = iconId
        tipoDespesaDAO.update(category)
        reloadCategories()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful reassociation is handled. A missing intent or extra yields 0, and any
        // id of 0 or below shows no dialog.
        if (requestCode == REQUEST_REASSOCIATE_CATEGORY && resultCode == Activity.RESULT_OK) {
            val categoryId = data?.getIntExtra("EXTRA_CATEGORY_ID", 0) ?: 0

            if (categoryId > 0) {
                showArchiveDialog(categoryId)
            }
        }
    }

    /**
     * parentId is passed as -1 with the category id; the result comes back with
     * REQUEST_REASSOCIATE_CATEGORY.
     */
    private fun startReassociate(category: Category) {
        startActivityForResult(
            ReassociateCategoryActivity.createIntent(
                requireContext(),
                parentId = -1,
                categoryId = category.id
            ),
            REQUEST_REASSOCIATE_CATEGORY
        )
    }

    /**
     * Takes an id rather than a Category and reads the row again on confirm, so archive gets the
     * stored state after reassociation.
     */
    private fun showArchiveDialog(categoryLanvatoId: Int) {
        val dialog = LottieDialog()
            .setTitle(R.string.arquivar_categoria)
            .setDescription(R.string.arquivar_categoria_successo_msg)
            .setImage(R.drawable.img_tag_supermarket_money)
            .setPositiveButton(
                R.string.continuar,
                object : LottieDialog.PositiveListener {
                    override fun onClick(lanvatoAlertDialog: LottieDialog) {
                        val category = tipoDespesaDAO.getPorId(categoryLanvatoId)
                        archive(category)
                        lanvatoAlertDialog.dismiss()
                    }
                }
            )
            .setNegativeButton(
                R.string.cancelar,
                object : LottieDialog.NegativeListener {
                    override fun onClick(lanvatoAlertDialog: LottieDialog) {
                        lanvatoAlertDialog.dismiss()
                    }
                }
            )
        // Shown without a tag, so repeated calls can stack several dialogs.
        dialog.show(childFragmentManager, null)
    }

    /**
     * Continue leads to reassociation, and only after it returns is archiving offered again;
     * cancel leaves the category untouched.
     */
    private fun showIntegrationDialog(category: Category) {
        val dialog = LottieDialog()
            .setTitle(R.string.categoria_associada_a_integracao)
            .setDescription(R.string.categoria_associada_a_integracao_desc)
            .setImage(R.drawable.img_tag_supermarket_money)
            .setPositiveButton(
                R.string.continuar,
                object : LottieDialog.PositiveListener {
                    override fun onClick(lanvatoAlertDialog: LottieDialog) {
                        startReassociate(category)
                        lanvatoAlertDialog.dismiss()
                    }
                }
            )
            .setNegativeButton(
                R.string.cancelar,
                object : LottieDialog.NegativeListener {
                    override fun onClick(lanvatoAlertDialog: LottieDialog) {
                        lanvatoAlertDialog.dismiss()
                    }
                }
            )
        dialog.show(childFragmentManager, null)
    }

    /**
     * The progress bar and the list are swapped so that only one of them is visible.
     */
    private fun showLoading() {
        binding.progressBar.show()
        binding.categoriesList.hide()
    }

    private fun hideLoading() {
        binding.progressBar.hide()
        binding.categoriesList.show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ManagerCategoriesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        reloadCategories()
    }

    /**
     * The adapter and layout manager are attached once here; reloads only replace the adapter's
     * items.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.categoriesList.apply {
            adapter = categoryAdapter
            layoutManager = LinearLayoutManager(requireContext())
            overScrollMode = View.OVER_SCROLL_NEVER
            setHasFixedSize(true)
        }
    }

    /**
     * Opens the form for the tapped category with EXTRA_SUB true and EXTRA_ID set to the
     * category's own id.
     */
    override fun onCategoryClick(category: Category) {
        val bottomSheet = FormCategoryBottomSheetFragment().apply {
            setCategoryType(0)
            setDismissListener(this@ManagerExpenseTypeFragment)
            setExpenseArchiveListener(this@ManagerExpenseTypeFragment)
            setCategorySaveListener(object : FormCategoryBottomSheetFragment.CategorySaveListener {
                override fun onSave(category: CategoryEnableDTO) {
                    this@apply.runCatching {
                        requireActivity().setResult(Activity.RESULT_OK)
                    }
                }
            })
        }

        bottomSheet.arguments = Bundle().apply {
            putBoolean("EXTRA_SUB", true)
            putInt("EXTRA_ID", category.id)
        }

        bottomSheet.runCatching {
            show(this@ManagerExpenseTypeFragment.childFragmentManager, "formCategory")
        }
    }

    /**
     * For a subcategory, EXTRA_ID carries category.subcategoryId and EXTRA_SUB_ID the row's own
     * id. No save listener is set, so saving here sets no activity result.
     */
    override fun onSubcategoryClick(category: Category) {
        val bottomSheet = FormCategoryBottomSheetFragment().apply {
            setCategoryType(0)
            setDismissListener(this@ManagerExpenseTypeFragment)
            setExpenseArchiveListener(this@ManagerExpenseTypeFragment)
        }

        bottomSheet.arguments = Bundle().apply {
            putInt("EXTRA_ID", category.subcategoryId)
            putInt("EXTRA_SUB_ID", category.id)
            putBoolean("EXTRA_SUB", true)
        }

        bottomSheet.runCatching {
            show(this@ManagerExpenseTypeFragment.childFragmentManager, "formCategory")
        }
    }

    /**
     * An archive requested from the form sheet goes through the same association check as one from
     * the list.
     */
    override fun onArchived(category: Category) {
        onArchive(category)
    }

    /**
     * Passes only EXTRA_ID, without the EXTRA_SUB flag that onCategoryClick sets.
     */
    override fun onEdit(category: Category) {
        val bottomSheet = FormCategoryBottomSheetFragment().apply {
            setCategoryType(0)
            setDismissListener(this@ManagerExpenseTypeFragment)
            setExpenseArchiveListener(this@ManagerExpenseTypeFragment)
        }

        bottomSheet.arguments = Bundle().apply {
            putInt("EXTRA_ID", category.id)
        }

        bottomSheet.runCatching {
            show(this@ManagerExpenseTypeFragment.childFragmentManager, "formCategory")
        }
    }

    override fun onMove(category: Category) {
        val bottomSheet = MoveTransactionsBottomSheetFragment.newInstance(category.id)
            .setType(0)

        bottomSheet.show(childFragmentManager, MoveTransactionsBottomSheetFragment.TAG)
    }

    private fun archive(category: Category) {
        lifecycleScope.launch {
            // sincronizado is set to 0 before the archive write on the scope from CoroutineScopes.
            // The write returns whether the archive worked.
            val isArchived = withContext(CoroutineScopes().getScope()) {
                category.sincronizado = 0
                tipoDespesaDAO.archive(category)
            }

            // On failure a toast is shown and the list is left as it was.
            if (!isArchived) {
                requireContext().showToastResource(R.string.erro)
                return@launch
            }

            reloadCategories()
            Snackbar.make(binding.categoriesList, R.string.categoria_arquivada, Snackbar.LENGTH_LONG)
                .setAction(R.string.desfazer) {
                    tipoDespesaDAO.unarchive(category)
                    reloadCategories()
                }
                .show()
        }
    }

    /**
     * findAll runs on Dispatchers.IO so the read stays off the main thread.
     */
    private suspend fun requestCategories(): List<Category> {
        return withContext(Dispatchers.IO) {
            tipoDespesaDAO.findAll()
        }
    }

    override fun reloadCategories() {
        updateAdapter()
    }

    private fun updateAdapter() {
        // Each call starts its own coroutine, so overlapping reloads from trackScreen and onResume
        // each replace the items, and the one that finishes last decides the list.
        lifecycleScope.launch {
            showLoading()
            categoryAdapter.replaceItems(requestCategories() as List<Category>)
            // The full list is replaced, so the whole adapter is notified instead of single item
            // changes.
            categoryAdapter.notifyDataSetChanged()
            hideLoading()
        }
    }

    companion object {
        /**
         * Matched in onActivityResult to tell the reassociation result apart from other results.
         */
        private const val REQUEST_REASSOCIATE_CATEGORY = 1001
    }
}
