/*
 * Lists income categories in a RecyclerView, loading them from the DAO on the IO dispatcher and
 * redrawing the list on resume, on screen tracking and after each change. Adapter callbacks open
 * bottom sheets: a form sheet set to category type 1, whose arguments choose the edit, subcategory
 * or new-category mode; an icon sheet, whose choice is written back to the remembered
 * selectedCategory; and a move-transactions sheet. Archiving runs a DAO call off the main thread,
 * reloads the list and offers an undo snackbar. Most sheet-opening paths return early while the
 * icon sheet is added.
 */
package budget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.CategoriesAdapter
import app.database2.RevenueTypeDao
import app.extensions.hide
import app.extensions.show
import app.extensions.showToastResource
import app.repository.CreditCardDao
import app.state.Analytics
import app.state.ColorPalette
import app.ui.binding.ManagerCategoriesBinding
import br.com.galdator.controller.R
import br.com.lanvato.models.IncomeCategory
import br.com.lanvato.views.bottomsheet.BaseBottomSheetFragment
import br.com.lanvato.views.bottomsheet.FormCategoryBottomSheetFragment
import br.com.lanvato.views.bottomsheet.IconBottomSheetFragment
import br.com.lanvato.views.bottomsheet.MoveTransactionsBottomSheetFragment
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ManagerIncomeTypeFragment : ManagerTypeFragment(),
    CategoriesAdapter.CategoryClickListener,
    FormCategoryBottomSheetFragment.DismissListener,
    IconBottomSheetFragment.OnIconSelectedListener,
    FormCategoryBottomSheetFragment.IncomeArchiveListener {
    /**
     * Assigned in onCreateView, so any member that reads it must run after that point in the view
     * lifecycle.
     */
    private lateinit var binding: ManagerCategoriesBinding
    /**
     * Lazy because requireContext only works once the fragment is attached. The adapter starts
     * with an empty list and reports clicks back to this fragment.
     */
    private val categoriesAdapter: CategoriesAdapter by lazy {
        CategoriesAdapter(
            requireContext(),
            arrayListOf(),
            this
        )
    }
    /**
     * The category whose icon sheet is open. It is set in onAddIcon and read in onIconSelected;
     * while it is null, an icon choice changes nothing.
     */
    private var selectedCategory: IncomeCategory? = null

    override fun onSubcategoryClick(category: IncomeCategory) {
        if (iconColorSheet.isAdded) return

        // Subcategory mode: EXTRA_ID carries the parent's id, EXTRA_SUB_ID the clicked
        // subcategory's id, and EXTRA_SUB is true.
        FormCategoryBottomSheetFragment().apply {
            setCategoryType(1)
            setDismissListener(this@ManagerIncomeTypeFragment)
            Bundle().apply {
                putInt("EXTRA_ID", category.tipoReceitaPaiId)
                putInt("EXTRA_SUB_ID", category.id)
                putBoolean("EXTRA_SUB", true)
                arguments = this
            }
            // Any exception thrown by show is discarded, so a failed show leaves no sheet open and
            // raises no error.
            runCatching {
                show(this@ManagerIncomeTypeFragment.childFragmentManager, "formCategory")
            }
        }
    }

    override fun prepareLayout() {
        if (iconColorSheet.isAdded) return

        FormCategoryBottomSheetFragment().apply {
            setCategoryType(1)
            setDismissListener(this@ManagerIncomeTypeFragment)
            setIncomeArchiveListener(this@ManagerIncomeTypeFragment)
            // Null arguments open the form with no id, which is the new-category case; only this
            // path and onIconEdit also set the archive listener.
            arguments = null
            runCatching {
                show(this@ManagerIncomeTypeFragment.childFragmentManager, "formCategory")
            }
        }
    }

    override fun onItemClicked(view: View, position: Int) {
        // Several supertypes declare onItemClicked, so the qualified super call picks the
        // CategoryClickListener default.
        super<CategoriesAdapter.CategoryClickListener>.onItemClicked(view, position)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding.categoriesList) {
            adapter = categoriesAdapter
            layoutManager = LinearLayoutManager(requireContext())
            overScrollMode = View.OVER_SCROLL_NEVER
            setHasFixedSize(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned root to the
        // container itself.
        binding = ManagerCategoriesBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    private val incomeTypeDao: CreditCardDao by lazy {
        RevenueTypeDao.getInstance(requireContext())
    }

    /**
     * A single lazily built instance is reused, so the isAdded checks see whether this same sheet
     * is currently showing.
     */
    private val iconColorSheet: IconBottomSheetFragment by lazy {
        BaseBottomSheetFragment.newInstance()
    }

    private val categorySelectSheet: MoveTransactionsBottomSheetFragment by lazy {
        BaseBottomSheetFragment.newInstance()
    }

    /** The category sheet's archive button: the same flow as the list's. */
    override fun onArchived(category: IncomeCategory) = onArchive(category)

    override fun onArchive(category: IncomeCategory) {
        lifecycleScope.launch {
            // The category is changed in place, with sincronizado set to 0, before the DAO call on
            // the IO dispatcher. The Boolean from isActive decides which branch follows.
            val isArchived = withContext(Dispatchers.IO) {
                category.apply {
                    sincronizado = 0
                }
                incomeTypeDao.isActive(category)
            }
            // A false result shows an error toast and skips both the reload and the snackbar.
            if (!isArchived) {
                showToastResource(R.string.erro)
                return@launch
            }
            saveChanges()
            Snackbar.make(
                binding.categoriesList,
                R.string.categoria_arquivada,
                Snackbar.LENGTH_LONG
            ).setAction(R.string.desfazer) {
                // Undo calls isDefault on the same category object and then reloads the list.
                incomeTypeDao.isDefault(category)
                saveChanges()
            }.show()
        }
    }

    private fun showLoading() {
        binding.progressBar.show()
        binding.categoriesList.hide()
    }

    private fun hideLoading() {
        binding.progressBar.hide()
        binding.categoriesList.show()
    }

    private suspend fun fetchCategories(): List<IncomeCategory> {
        return withContext(Dispatchers.IO) {
            incomeTypeDao.findAll()
        }
    }

    /**
     * The spinner replaces the list while the query runs. The adapter's items are replaced in
     * full, and notifyDataSetChanged redraws every row.
     */
    override fun reloadCategories() {
        lifecycleScope.launch {
            showLoading()
            val categories = fetchCategories()
            categoriesAdapter.replaceItems(categories)
            categoriesAdapter.notifyDataSetChanged()
            hideLoading()
        }
    }

    /**
     * Persisting needs no work of its own here, so saving means reloading from the DAO.
     */
    override fun saveChanges() {
        reloadCategories()
    }

    /**
     * A null color falls back to the default income colour. runCatching also absorbs the exception
     * thrown if binding is read before onCreateView assigns it.
     */
    override fun applyHeaderColor(@ColorRes color: Int?) {
        runCatching {
            binding.toolbar.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    color ?: R.color.color_primary_income_or_background
                )
            )
        }
    }

    fun onCategoryClick(category: IncomeCategory) {
        onArchive(category)
    }

    /**
     * Opens the form with EXTRA_SUB true and the category's own id as EXTRA_ID, with no
     * EXTRA_SUB_ID, and with the archive listener attached.
     */
    override fun onIconEdit(category: IncomeCategory) {
        if (iconColorSheet.isAdded) return
        FormCategoryBottomSheetFragment().apply {
            setCategoryType(1)
            setDismissListener(this@ManagerIncomeTypeFragment)
            setIncomeArchiveListener(this@ManagerIncomeTypeFragment)

            Bundle().apply {
                putBoolean("EXTRA_SUB", true)
                putInt("EXTRA_ID", category.id)
                arguments = this
            }
            runCatching {
                show(this@ManagerIncomeTypeFragment.childFragmentManager, "formCategory")
            }
        }
    }

    override fun onAddIcon(category: IncomeCategory) {
        if (iconColorSheet.isAdded) return

        selectedCategory = category

        // Seeds the sheet with the category's current palette colour and icon index, so it opens
        // on the existing choice.
        iconColorSheet.setSelectedColor(ColorPalette.getPaletteColor(category.cor, context))
        iconColorSheet.setSelectedIndex(category.icon)
        iconColorSheet.setListener(this)

        runCatching {
            iconColorSheet.show(childFragmentManager, IconBottomSheetFragment.tagName)
        }
    }

    override fun onResume() {
        super.onResume()
        saveChanges()
    }

    /**
     * Plain edit mode passes only EXTRA_ID and sets no archive listener, so this form has no
     * archive callback into the fragment.
     */
    override fun onEdit(category: IncomeCategory) {
        if (iconColorSheet.isAdded) return

        FormCategoryBottomSheetFragment().apply {
            setDismissListener(this@ManagerIncomeTypeFragment)
            setCategoryType(1)

            Bundle().apply {
                putInt("EXTRA_ID", category.id)
                arguments = this
            }
            runCatching {
                show(this@ManagerIncomeTypeFragment.childFragmentManager, "formCategory")
            }
        }
    }

    override fun onIconSelected(icon: Int, iconName: String?) {
        // apply changes the remembered category in place; the also block runs only when a category
        // was selected. It then writes the change on the calling thread and reloads the list.
        selectedCategory?.apply {
            this.icon = icon
        }?.also { category ->
            incomeTypeDao.update(category)
            saveChanges()
        }
    }

    override fun onMove(category: IncomeCategory) {
        if (this.categorySelectSheet.isAdded) return

        // The shared move sheet gets fresh arguments each time: EXTRA_FROM_ID is the source
        // category, and setType(1) chooses the income type.
        this.categorySelectSheet.apply {
            arguments = Bundle().apply {
                putInt("EXTRA_FROM_ID", category.id)
            }
        }.setType(1).show(
            childFragmentManager,
            MoveTransactionsBottomSheetFragment.TAG
        )
    }

    /**
     * Reloads the list before logging the screen view, so each tracked visit also refreshes the
     * data.
     */
    override fun trackScreen() {
        saveChanges()
        Analytics.logScreenView(
            "INCOMES_CATEGORIES",
            "${this::class.java.simpleName}_Incomes"
        )
    }

    override fun clearViews() {
    }
}
