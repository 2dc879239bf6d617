/*
 * Lets the user choose a source and a destination category of one kind, expense when type is 0 and
 * income when type is 1, and then calls that kind's DAO transfer with the two categories. onCreate
 * reads the starting category id and type from the arguments. onViewCreated wires up the two
 * pickers and the buttons, then loads the starting source category on a coroutine. Picker results
 * pass through fromListener and toListener, which reject a pick whose id matches the other side;
 * accepted picks are drawn as chips. Confirm checks the pair, asks for confirmation and runs the
 * move on a Main-bound SupervisorJob scope that is cancelled in onDestroyView.
 */
package br.com.lanvato.views.bottomsheet

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import br.com.galdator.controller.R
import br.com.lanvato.dto.budget.CategoryEnableDTO
import br.com.lanvato.models.IncomeCategory
import app.state.ColorPalette
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import app.database2.ExpenseTypeDao
import app.database2.RevenueTypeDao
import app.dialog.LottieDialog
import app.extensions.hide
import app.extensions.show
import app.extensions.showToastResource
import app.util2.CardFlagIcons
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.model.Category

class MoveTransactionsBottomSheetFragment : BaseBottomSheetFragment(), CoroutineScope {

    companion object {
        val TAG: String = MoveTransactionsBottomSheetFragment::class.java.simpleName

        /**
         * Only the source id is stored here, so callers chain setType for income; without it type
         * stays 0 and the sheet works on expenses.
         */
        fun newInstance(fromId: Int): MoveTransactionsBottomSheetFragment = MoveTransactionsBottomSheetFragment().apply {
            arguments = Bundle().apply { putInt("EXTRA_FROM_ID", fromId) }
        }
    }

    /**
     * 0 selects expense categories and DAO, 1 selects income; any other value gives the picker no
     * category type, makes executeMove do nothing and makes getCategoryEnabled fall back to
     * expense.
     */
    private var type: Int = 0
    private var fromCategory: CategoryEnableDTO? = null
    private var toCategory: CategoryEnableDTO? = null
    /**
     * Assigned in onViewCreated; the listeners and loadInitialCategory return early while these
     * are null.
     */
    private var fromCategoryView: View? = null
    private var toCategoryView: View? = null

    /**
     * Lazy because requireContext only works once the fragment is attached; both DAOs are first
     * touched after that.
     */
    private val expenseTypeDao: ExpenseTypeDao by lazy {
        ExpenseTypeDao.getInstance(requireContext()) as ExpenseTypeDao
    }

    private val incomeTypeDao: RevenueTypeDao by lazy {
        RevenueTypeDao.getInstance(requireContext()) as RevenueTypeDao
    }

    /**
     * With a SupervisorJob, a failing launch does not cancel its sibling coroutines;
     * Dispatchers.Main lets launch bodies update views directly.
     */
    private val job: Job = SupervisorJob()
    override val coroutineContext: CoroutineContext = job + Dispatchers.Main

    override val layoutId: Int = R.layout.fragment_bottomsheet_move_transactions

    private var fromId = 0

    /**
     * Only closes the dialog, so both selections stay as they were and the user can change them.
     */
    class CancelMoveListener: LottieDialog.NegativeListener {
        override fun onClick(lanvatoAlertDialog: LottieDialog) {
            lanvatoAlertDialog.dismiss()
        }
    }

    /**
     * Writes to the arguments as well as the field because onCreate reads EXTRA_TYPE back from
     * them; it creates the Bundle if none exists.
     */
    fun setType(type: Int): MoveTransactionsBottomSheetFragment {
        this.type = type
        (arguments ?: Bundle().also { arguments = it }).putInt("EXTRA_TYPE", type)
        return this
    }

    /**
     * Keeps the previous source when the pick matches the destination. For example, with
     * destination id 5, picking id 5 shows the toast and leaves fromCategory unchanged.
     */
    private val fromListener = object : CategoriesSingleSelectBottomSheetFragment.SelectionListener {
        override fun onCategorySelected(category: CategoryEnableDTO) {
            val view = fromCategoryView ?: return
            if (toCategory != null && category.id == toCategory!!.id) {
                this@MoveTransactionsBottomSheetFragment.showToastResource(
                    R.string.erro_mover_categoria_igual
                )
                return
            }
            fromCategory = category
            bindCategoryChip(view, category)
        }

    }

