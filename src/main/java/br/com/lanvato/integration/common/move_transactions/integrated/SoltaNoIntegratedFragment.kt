/*
 * Hosts a presenter, built from navigation arguments and lazily created DAO singletons, and acts
 * as its CategoryEnableView. The presenter calls back into this fragment to switch between the
 * progress view and the buttons, fill the current and new category chips, show budget details,
 * open a category picker or close the activity. Taps on the new-category area and the save button
 * go straight to the presenter, and a category picked in the bottom sheet returns to it through
 * enableCategory. The host (the parent fragment or the activity) must implement
 * OnSoltaNoIntegratedCallback, which is checked in onAttach. The presenter is attached in
 * onViewCreated and detached in onDestroyView.
 */
package br.com.lanvato.integration.common.move_transactions.integrated

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.navigation.fragment.navArgs
import br.com.galdator.controller.R
import app.extensions.MainThreadRunner
import app.extensions.hide
import app.extensions.loadImage
import app.extensions.show
import app.extensions.showToastResource
import app.state.ColorPalette
import app.util2.CardFlagIcons
import app.budget2.CategoryEnableView
import app.budget2.CategoryEnablePresenter
import app.budget2.SoltaNoIntegratedArgs
import app.budget2.MoveTransactionsIntegratedPresenter
import app.britezo.GetMoveTransactionsUseCase
import app.britezo.MoveTransactionsUseCase
import app.movetransactions.MoveTransaction
import app.data.dao.AccountDataSource
import app.data.dao.TransactionDataAccess
import app.database2.CardExpenseDao
import app.database2.CapitalSqliteRepository
import app.database2.CreditCardDatabase
import app.database2.ExpenseSqliteRepository
import app.database2.ExpenseTypeDao
import app.database2.IncomeDao
import app.database2.RevenueTypeDao
import app.repository.AccountBalanceDao
import app.repository.CreditCardDao
import app.repository.MovementDao
import app.repository.ReportDao
import budget.BaseFragment
import br.com.lanvato.design_system.LanvatoProgressView
import br.com.lanvato.dto.budget.CategoryEnableDTO
import br.com.lanvato.views.bottomsheet.CategoriesSingleSelectBottomSheetFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.textview.MaterialTextView

