/*
 * A bottom sheet that deletes one expense or income category, and can first move its transactions
 * to another category. When the view is created, a coroutine on the main dispatcher shows a
 * progress panel, loads the category named by the arguments, checks its transactions on the IO
 * dispatcher and then reveals the form. The click handlers are wired only after that loading ends.
 * Fields such as initialCategory, selectedCategory, hasTransactions and isLocked carry state
 * between these steps, and a confirmed deletion runs on IO before the sheet dismisses and notifies
 * its listener.
 */
package br.com.lanvato.views.bottomsheet

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.database2.ExpenseSqliteRepository
import app.database2.ExpenseTypeDao
import app.database2.FixedExpenseDatabase
import app.database2.IncomeDao
import app.database2.ReceitaFixaDatabase
import app.database2.RevenueTypeDao
import app.extensions.hide
import app.extensions.setVisible
import app.extensions.show
import app.extensions.showToastResource
import res.ViewIds
import app.state.ColorPalette
import app.util2.CardFlagIcons
import br.com.galdator.controller.R
import br.com.lanvato.dto.budget.CategoryEnableDTO
import br.com.lanvato.dto.budget.CategoryEnableDTO.Expense
import br.com.lanvato.dto.budget.CategoryEnableDTO.Income
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The fragment is its own coroutine scope and receives the target chosen in the category picker.
 */