    /**
     * Mirror of fromListener: a pick matching the current source id is refused and toCategory
     * keeps its old value.
     */
    private val toListener = object : CategoriesSingleSelectBottomSheetFragment.SelectionListener {
        override fun onCategorySelected(category: CategoryEnableDTO) {
            val view = toCategoryView ?: return
            if (fromCategory != null && fromCategory!!.id == category.id) {
                this@MoveTransactionsBottomSheetFragment.showToastResource(
                    R.string.erro_mover_categoria_igual
                )
                return
            }
            toCategory = category
            bindCategoryChip(view, category)
        }

    }

    /**
     * Preselects the current choice. The picker numbers kinds the other way round from this sheet,
     * so type 0 maps to 1 and type 1 maps to 0.
     */
    private fun showCategoryPicker(
        selected: CategoryEnableDTO?,
        selectionListener: CategoriesSingleSelectBottomSheetFragment.SelectionListener,
    ) {
        val sheet = CategoriesSingleSelectBottomSheetFragment()
        selected?.run { sheet.setSelectedCategory(this) }
        when (type) {
            0 -> sheet.setCategoryType(1) // despesa
            1 -> sheet.setCategoryType(0) // receita
        }
        sheet.setDividersVisible(false)
        sheet.setListener(selectionListener)
        // An exception from show is printed and the picker simply does not appear.
        try {
            sheet.show(childFragmentManager, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each label is prefixed with the category or subcategory string. The elvis returns leave
     * silently, with no dialog, if either side is null.
     */
    private fun showMoveConfirmation() {
        var fromName =
                "${getString(R.string.categoria)} ${fromCategory?.name ?: return}"
        if (fromCategory!!.isSubCategory)
            fromName = "${getString(R.string.subcategoria)} ${fromCategory?.name ?: return}"

        var toName = "${getString(R.string.categoria)} ${toCategory?.name ?: return}"
        if (toCategory!!.isSubCategory)
            toName = "${getString(R.string.subcategoria)} ${toCategory?.name ?: return}"

        val lanvatoAlertDialog = LottieDialog()
                .setTitle(R.string.mover_transacoes)
                .setDescription(getString(R.string.certeza_mover, fromName, toName))
                .setPositiveButton(R.string.mover, object : LottieDialog.PositiveListener {
                    // Dismisses the dialog first and then starts the move, which swaps the sheet
                    // to its progress layout.
                    override fun onClick(lanvatoAlertDialog: LottieDialog) {
                        lanvatoAlertDialog.dismiss()
                        executeMove()
                    }
                })
                .setNegativeButton(R.string.nao, CancelMoveListener())
        lanvatoAlertDialog.show(childFragmentManager, TAG)
    }

    /**
     * Hides the main content and shows the progress block. Nothing switches it back, because each
     * move dismisses the sheet when it finishes.
     */
    private fun showProgress(message: String = "") {
        requireView().findViewById<LinearLayout>(R.id.contentMain).hide()
        requireView().findViewById<LinearLayout>(R.id.contentProgress).show()
        requireView().findViewById<AppCompatTextView>(R.id.tvProgressMessage).text = message
    }

    /**
     * Subcategories are labelled "Parent > Child", for example "Food > Lunch". The parent is
     * looked up by parentId on the calling thread, which is Main both from the listeners and from
     * loadInitialCategory.
     */
    private fun bindCategoryChip(view: View, category: CategoryEnableDTO) {

        var name = category.name
        if (category.isSubCategory) {
            name =
                    "${when (category) {
                        is CategoryEnableDTO.Income -> incomeTypeDao.findByIdOrNull(category.parentId).nome
                        is CategoryEnableDTO.Expense -> expenseTypeDao.findByIdOrNull(category.parentId).nome
                    }} > ${category.name}"
        }

        // category.color is a palette index turned into a colour resource; both the chip stroke
        // and the icon tint use it.
        val color = ColorPalette.colorResIdForIndex(category.color)
        val icon = CardFlagIcons.getIconResId(context, category.icon)

        val tvCategoryName = view.findViewById<AppCompatTextView>(R.id.tvCategoryName)
        val chip = view.findViewById<Chip>(R.id.cpCategory)
        tvCategoryName.hide()
        chip.show()
        chip.text = name
        // An icon id of 0 means no icon was found, so no icon resource is set on the chip.
        if (icon != 0) chip.setChipIconResource(icon)
        chip.setChipStrokeColorResource(color)
        chip.setChipIconTintResource(color)

    }

    /**
     * Each branch expects both selections to be the DTO subtype that matches type and passes their
     * wrapped category to the DAO move.
     */
    private fun executeMove() {
        when (type) {
            0 -> {
                val fromId = (fromCategory as CategoryEnableDTO.Expense).category
                val toId = (toCategory as CategoryEnableDTO.Expense).category
                moveExpenses(fromId, toId)
            }
            1 -> {
                val fromId = (fromCategory as CategoryEnableDTO.Income).category
                val toId = (toCategory as CategoryEnableDTO.Income).category
                moveIncomes(fromId, toId)
            }
        }
    }

    /**
     * Checks both sides are set before comparing ids, so the !! calls below cannot hit null.
     */
    private fun onConfirmClick() {
        if (fromCategory == null || toCategory == null) {
            showToastResource(R.string.todos_campos_requerido)
        } else {
            if (fromCategory!!.id == toCategory!!.id) {
                showToastResource(
                    R.string.erro_mover_categoria_igual
                )
            } else {
                showMoveConfirmation()
            }
        }
    }

    /**
     * An fromId of 0 means no starting category. The type falls back to the current field when the
     * key is absent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            fromId = arguments!!.getInt("EXTRA_FROM_ID", 0)
            type = arguments!!.getInt("EXTRA_TYPE", type)
        }
    }

    /**
     * Cancelling the job stops a pending load or move from touching views that are being torn
     * down.
     */
    override fun onDestroyView() {
        job.cancel()
        super.onDestroyView()
    }

    /**
     * The category views are stored before loadInitialCategory so its coroutine can bind the
     * source chip.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        fromCategoryView = view.findViewById(R.id.layoutFromCategory)
        fromCategoryView?.setOnClickListener(::onFromCategoryClick)
        toCategoryView = view.findViewById(R.id.layoutToCategory)
        toCategoryView?.setOnClickListener(::onToCategoryClick)
        // Setup action buttons
        requireView().findViewById<MaterialButton>(R.id.btnMoverCategoria).setOnClickListener(::onConfirmButtonClick)
        requireView().findViewById<MaterialButton>(R.id.btnCancelarTransferencia).setOnClickListener(::onCancelButtonClick)

        loadInitialCategory()
        super.onViewCreated(view, savedInstanceState)
    }

    private fun onFromCategoryClick(view: View) {
        showCategoryPicker(fromCategory, fromListener)
    }

    private fun onToCategoryClick(view: View) {
        showCategoryPicker(toCategory, toListener)
    }

    private fun onConfirmButtonClick(view: View) = onConfirmClick()

    private fun onCancelButtonClick(view: View) = dismiss()

    /**
     * The DAO query runs on the IO dispatcher. Only type 1 builds an Income DTO; every other type
     * builds an Expense DTO.
     */
    private suspend fun getCategoryEnabled(catId: Int): CategoryEnableDTO = withContext(Dispatchers.IO) {
        if (type == 1) {
            CategoryEnableDTO.Income(incomeTypeDao.findByIdOrNull(catId))
        } else {
            CategoryEnableDTO.Expense(expenseTypeDao.findByIdOrNull(catId))
        }
    }

    /**
     * fromCategory is assigned before binding, so the confirm check sees the preset source even if
     * the view is missing.
     */
    private fun loadInitialCategory() {
        launch {
            if (fromId <= 0) return@launch
            val category = getCategoryEnabled(fromId)
            fromCategory = category
            bindCategoryChip(fromCategoryView ?: return@launch, category)
        }
    }

    /**
     * Shows progress, runs the transfer on IO, then returns to Main to toast and dismiss. If the
     * job is cancelled mid-transfer, the code after withContext does not run.
     */
    private fun moveExpenses(from: Category, to: Category) {
        launch {
            showProgress("")
            withContext(Dispatchers.IO) {
                expenseTypeDao.transfer(from, to, false)
            }
            this@MoveTransactionsBottomSheetFragment.showToastResource(R.string.mover_sucesso)
            dismiss()
        }
    }

    /**
     * Income counterpart of moveExpenses, with the same order of progress, IO transfer, toast and
     * dismiss.
     */
    private fun moveIncomes(from: IncomeCategory, to: IncomeCategory) {
        launch {
            showProgress("")
            withContext(Dispatchers.IO) {
                incomeTypeDao.transfer(from, to, false)
            }
            this@MoveTransactionsBottomSheetFragment.showToastResource(R.string.mover_sucesso)
            dismiss()
        }
    }
}
