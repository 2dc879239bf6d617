/*
 * Shows a bottom sheet listing archived expense or income categories and lets the user restore or
 * remove them. On every resume, onSetupSheet loads rows on the IO dispatcher and fills the
 * adapter; adapter callbacks then route through a DAO call, a delete-options sheet or a
 * move-transactions activity. A move ends in onActivityResult, which reports the category to the
 * listener and closes the sheet. The type field picks the branch everywhere, so setType and
 * setListener must be called before the sheet is shown. All coroutines share one job that
 * onDestroyView cancels.
 */
package br.com.lanvato.views.bottomsheet

import android.app.Activity.RESULT_OK
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.CategoryEnableAdapter
import app.state.Analytics
import app.database2.CardExpenseDao
import app.database2.ExpenseSqliteRepository
import app.database2.ExpenseTypeDao
import app.database2.RevenueTypeDao
import app.dialog.LottieDialog
import app.extensions.hide
import app.extensions.setVisible
import app.extensions.show
import app.extensions.showToastResource
import app.model.Category as ExpenseType
import br.com.galdator.controller.R
import br.com.lanvato.dto.budget.CategoryEnableDTO
import br.com.lanvato.entities.IntegrationMode
import br.com.lanvato.integration.common.move_transactions.SoltaNoOptionsActivity
import br.com.lanvato.models.IncomeCategory as IncomeType
import kotlin.coroutines.CoroutineContext
import kotlinx.android.synthetic.main.fragment_bottomsheet_categories_archived.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CategoriesArchivedBottomSheetFragment : BaseBottomSheetFragment(), CategoryEnableAdapter.CategoryEnableListener,
    CoroutineScope {

    /**
     * 0 selects expense categories and 1 selects income. loadCategories treats any value other
     * than 1 as expense, but analytics, onCategoryEnabled and onActivityResult act only on 0 or 1.
     */
    private var type: Int = 0
    private var listener: OnCategoriesArchivedDialogListener? = null
    /**
     * This list backs both the adapter and the empty-state check. It is cleared and refilled on
     * each reload.
     */
    private val categories = ArrayList<CategoryEnableDTO>()

    private val expenseTypeDAO by lazy { ExpenseTypeDao.getInstance(requireContext()) }
    private val accountDAO by lazy { ExpenseSqliteRepository.getInstance(requireContext()) }
    private val integrationDAO by lazy { CardExpenseDao.getInstance(requireContext()) }
    private val incomeTypeDAO by lazy { RevenueTypeDao.getInstance(requireContext()) }

    private val categoryAdapter by lazy {
        CategoryEnableAdapter(requireContext(), listener = this@CategoriesArchivedBottomSheetFragment)
    }

    interface OnCategoriesArchivedDialogListener {
        fun onDialogDismissed()
        fun onCategoryRestored(category: CategoryEnableDTO)
    }

    private class CancelDialogListener : LottieDialog.NegativeListener {
        override fun onClick(lanvatoAlertDialog: LottieDialog) = lanvatoAlertDialog.dismiss()
    }

    /**
     * The SupervisorJob keeps a failure in one launched block from cancelling the others. Once it
     * is cancelled in onDestroyView, any later launch starts an already-cancelled coroutine.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext = job + Dispatchers.Main

    override val layoutId: Int = R.layout.fragment_bottomsheet_categories_archived

    /**
     * Reloads from scratch: it shows the spinner, swaps the list contents, then switches to the
     * list or the empty view. It runs on each resume, after the DAO call in onCategoryDisabled and
     * after a delete sheet is dismissed.
     */
    override fun onSetupSheet() {
        launch {
            showLoading("")
            categories.clear()
            categories.addAll(loadCategories())

            categoryAdapter.replaceCategories(categories)
            categoryAdapter.notifyDataSetChanged()

            updateContentVisibility()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView.apply {
            this.adapter = categoryAdapter
            this.layoutManager = LinearLayoutManager(requireContext())
            this.setHasFixedSize(true)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDialogDismissed()
    }

    override fun onResume() {
        super.onResume()
        when (type) {
            0 -> Analytics.logScreenView(
                "ARCHIVED_EXPENSES_CATEGORIES",
                CategoriesArchivedBottomSheetFragment::class.java.simpleName + "_Expenses"
            )
            1 -> Analytics.logScreenView(
                "ARCHIVED_INCOMES_CATEGORIES",
                CategoriesArchivedBottomSheetFragment::class.java.simpleName + "_Incomes"
            )
        }

        // The list reloads on every resume, so changes made in an activity opened from here appear
        // on return.
        onSetupSheet()
    }

    override fun onDestroyView() {
        job.cancel()
        super.onDestroyView()
    }

    /**
     * Returns this so the call can be chained with setListener.
     */
    fun setType(type: Int): CategoriesArchivedBottomSheetFragment {
        this.type = type
        return this
    }

    fun setListener(onCategoriesArchivedDialogListener: OnCategoriesArchivedDialogListener): CategoriesArchivedBottomSheetFragment {
        this.listener = onCategoriesArchivedDialogListener
        return this
    }

    /**
     * contentMain is shown and then immediately set by emptiness. With zero categories, only
     * contentEmpty ends up visible.
     */
    private fun updateContentVisibility() {
        contentMain.show()
        contentProgress.hide()
        textProgress.apply { text = "" }
        contentMain.setVisible(!categories.isEmpty())
        contentEmpty.setVisible(categories.isEmpty())
    }

    /**
     * Subcategories borrow their parent's colour and icon, and their name is prefixed with the
     * parent's name. For example, a child "Market" under parent "Food" becomes "Food > Market".
     * This mutates the loaded objects before they are wrapped in DTOs. Each subcategory costs one
     * extra getPorId lookup.
     */
    private suspend fun loadCategories(): List<CategoryEnableDTO> = withContext(Dispatchers.IO) {
        if (type != 1)
            loadArchivedExpenseTypes()
                .map { it.also { category: ExpenseType ->
                    if (category.isSubCategoria) {
                        expenseTypeDAO.getPorId(category.subcategoryId).apply {
                            category.nome = "$nome > ${category.nome}"
                            category.cor = cor
                            category.icon = icon
                        }
                    }
                }}.map { CategoryEnableDTO.Expense(it) }
        else
            loadArchivedIncomeTypes()
                .map { it.also { category: IncomeType ->
                    if (category.isSubCategoria) {
                        incomeTypeDAO.getPorId(category.tipoReceitaPaiId).apply {
                            category.nome = "$nome > ${category.nome}"
                            category.cor = cor
                            category.icon = icon
                        }
                    }
                }}.map { CategoryEnableDTO.Income(it) }
    }

    private suspend fun loadArchivedExpenseTypes(): List<ExpenseType> = withContext(Dispatchers.IO) {
        expenseTypeDAO.findVisible()
    }

    private suspend fun loadArchivedIncomeTypes(): List<IncomeType> = withContext(Dispatchers.IO) {
        incomeTypeDAO.findVisible()
    }

    /**
     * Sends the category to the DAO call for its DTO kind, then reloads the sheet once that call
     * returns.
     */
    override fun onCategoryDisabled(category: CategoryEnableDTO) {
        launch {
            when (category) {
                is CategoryEnableDTO.Expense -> expenseTypeDAO.unarchive(category.category)
                is CategoryEnableDTO.Income -> incomeTypeDAO.isDefault(category.category)
            }

            onSetupSheet()
        }
    }

    /**
     * The DTO must match type, or the unchecked cast throws ClassCastException.
     */
    override fun onCategoryEnabled(category: CategoryEnableDTO) {
        when (type) {
            0 -> (category as CategoryEnableDTO.Expense).category.apply {
                deleteExpenseCategory(this)
            }
            1 -> (category as CategoryEnableDTO.Income).category.apply {
                deleteIncomeCategory(this)
            }
        }
    }

    private fun deleteExpenseCategory(expenseType: ExpenseType) {
        // When exactly one category is counted, the method shows an error toast and stops before
        // any removal flow starts.
        if (expenseTypeDAO.getCount() == 1) {
            showToastResource(R.string.erro_nao_possivel_deletar)
            return
        }

        val temMovimentacaoNaContaOuFatura = accountDAO.existsByKind(expenseType)
        val temMovimentacaoNaIntegracao = integrationDAO.hasIntegrated(expenseType.id, expenseType.isSubCategoria)

        // The combined case must be tested first. Otherwise a category used in both places would
        // match one of the single-source branches. Each combination maps to its own
        // IntegrationMode; when neither is used, the options sheet opens instead.
        when {
            temMovimentacaoNaIntegracao && temMovimentacaoNaContaOuFatura -> {
                showMoveConfirmation(expenseType, IntegrationMode.NONE)
            }

            temMovimentacaoNaIntegracao -> {
                showMoveConfirmation(expenseType, IntegrationMode.CREDIT_CARD)
            }

            temMovimentacaoNaContaOuFatura -> {
                showMoveConfirmation(expenseType, IntegrationMode.ACCOUNT)
            }

            else -> {
                showExpenseUnarchiveOptions(expenseType)
            }
        }
    }

    /**
     * Income categories skip the usage checks and go straight to the options sheet once the count
     * guard passes.
     */
    private fun deleteIncomeCategory(incomeType: IncomeType) {
        if (incomeTypeDAO.getCount() == 1) {
            showToastResource(R.string.erro_nao_possivel_deletar)
            return
        }

        showIncomeUnarchiveOptions(incomeType)
    }

    /**
     * The sheet is created for the category id with category type 0. Its dismissal triggers
     * onSetupSheet, so the list reflects whatever the user did there.
     */
    private fun showExpenseUnarchiveOptions(expenseType: ExpenseType) {
        DeleteCategoryBottomSheetFragment.newInstance(
            expenseType.id
        )
            .setCategoryType(0)
            .setDismissListener(object : DeleteCategoryBottomSheetFragment.OnDeleteCategoryDismissListener {
                override fun onDeleteCategoryDismiss() {
                    onSetupSheet() //RELOAD
                }
            })
            .apply {
                // Any exception thrown by show is swallowed, so the sheet simply does not appear.
                runCatching {
                    show(this@CategoriesArchivedBottomSheetFragment.childFragmentManager, null)
                }
            }
    }

    private fun showIncomeUnarchiveOptions(incomeType: IncomeType) {
        DeleteCategoryBottomSheetFragment.newInstance(
            incomeType.id
        )
            .setCategoryType(1)
            .setDismissListener(object : DeleteCategoryBottomSheetFragment.OnDeleteCategoryDismissListener {
                override fun onDeleteCategoryDismiss() {
                    onSetupSheet()
                }
            })
            .apply {
                runCatching {
                    show(this@CategoriesArchivedBottomSheetFragment.childFragmentManager, null)
                }
            }
    }

    /**
     * Continue dismisses the dialog before launching the move activity. Cancel only dismisses it.
     */
    private fun showMoveConfirmation(expenseType: ExpenseType, integrationMode: IntegrationMode) {
        LottieDialog()
                .setTitle(R.string.categoria_associada_a_integracao_deletar)
                .setDescription(R.string.categoria_associada_a_integracao_deletar_desc)
                .setImage(R.drawable.img_tag_supermarket_money)
                .setPositiveButton(R.string.continuar, object : LottieDialog.PositiveListener {
                    override fun onClick(lanvatoAlertDialog: LottieDialog) {
                        lanvatoAlertDialog.dismiss()
                        openMoveTransactions(expenseType, integrationMode)
                    }
                })
                .setNegativeButton(R.string.cancelar, CancelDialogListener())
                .also {
                    it.show(childFragmentManager, null)
                }
    }

    private fun openMoveTransactions(expenseType: ExpenseType, integrationMode: IntegrationMode) {
        // Request code 1001 must match the check in onActivityResult, or the result is ignored.
        startActivityForResult(
            SoltaNoOptionsActivity.createIntent(
                requireContext(),
                expenseType.id,
                1,
                integrationMode
            ),
            1001
        )
    }

    private fun showLoading(message: String) {
        contentMain.hide()
        contentProgress.show()
        textProgress.apply { text = message }
    }

    /**
     * Only a RESULT_OK reply to request 1001 is handled here. The category id comes from
     * EXTRA_RESULT, which defaults to 0 when data or the extra is missing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1001 && resultCode == RESULT_OK) {
            val result = data?.getIntExtra("EXTRA_RESULT", 0) ?: 0
            launch {
                // The lookup runs on IO and uses the DAO that matches type. Any other type yields
                // null, so the listener is skipped but the sheet is still dismissed.
                val categorydto: CategoryEnableDTO? = withContext(Dispatchers.IO) {
                    when (type) {
                        0 -> {
                            CategoryEnableDTO.Expense(expenseTypeDAO.getPorId(result))
                        }
                        1 -> {
                            CategoryEnableDTO.Income(incomeTypeDAO.getPorId(result))
                        }
                        else -> null
                    }
                }

                if (categorydto != null) {
                    listener?.onCategoryRestored(categorydto)
                }

                // The sheet closes after the listener has been notified, whether or not a category
                // was found.
                dismiss()
            }
        }
    }

    companion object
}