class DeleteCategoryBottomSheetFragment :
    BaseBottomSheetFragment(),
    CoroutineScope,
    CategoriesSingleSelectBottomSheetFragment.SelectionListener {

    /**
     * A SupervisorJob keeps one failing child from cancelling the scope or its siblings. It is
     * cancelled in onDestroyView, which stops loading or deletion that is still running.
     */
    private val job = SupervisorJob()

    /**
     * Launched bodies run on Main so they can touch views, and database work is moved off it with
     * withContext.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    /**
     * The category being deleted, loaded once per view. It stays null when categoryId is not
     * positive.
     */
    private var initialCategory: CategoryEnableDTO? = null
    /**
     * The target chosen in the picker, passed to deleteCategory when transactions are moved.
     */
    private var selectedCategory: CategoryEnableDTO? = null

    /**
     * 0 means expense and 1 means income. It must be set through setCategoryType before the view
     * is created; it is also kept in the arguments. Any other value loads an Expense but
     * checks it as Income, so the cast there fails.
     */
    private var categoryType: Int = 0
    /**
     * Read from "EXTRA_ID" in onCreate, and 0 when it is absent.
     */
    private var categoryId = 0
    /**
     * True when the category has regular or recurring entries. It shows the move section and
     * checks the checkbox by default.
     */
    private var hasTransactions = false
    /**
     * Set only on the expense path. When true, updateContent forces the move checkbox on and
     * disables it.
     */
    private var isLocked = false
    /**
     * Called from the dismiss override after every dismissal.
     */
    private var dismissListener: OnDeleteCategoryDismissListener? = null

    interface OnDeleteCategoryDismissListener {
        fun onDeleteCategoryDismiss()
    }

    /**
     * Each data access object is lazy, so requireContext runs only on first use, after the
     * fragment is attached.
     */
    private val expenseDAO by lazy {
        ExpenseSqliteRepository.getInstance(requireContext())
    }

    private val expenseTypeDAO by lazy {
        ExpenseTypeDao.getInstance(requireContext())
    }

    private val incomeTypeDAO by lazy {
        RevenueTypeDao.getInstance(requireContext())
    }

    private val incomeDAO by lazy {
        IncomeDao.getInstance(requireContext())
    }

    private val recurringExpenseDAO by lazy {
        FixedExpenseDatabase.getInstance(requireContext())
    }

    private val recurringIncomeDAO by lazy {
        ReceitaFixaDatabase.getInstance(requireContext())
    }

    override val layoutId = R.layout.fragment_bottomsheet_delete_category

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        categoryId = arguments?.getInt("EXTRA_ID", 0) ?: 0
        // If the arguments lack a type, the current field value is kept.
        categoryType = arguments?.getInt("EXTRA_TYPE", categoryType) ?: categoryType
    }

    override fun onDestroyView() {
        // Cancelling before super stops coroutines that would still call requireView on a view
        // that is gone.
        job.cancel()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The order matters: showProgress hides the content, the two loads fill the fields, and
        // updateContent shows the content with them. Taps made before the listeners below are set
        // do nothing.
        launch {
            showProgress()
            loadInitialCategory()
            checkHasTransactions()
            updateContent()

            requireView().findViewById<View>(ViewIds.layoutCategory).setOnClickListener {
                showCategoryPicker()
            }

            requireView().findViewById<MaterialButton>(ViewIds.confirmButton).setOnClickListener {
                // Moving transactions requires typing the delete word and picking a target category
                if (requireView().findViewById<AppCompatCheckBox>(ViewIds.checkbox).isChecked) {
                    val rawText = requireView().findViewById<AppCompatEditText>(ViewIds.confirmEditText).text.toString()
                    // Both sides are uppercased in the default locale and the input is trimmed, so
                    // " Deletar " matches when the delete word is "deletar".
                    val normalizedText = rawText.uppercase(Locale.getDefault()).trim()
                    if (normalizedText != getString(R.string.deletar).uppercase(Locale.getDefault())) {
                        showToastResource(R.string.erro_digitar_deletar)
                        return@setOnClickListener
                    } else if (selectedCategory == null) {
                        showToastResource(R.string.selecione_categoria)
                        return@setOnClickListener
                    }
                    // The entries are transferred to the chosen category before the old one is
                    // removed.
                    deleteCategory(selectedCategory)
                } else {
                    // With no target the category argument stays null, so no transfer happens.
                    deleteCategory()
                }
            }

            requireView().findViewById<AppCompatCheckBox>(ViewIds.checkbox).setOnCheckedChangeListener { _, isChecked ->
                requireView().findViewById<View>(ViewIds.layoutCategory).setVisible(isChecked)
            }

            requireView().findViewById<MaterialButton>(ViewIds.cancelButton).setOnClickListener {
                // Exceptions from dismiss are printed and swallowed, so the cancel button does not
                // crash the sheet.
                try {
                    dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun dismiss() {
        // The listener runs after every dismissal, whether from the cancel button or after a
        // deletion.
        super.dismiss()
        dismissListener?.onDeleteCategoryDismiss()
    }

    /**
     * This is the picker callback. The chip is updated only while this sheet's view still exists.
     */
    override fun onCategorySelected(category: CategoryEnableDTO) {
        this.selectedCategory = category
        view?.findViewById<View>(ViewIds.layoutCategory)?.let {
            bindCategoryChip(it, category)
        }
    }

    private fun showCategoryPicker() {
        val bottomSheet = CategoriesSingleSelectBottomSheetFragment()
        selectedCategory?.let { bottomSheet.setSelectedCategory(it) }
        // The picker gets 1 for categoryType 0 and 0 for categoryType 1. Any other value leaves
        // the picker's own setting.
        if (categoryType == 0) {
            bottomSheet.setCategoryType(1)
        } else if (categoryType == 1) {
            bottomSheet.setCategoryType(0)
        }
        bottomSheet.setDividersVisible(false)
        bottomSheet.setListener(this)

        try {
            // The picker is shown in the child fragment manager, which ties it to this sheet.
            bottomSheet.show(childFragmentManager, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The default empty message is used during the initial load.
     */
    private fun showProgress(message: String = "") {
        requireView().findViewById<LinearLayout>(ViewIds.contentMain).hide()
        requireView().findViewById<LinearLayout>(ViewIds.contentProgress).show()
        requireView().findViewById<AppCompatTextView>(ViewIds.progressMessage).text = message
    }

    private fun bindCategoryChip(view: View, category: CategoryEnableDTO) {
        // A subcategory is shown as "parent > child", for example "Food > Lunch". The parent is
        // looked up on the calling thread.
        var categoryName = category.name
        if (category.isSubCategory) {
            categoryName = when (category) {
                is Income -> incomeTypeDAO.findByIdOrNull(category.parentId).nome + " > " + category.name
                is Expense -> expenseTypeDAO.findByIdOrNull(category.parentId).nome + " > " + category.name
            }
        }
        val colorResId = ColorPalette.colorResIdForIndex(category.color)
        val iconResId = CardFlagIcons.getIconResId(context, category.icon)
        val tvCategoryName = view.findViewById<AppCompatTextView>(R.id.tvCategoryName)
        val cpCategory = view.findViewById<Chip>(R.id.cpCategory)

        // The placeholder text gives way to the chip once a category is bound.
        tvCategoryName.hide()
        cpCategory.show()
        cpCategory.text = categoryName
        // An icon id of 0 sets no icon, so the chip keeps whatever icon it already had.
        if (iconResId != 0) {
            cpCategory.setChipIconResource(iconResId)
        }
        cpCategory.setChipStrokeColorResource(colorResId)
        cpCategory.setChipIconTintResource(colorResId)
    }

    private fun updateContent() {
        requireView().findViewById<LinearLayout>(ViewIds.contentMain).show()
        requireView().findViewById<LinearLayout>(ViewIds.contentProgress).hide()
        requireView().findViewById<AppCompatTextView>(ViewIds.progressMessage).text = ""
        requireView().findViewById<LinearLayout>(ViewIds.layoutMoveTo).setVisible(hasTransactions)
        requireView().findViewById<View>(ViewIds.layoutCategory).setVisible(hasTransactions)
        // The checkbox starts checked only when there is something to move.
        requireView().findViewById<AppCompatCheckBox>(ViewIds.checkbox).isChecked = hasTransactions

        // A locked category overrides the lines above: the move is forced on and the target row is
        // shown, even without transactions.
        if (isLocked) {
            requireView().findViewById<AppCompatCheckBox>(ViewIds.checkbox).apply {
                isChecked = true
                isEnabled = false
            }
            requireView().findViewById<View>(ViewIds.layoutCategory).setVisible(true)
        }

        // The warning text is replaced only when there is nothing to move. Otherwise the layout's
        // own text stays.
        if (!hasTransactions) {
            requireView().findViewById<AppCompatTextView>(ViewIds.warningText)
                .setText(R.string.nao_pode_ser_desfeito)
        }
    }

    private suspend fun loadInitialCategory() {
        // An id of 0 or below leaves initialCategory null, and checkHasTransactions then keeps
        // both flags false.
        if (categoryId > 0) {
            initialCategory = loadCategoryById(categoryId)
        }
    }

    /**
     * Regular entries are checked first, and recurring ones only if none are found. Subcategories
     * match by id or kind, and top-level categories by name. Example: a top-level expense "Food"
     * with no expense tagged "Food" but one recurring entry gives true.
     */
    private suspend fun checkHasTransactions() {
        withContext(Dispatchers.IO) {
            val category = initialCategory ?: return@withContext
            if (categoryType == 0) {
                // The cast relies on loadCategoryById having built the wrapper from the same
                // categoryType.
                category as Expense
                var hasTransactions = if (category.isSubCategory) {
                    expenseDAO.countByAccount(category.id) > 0
                } else {
                    expenseDAO.countByTag(category.name) > 0
                }

                if (!hasTransactions) {
                    hasTransactions = if (category.isSubCategory) {
                        recurringExpenseDAO.findByKind(category.category).isNotEmpty()
                    } else {
                        recurringExpenseDAO.findByStatus(category.category).isNotEmpty()
                    }
                }
                // The local variable shadows the field, so the field is set through the qualified
                // this.
                this@DeleteCategoryBottomSheetFragment.hasTransactions = hasTransactions
                // Computed whatever hasTransactions turned out to be.
                isLocked = expenseDAO.existsByKind(category.category)
            } else {
                category as Income
                var hasTransactions = if (category.isSubCategory) {
                    incomeDAO.countByCategory(category.id) > 0
                } else {
                    incomeDAO.countByTag(category.name) > 0
                }
                if (!hasTransactions) {
                    hasTransactions = if (category.isSubCategory) {
                        recurringIncomeDAO.findByCategory(category.category).isNotEmpty()
                    } else {
                        recurringIncomeDAO.findByAccount(category.category).isNotEmpty()
                    }
                }
                this@DeleteCategoryBottomSheetFragment.hasTransactions = hasTransactions
            }
        }
    }

    /**
     * Both branches differ only in the deletion call. A null category means no transfer.
     */
    private fun deleteCategory(category: CategoryEnableDTO? = null) {
        if (categoryType == 0) {
            launch {
                showProgress(getString(R.string.deletando_categoria))
                deleteExpenseType(category)
                // The toast and dismiss run on Main after the IO work has finished, and dismiss
                // then notifies the listener.
                showToastResource(R.string.deletado_com_sucesso)
                dismiss()
            }
        } else {
            launch {
                showProgress(getString(R.string.deletando_categoria))
                deleteIncomeType(category)
                showToastResource(R.string.deletado_com_sucesso)
                dismiss()
            }
        }
    }

    private suspend fun deleteExpenseType(category: CategoryEnableDTO?) {
        withContext(Dispatchers.IO) {
            val type = (initialCategory as Expense).category
            // The entries move to the target before any removal, so they are not left pointing at
            // a removed type.
            category?.let { expenseTypeDAO.transfer(type, (it as Expense).category, true) }
            // A subcategory removes only itself. A parent removes each child that findByType
            // returns and then itself, and a null list skips the children.
            if (type.isSubCategoria) {
                expenseTypeDAO.remove(type)
            } else {
                expenseTypeDAO.findByType(type.id)?.forEach {
                    expenseTypeDAO.remove(it)
                }
                expenseTypeDAO.remove(type)
            }
        }
    }

    private suspend fun deleteIncomeType(category: CategoryEnableDTO?) {
        withContext(Dispatchers.IO) {
            // This mirrors deleteExpenseType, using the income data access objects.
            val type = (initialCategory as Income).category
            category?.let {
                incomeTypeDAO.transfer(type, (it as Income).category, true)
            }
            if (type.isSubCategoria) {
                incomeTypeDAO.remove(type)
            } else {
                incomeTypeDAO.findByType(type.id)?.forEach { incomeTypeDAO.remove(it) }
                incomeTypeDAO.remove(type)
            }
        }
    }

    private suspend fun loadCategoryById(id: Int): CategoryEnableDTO? {
        return withContext(Dispatchers.IO) {
            // Only 1 builds an Income; every other value builds an Expense. A wrapper is built in
            // both branches.
            if (categoryType == 1) {
                Income(incomeTypeDAO.findByIdOrNull(id))
            } else {
                Expense(expenseTypeDAO.findByIdOrNull(id))
            }
        }
    }

    /**
     * The type is stored in the field and in the arguments, creating the Bundle if needed. So the
     * call works before or after newInstance and survives recreation. It returns this for
     * chaining.
     */
    fun setCategoryType(category: Int): DeleteCategoryBottomSheetFragment {
        categoryType = category
        (arguments ?: Bundle().also { arguments = it }).putInt("EXTRA_TYPE", category)
        return this
    }

    /**
     * The listener is kept only in the field, not in the arguments.
     */
    fun setDismissListener(listener: OnDeleteCategoryDismissListener): DeleteCategoryBottomSheetFragment {
        dismissListener = listener
        return this
    }

    companion object {
        /**
         * The id travels in the arguments under "EXTRA_ID" and is read back in onCreate. The
         * category type is added there by setCategoryType, so it still has to be set with it.
         */
        fun newInstance(categoryId: Int): DeleteCategoryBottomSheetFragment {
            return DeleteCategoryBottomSheetFragment().apply {
                arguments = Bundle().apply { putInt("EXTRA_ID", categoryId) }
            }
        }
    }
}