class SoltaNoIntegratedFragment :
    BaseFragment(),
    CategoryEnableView {

    /**
     * Each DAO field calls requireContext on first access, so none may be read before the fragment
     * is attached; both use cases below receive these same instances.
     */
    private val expenseCardDao : CardExpenseDao by lazy {
        CardExpenseDao.getInstance(requireContext())
    }

    private val expenseDao : MovementDao by lazy {
        ExpenseSqliteRepository.getInstance(requireContext())
    }

    private val expenseTypeDao : AccountBalanceDao by lazy {
        ExpenseTypeDao.getInstance(requireContext())
    }

    private val incomeDao : ReportDao by lazy {
        IncomeDao.getInstance(requireContext())
    }

    private val incomeTypeDao : CreditCardDao by lazy {
        RevenueTypeDao.getInstance(requireContext())
    }

    private val cardDao : AccountDataSource by lazy {
        CreditCardDatabase.getInstance(requireContext())
    }

    private val accountDao : TransactionDataAccess by lazy {
        CapitalSqliteRepository.getInstance(requireContext())
    }

    /**
     * Both use cases take the same seven DAOs in the same order, so creating either one forces all
     * seven DAOs to be created.
     */
    private val moveTransactionsUseCase : MoveTransactionsUseCase by lazy {
        MoveTransactionsUseCase(cardDao, accountDao, expenseDao, expenseCardDao, expenseTypeDao, incomeDao, incomeTypeDao)
    }

    private val getMoveTransactionsUseCase : GetMoveTransactionsUseCase by lazy {
        GetMoveTransactionsUseCase(cardDao, accountDao, expenseDao, expenseCardDao, expenseTypeDao, incomeDao, incomeTypeDao)
    }

    override fun getLayoutId(): Int = R.layout.fragment_move_transactions

    /**
     * Set in onAttach and used only by showLoading, which lets the host handle loading requests.
     */
    private var callback : OnSoltaNoIntegratedCallback? = null

    private val args : SoltaNoIntegratedArgs by navArgs()

    /**
     * Stays null until onViewCreated, so click handlers and the picker listener do nothing if they
     * run before the presenter exists.
     */
    private var presenter : CategoryEnablePresenter? = null

    /**
     * Hides the action buttons and shows the progress view; hideLoading undoes both changes.
     */
    override fun showEmptyState() {
        requireView().findViewById<LinearLayout>(R.id.contentButtons).hide()
        requireView().findViewById<LanvatoProgressView>(R.id.contentProgress).show()
    }

    /**
     * The toast goes through MainThreadRunner, as finishScreen does, while the other view methods
     * touch views directly.
     */
    override fun showErrorMessage(message : Int) {
        MainThreadRunner.run {
            showToastResource(message)
        }
    }

    /**
     * Fills the contentCurrentCategory block. A subcategory is labelled with its parent's name
     * first, looked up in the expense-type or revenue-type DAO depending on the DTO subtype, so a
     * parent "Food" and child "Market" give "Food > Market".
     */
    override fun showCategoryEnabled(category : CategoryEnableDTO) {
        var categoryLabel = category.name

        if (category.isSubCategory) {
            categoryLabel = when (category) {
                is CategoryEnableDTO.Expense -> {
                    val parentCategory = expenseTypeDao.findByIdOrNull(category.parentId)
                    parentCategory.nome + " > " + category.name
                }
                is CategoryEnableDTO.Income -> {
                    val parentCategory = incomeTypeDao.findByIdOrNull(category.parentId)
                    parentCategory.nome + " > " + category.name
                }
            }
        }
        // The DTO stores a palette index, not a color resource. An icon id of 0 skips
        // setChipIconResource, so the chip keeps the icon it already had.
        val colorResId = ColorPalette.colorResIdForIndex(category.color)
        val iconResId = CardFlagIcons.getIconResId(context, category.icon)

        val budgetItem = requireView().findViewById<View>(R.id.contentCurrentCategory)
        val chipLabel = budgetItem.findViewById<AppCompatTextView>(R.id.tvCategoryName)
        chipLabel.hide()

        val chip = budgetItem.findViewById<Chip>(R.id.cpCategory)
        chip.show()
        chip.text = categoryLabel
        if (iconResId != 0) chip.setChipIconResource(iconResId)
        chip.setChipStrokeColorResource(colorResId)
        chip.setChipIconTintResource(colorResId)
    }

    /**
     * Builds the label the same way as showCategoryEnabled but writes to contentNewCategory, the
     * block whose click opens the category picker.
     */
    override fun showCategoryDisabled(category : CategoryEnableDTO) {
        var categoryLabel = category.name

        if (category.isSubCategory) {
            categoryLabel = when (category) {
                is CategoryEnableDTO.Expense -> {
                    val parentCategory = expenseTypeDao.findByIdOrNull(category.parentId)
                    parentCategory.nome + " > " + category.name
                }
                is CategoryEnableDTO.Income -> {
                    val parentCategory = incomeTypeDao.findByIdOrNull(category.parentId)
                    parentCategory.nome + " > " + category.name
                }
            }
        }
        val colorResId = ColorPalette.colorResIdForIndex(category.color)
        val iconResId = CardFlagIcons.getIconResId(context, category.icon)

        val budgetItem = requireView().findViewById<View>(R.id.contentNewCategory)
        val chipLabel = budgetItem.findViewById<AppCompatTextView>(R.id.tvCategoryName)
        val chip = budgetItem.findViewById<Chip>(R.id.cpCategory)
        chipLabel.hide()
        chip.show()
        chip.text = categoryLabel
        if (iconResId != 0) chip.setChipIconResource(iconResId)
        chip.setChipStrokeColorResource(colorResId)
        chip.setChipIconTintResource(colorResId)
    }

    override fun showCategoryWithBudget(
        moveTransaction : MoveTransaction,
        category : CategoryEnableDTO?,
    ) {
        // Argument type 1 maps to bottom sheet type 1, argument type 2 to type 0
        val categoryType = when (args.argCategoryType) {
            1 -> 1
            2 -> 0
            else -> return
        }
        // The listener captures moveTransaction, so the presenter receives both the transaction
        // and the category chosen for it. For any argCategoryType other than 1 or 2, the method
        // returns before any sheet is built.
        CategoriesSingleSelectBottomSheetFragment().apply {
            setSelectedCategory(category)
            setCategoryType(categoryType)
            setDividersVisible(false)
            setListener(object : CategoriesSingleSelectBottomSheetFragment.SelectionListener {
                override fun onCategorySelected(category : CategoryEnableDTO) {
                    presenter?.enableCategory(moveTransaction, category)
                }
            })
        }.also { bottomSheet ->
            try {
                bottomSheet.show(childFragmentManager, null)
            } catch (e : Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The title and description arrive as string resource ids, and parentName is shown as given.
     */
    override fun showBudgetDetails(
        budgetResId : Int,
        chartResId : Int,
        allCategoryIcon : Int,
        parentName : String,
        imageUrl : String?,
        spent : Int,
        totalSpent : Int,
    ) {
        requireView().findViewById<MaterialTextView>(R.id.tvTitle).setText(budgetResId)
        requireView().findViewById<MaterialTextView>(R.id.tvDescription).setText(chartResId)
        requireView().findViewById<Group>(R.id.groupCreditCards).show()
        requireView().findViewById<MaterialTextView>(R.id.tvParentName).text = parentName
        // spent and totalSpent fill the two format arguments of R.string.indicator_de_total, so 3
        // and 10 are shown in the order the string resource sets out.
        requireView().findViewById<MaterialTextView>(R.id.tvTotalIndicator).text = getString(
            R.string.indicator_de_total,
            spent,
            totalSpent,
        )
        // The local icon is set first, so it stays visible when imageUrl is null or empty; a
        // non-empty URL then loads over it.
        val flagImageView = requireView().findViewById<AppCompatImageView>(R.id.ivCreditCardFlag)
        flagImageView.setImageResource(allCategoryIcon)
        if (imageUrl.isNullOrEmpty().not()) {
            requireView().findViewById<AppCompatImageView>(R.id.ivCreditCardFlag)?.loadImage(imageUrl!!)
        }
    }

    /**
     * Restores the buttons and hides the progress view, reversing showEmptyState.
     */
    override fun hideLoading() {
        requireView().findViewById<LinearLayout>(R.id.contentButtons).show()
        requireView().findViewById<LanvatoProgressView>(R.id.contentProgress).hide()
    }

    /**
     * Changes none of this fragment's views; showing the loading state is left to the host through
     * the callback.
     */
    override fun showLoading() {
        callback?.onLoadingRequested()
    }

    /**
     * Closes the whole hosting activity, not just this fragment.
     */
    override fun finishScreen() {
        MainThreadRunner.run {
            requireActivity().finish()
        }
    }

    /**
     * Checks the parent fragment first and the context second; if neither implements the callback,
     * attaching fails with a RuntimeException.
     */
    override fun onAttach(context : Context) {
        super.onAttach(context)
        callback =
            parentFragment as? OnSoltaNoIntegratedCallback ?: context as? OnSoltaNoIntegratedCallback ?: throw RuntimeException(
                "$context must implement OnSoltaNoIntegratedCallback",
            )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching when the view is destroyed stops the presenter from calling back into views
        // that no longer exist.
        presenter?.detachView()
    }

    override fun onViewCreated(view : View, savedInstanceState : Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new presenter is made each time the view is created, configured from the navigation
        // arguments and sharing the lazily created DAOs and use cases.
        presenter = MoveTransactionsIntegratedPresenter(
            categoryId = args.argCategoryId,
            categoryType = args.argCategoryType,
            mode = args.argIntegrationMode,
            cardDao = cardDao,
            accountDao = accountDao,
            moveTransactionsUseCase = moveTransactionsUseCase,
            getMoveTransactionsUseCase = getMoveTransactionsUseCase,
        )
        presenter?.attachView(this)
        requireView().findViewById<View>(R.id.contentNewCategory).setOnClickListener(::onLoadCategoriesClick)
        requireView().findViewById<MaterialButton>(R.id.btnSave).setOnClickListener(::onSaveClick)
        // onCancel runs once, as the last setup step, after the view is attached and both click
        // listeners are set.
        presenter?.onCancel()
    }

    /**
     * The view parameter is unused; it is there so the method reference matches
     * View.OnClickListener.
     */
    private fun onLoadCategoriesClick(view : View) {
        presenter?.loadCategories()
    }

    private fun onSaveClick(view : View) {
        presenter?.onSave()
    }

    /**
     * Must be implemented by the parent fragment or the activity, or onAttach throws.
     */
    interface OnSoltaNoIntegratedCallback {
        fun onLoadingRequested()
    }
}
