/*
 * Shows a bottom sheet that lists income or expense categories so one can be picked, filtering the
 * list as the user types in the search field. Callers configure it through the setters before it
 * is shown. Each onResume calls onSetupSheet, which loads either the preset list or DAO rows off
 * the main thread, moves the selected category's group to the top and hands the result to the
 * adapter. Tapping a row records the choice, reports it to SelectionListener and dismisses the
 * sheet, and the three action rows report cancel, clear or confirm before dismissing too.
 */
package br.com.lanvato.views.bottomsheet

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.CategorySingleSelectAdapter
import app.database2.ExpenseTypeDao
import app.database2.RevenueTypeDao
import app.extensions.hide
import app.extensions.setVisible
import app.extensions.show
import app.model.Category
import app.repository.AccountBalanceDao
import app.repository.CreditCardDao
import app.ui.binding.FragmentBottomsheetCategoriesBinding
import br.com.galdator.controller.R
import br.com.lanvato.dto.budget.CategoryEnableDTO
import br.com.lanvato.models.IncomeCategory
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The fragment is its own coroutine scope and the adapter's click listener, so row taps arrive in
 * onCategoryClicked.
 */
class CategoriesSingleSelectBottomSheetFragment :
    BaseBottomSheetFragment(),
    CoroutineScope,
    CategorySingleSelectAdapter.CategoryListener {

    /**
     * A SupervisorJob whose children are cancelled in onPause while the job itself stays active,
     * so onResume can launch a fresh load.
     */
    private var job: Job = SupervisorJob()

    /**
     * Coroutines launched here start on the main thread, which lets the load block touch binding
     * views between its background steps.
     */
    override val coroutineContext: CoroutineContext = job + Dispatchers.Main
    private lateinit var binding: FragmentBottomsheetCategoriesBinding

    /**
     * These lazies call requireContext, so nothing may read the DAOs or the adapter before the
     * fragment is attached.
     */
    private val expenseCategoryDaoLazy = lazy { ExpenseTypeDao.getInstance(requireContext()) }

    private val incomeCategoryDaoLazy = lazy { RevenueTypeDao.getInstance(requireContext()) }

    private val categoryAdapterLazy = lazy {
        CategorySingleSelectAdapter(requireContext(), arrayListOf(), this)
    }

    private val expenseCategoryDao: AccountBalanceDao by expenseCategoryDaoLazy
    private val incomeCategoryDao: CreditCardDao by incomeCategoryDaoLazy
    private val categoryAdapter: CategorySingleSelectAdapter by categoryAdapterLazy
    private lateinit var searchTextWatcher: TextWatcher

    private var listener: SelectionListener? = null
    /**
     * When non-empty, this preset list takes priority over categoryType and no DAO is queried.
     */
    private var categories: List<CategoryEnableDTO>? = null
    private var selectedCategory: CategoryEnableDTO? = null
    /**
     * Chooses the DAO query in onSetupSheet; a value outside the four companion constants yields
     * an empty list.
     */
    private var categoryType: Int = TYPE_EXPENSE
    private var dividersVisible = true
    private var searchVisible = true

    override val layoutId: Int = R.layout.fragment_bottomsheet_categories

    // region lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Built in onCreate and attached only in setupSearchField, after the view exists; each
        // edit re-runs the adapter's filter with the full text.
        searchTextWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                categoryAdapter.filter.filter(s)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBottomsheetCategoriesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // dividersVisible toggles the manager, add and apply rows along with their dividers, so
        // hiding it removes all three actions.
        binding.dividerManager.setVisible(dividersVisible)
        binding.contentManager.setVisible(dividersVisible)
        binding.contentAdd.setVisible(dividersVisible)
        binding.dividerAdd.setVisible(dividersVisible)
        binding.contentAddSub.setVisible(dividersVisible)

        binding.contentSearch.setVisible(searchVisible)
        binding.dividerSearch.setVisible(searchVisible)

        // rv categories
        binding.rvCategories.apply {
            adapter = categoryAdapter
            layoutManager = LinearLayoutManager(this@CategoriesSingleSelectBottomSheetFragment.context)
            overScrollMode = View.OVER_SCROLL_NEVER
            isNestedScrollingEnabled = false
            // setHasFixedSize is allowed because list changes do not resize the RecyclerView
            // itself.
            setHasFixedSize(true)
            smoothScrollToPosition(0)
        }

        // Posting waits until the field is laid out; the text is cleared before the watcher is
        // added, so that clear does not trigger a filter.
        binding.edtSearch.post { setupSearchField() }

        // clicks
        binding.contentManager.setOnClickListener { onCloseClick(it) }
        binding.contentAdd.setOnClickListener { onClearClick(it) }
        binding.contentAddSub.setOnClickListener { onApplyClick(it) }
    }

    override fun onPause() {
        super.onPause()
        // Stops an unfinished load so it cannot update views while the sheet is paused; the reload
        // happens in onResume.
        job.cancelChildren()
    }

    override fun onResume() {
        super.onResume()
        // The list is rebuilt on every resume, so changes made through the setters show up the
        // next time the sheet resumes.
        onSetupSheet()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    // endregion

    override fun onSetupSheet() {
        super.onSetupSheet()

        // Progress is shown and the list hidden until both background steps finish; cancellation
        // in onPause skips the final view updates.
        launch {
            binding.progress.show()
            binding.contentCategories.hide()

            // Busca dados em background
            val items = withContext(Dispatchers.Default) {
                // Decide qual método usar baseado no tipo e se já temos categorias pré-carregadas
                categories?.takeIf { it.isNotEmpty() }
                    ?: when (categoryType) {
                        // The WithSub types use findAll while the ONLY types use findAllSorted;
                        // each entity is wrapped in the matching DTO subtype.
                        TYPE_INCOME -> fetchIncomeCategoriesWithSub().map { CategoryEnableDTO.Income(it) }
                        TYPE_EXPENSE -> fetchExpenseCategoriesWithSub().map { CategoryEnableDTO.Expense(it) }
                        TYPE_ONLY_INCOME -> fetchIncomeCategories().map { CategoryEnableDTO.Income(it) }
                        TYPE_ONLY_EXPENSE -> fetchExpenseCategories().map { CategoryEnableDTO.Expense(it) }
                        else -> ArrayList<CategoryEnableDTO>()
                    }
            }

            // Reorders so the selected category's group comes first. Example: [A, A1, B, B1, B2]
            // with B1 selected (parent B) gives [B, B1, B2, A, A1]; with nothing selected or no id
            // match, the list keeps its order.
            val processedItems = withContext(Dispatchers.Default) {
                val originalList = items

                // The matching item object is flagged in place; with a preset list, it is the same
                // object the caller passed in, because toMutableList copies only references.
                val selectedItem =
                    originalList.firstOrNull { it.id == selectedCategory?.id } ?: return@withContext originalList

                // Marca a categoria como selecionada
                selectedItem.isChecked = true

                // filter keeps the original order inside the group, so a sub listed before its
                // parent stays ahead of it.
                val newList = ArrayList<CategoryEnableDTO>()

                // For a parent, the group is the item plus its subs; for a sub, it is its parent
                // plus all siblings, the selected one included.
                if (!selectedItem.isSubCategory) {
                    // PASSO 1: é pai → pega pai e subs
                    val parentAndSubs = originalList.filter { it.id == selectedItem.id || it.parentId == selectedItem.id }

                    newList.addAll(parentAndSubs)

                    // PASSO 2 + 3: adiciona o restante (pais e subs que não estavam em 1)
                    val others = originalList - parentAndSubs
                    // List minus removes every element equal to a group member, so each item
                    // appears exactly once in newList.
                    newList.addAll(others)
                } else {
                    // PASSO 1: é sub → pega (pai + subs do pai)
                    val parentId = selectedItem.parentId
                    // If the parent is not in the list, only the sub and its siblings form the
                    // group.
                    val familyGroup = originalList.filter { it.id == parentId || it.parentId == parentId }

                    newList.addAll(familyGroup)

                    // PASSO 2: adiciona o restante
                    val others = originalList - familyGroup
                    newList.addAll(others)
                }

                return@withContext newList
            }

            // Atualiza a UI com o resultado já tratado
            categoryAdapter.updateItems(processedItems)
            // The selection is passed to the adapter separately from the isChecked flag set above,
            // and the full refresh follows both updates.
            categoryAdapter.setSelectedCategory(selectedCategory)
            categoryAdapter.notifyDataSetChanged()

            binding.progress.hide()
            binding.contentCategories.show()
        }
    }

    // region fetch categories

    // 0
    private suspend fun fetchIncomeCategoriesWithSub(): List<IncomeCategory> = withContext(Dispatchers.IO) {
        incomeCategoryDao.findAll()
    }

    // 1
    private suspend fun fetchExpenseCategoriesWithSub(): List<Category> = withContext(Dispatchers.IO) {
        expenseCategoryDao.findAll()
    }

    // 2
    private suspend fun fetchIncomeCategories(): List<IncomeCategory> = withContext(Dispatchers.IO) {
        incomeCategoryDao.findAllSorted()
    }

    // 3
    private suspend fun fetchExpenseCategories(): List<Category> = withContext(Dispatchers.IO) {
        expenseCategoryDao.findAllSorted()
    }

    // endregion

    // region search logic
    private fun setupSearchField() {
        // Clearing first means a search left from an earlier view does not carry over.
        binding.edtSearch.setText(null)
        binding.edtSearch.addTextChangedListener(searchTextWatcher)
        binding.edtSearch.setOnFocusChangeListener { v, hasFocus -> onSearchFocusChanged(v, hasFocus) }
        binding.edtSearch.setOnEditorActionListener { v, actionId, event -> onSearchEditorAction(v, actionId, event) }
    }

    private fun onSearchFocusChanged(view: View, hasFocus: Boolean) {
        // Focus expands the sheet to full height so the list stays visible above the keyboard;
        // losing focus does not shrink it.
        if (hasFocus) setFullHeightEnabled(true)
    }

    private fun onSearchEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Only the search action is consumed by re-running the filter; returning false lets every
        // other action use default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            categoryAdapter.filter.filter(binding.edtSearch.text?.toString())
            return true
        }
        return false
    }
    // endregion

    // region click handlers
    private fun onCloseClick(view: View) {
        // The listener is called before dismiss, so the callback still happens if dismiss throws
        // and is only logged.
        listener?.onSelectionCancelled()
        try {
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onClearClick(view: View) {
        listener?.onSelectionCleared()
        try {
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onApplyClick(view: View) {
        // Subcategories are judged here by the isSubCategoria flags on tipoDespesa and
        // tipoReceita, and any sub is sent to the listener as null.
        val listenerCategory = if (selectedCategory?.tipoDespesa?.isSubCategoria == true || selectedCategory?.tipoReceita?.isSubCategoria == true) {
            null
        } else {
            selectedCategory
        }
        listener?.onSelectionConfirmed(listenerCategory)

        try {
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A tap selects and closes at once, so the apply row only reports a selection set through the
     * setters before showing.
     */
    override fun onCategoryClicked(category: CategoryEnableDTO) {
        selectedCategory = category
        listener?.onCategorySelected(category)
        try {
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // endregion

    // region public API
    fun setCategories(categories: List<CategoryEnableDTO>) {
        // The list is stored as a copy, so later changes to the caller's list do not change what
        // the sheet shows.
        this.categories = categories.toMutableList()
    }

    fun setListener(listener: SelectionListener) {
        this.listener = listener
    }

    fun setSelectedCategory(category: CategoryEnableDTO?) {
        selectedCategory = category
    }

    fun setSelectedIncome(category: IncomeCategory?) {
        category ?: return
        // A null argument keeps the previous selection. Otherwise the entity is wrapped with both
        // extra constructor flags set to true, and only its id is used to match list rows.
        selectedCategory = CategoryEnableDTO.Income(category, true, true)
    }

    fun setSelectedExpense(category: Category?) {
        category ?: return
        selectedCategory = CategoryEnableDTO.Expense(category, true, true)
    }

    fun setCategoryType(type: Int) {
        categoryType = type
    }

    fun setDividersVisible(visible: Boolean) {
        dividersVisible = visible
    }
    // endregion

    // region listener interface
    interface SelectionListener {
        /**
         * Called when the apply row is clicked.
         * Receives null when the selected category is a subcategory.
         *
         * @param category the selected category
         */
        fun onSelectionConfirmed(category: CategoryEnableDTO?) {}

        /**
         * Called when the add row is clicked, before the sheet is dismissed.
         */
        fun onSelectionCleared() {}

        /**
         * Called when the manager row is clicked, before the sheet is dismissed.
         */
        fun onSelectionCancelled() {}

        /**
         * Called when the user has selected a specific category.
         */
        fun onCategorySelected(category: CategoryEnableDTO)
    }
    // endregion

    companion object {
        /**
         * These values pick the branch in onSetupSheet: INCOME and EXPENSE load through findAll,
         * while ONLY_INCOME and ONLY_EXPENSE load through findAllSorted.
         */
        const val TYPE_INCOME = 0
        const val TYPE_EXPENSE = 1
        const val TYPE_ONLY_INCOME = 2
        const val TYPE_ONLY_EXPENSE = 3
    }
}
