/*
 * Shows a screen where the user edits how integration categories map to the app's own categories,
 * for the parent described by the intent's id, type and category id. The activity lazily builds
 * the data stores and use cases, then hands them to a ReassociateCategoryPresenter. The presenter
 * drives the screen through the ReassociateView callbacks. The activity renders each state, opens
 * bottom sheets whose choices go back to the presenter, and holds at most one progress dialog in
 * disposable. On close it returns the category id as the activity result.
 */
package br.com.lanvato.integration.common.reassociate_category

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.affiliate.DialogServices
import app.britezo.GetAssociateCategoriesByAccountIdUseCase
import app.britezo.GetAssociateCategoriesByCardIdUseCase
import app.britezo.GetAssociateCategoriesByCategoryIdUseCase
import app.britezo.ReassociateCategoriesUseCase
import app.cards.categories.CategoryAssociationState
import app.cards.categories.ReassociateCategoryPresenter
import app.cards.categories.ReassociatePresenter
import app.cards.categories.ReassociateView
import app.database2.AssociatedCategoriesDatabase
import app.database2.CapitalSqliteRepository
import app.database2.CardCategoryDao
import app.database2.CreditCardDatabase
import app.database2.ExpenseTypeDao
import app.extensions.loadImage
import app.extensions.setVisible
import app.extensions.showToastResource
import app.model.Category
import base.ToolbarActivity
import br.com.galdator.controller.R
import br.com.galdator.controller.databinding.ActivityReassociateCategoriesBinding
import br.com.lanvato.dto.budget.CategoryEnableDTO
import br.com.lanvato.views.activities.ManagerCategoryActivity
import br.com.lanvato.views.bottomsheet.CategoriesSingleSelectBottomSheetFragment
import br.com.lanvato.views.bottomsheet.FormCategoryBottomSheetFragment
import dialog.DialogBuilderFactory
import domain.repository.IntegrationCategoryRepository
import integration2.IntegrationCategory
import org.koin.android.ext.android.inject
import ui.category.CategoryAdapter

class ReassociateCategoryActivity : ToolbarActivity(), ReassociateView {

  /**
   * Binds to the first child of the content view, so it must not be touched before setContentView
   * runs in onCreate.
   */
  private val viewBinding: ActivityReassociateCategoriesBinding by lazy {
    ActivityReassociateCategoriesBinding.bind(findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))
  }

  private val categoryRepository: IntegrationCategoryRepository by inject()

  /**
   * Each store is created lazily on first use. Because these are lazy vals, every use case below
   * gets the same instance for the life of the activity.
   */
  private val categoryDAO by lazy { ExpenseTypeDao.getInstance(this) }

  private val creditCardDAO by lazy { CreditCardDatabase.getInstance(this) }

  private val accountDAO by lazy { CapitalSqliteRepository.getInstance(this) }

  private val budgetDao by lazy {
    CardCategoryDao.getOrCreate(this)
  }

  private val subcategoryDao by lazy {
    AssociatedCategoriesDatabase.getInstance(this)
  }

  /**
   * Three use cases load associations by category id, card id or account id, and dialogPresenter
   * writes reassociations. All four are passed to the presenter.
   */
  private val reassociatePresenter by lazy {
    GetAssociateCategoriesByCategoryIdUseCase(
      categoryDAO, subcategoryDao, budgetDao, categoryRepository
    )
  }

  private val creditCardPresenter by lazy {
    GetAssociateCategoriesByCardIdUseCase(creditCardDAO, categoryDAO, budgetDao, categoryRepository)
  }

  private val accountPresenter by lazy {
    GetAssociateCategoriesByAccountIdUseCase(accountDAO, categoryDAO, subcategoryDao, categoryRepository)
  }

  private val dialogPresenter by lazy {
    ReassociateCategoriesUseCase(budgetDao, subcategoryDao, categoryRepository)
  }

  /**
   * Reads the intent extras on first access. That first access is attachView in onCreate, when the
   * intent is already set.
   */
  private val presenter: ReassociatePresenter by lazy {
    ReassociateCategoryPresenter(
      this,
      getParentId(),
      getParentType(),
      getCategoryId(),
      categoryDAO,
      creditCardDAO,
      accountDAO,
      reassociatePresenter,
      accountPresenter,
      creditCardPresenter,
      dialogPresenter
    )
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Parent type 1 uses the card theme
    setTheme(if (getParentType() == 1) R.style.Lanvato_DayNight_Card else R.style.Lanvato_DayNight)

    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_reassociate_categories)

    setToolbar(viewBinding.toolbar)
    actionBarController?.setTitle(R.string.editar_associacoes)
    actionBarController?.setDisplayHomeAsUpEnabled(true)
    actionBarController?.setHomeAsUpIndicator(R.drawable.ic_arrow_left_outlined)

    // Attached only after the toolbar is set up, so any view callback the presenter makes from
    // here on finds the bindings ready.
    presenter.attachView(this)

    // Both buttons only forward to the presenter; the activity does nothing else on click.
    viewBinding.buttonNegative.setOnClickListener { presenter.onBackPressed() }
    viewBinding.buttonPositive.setOnClickListener { presenter.onCancelClicked() }
  }

  override fun onDestroy() {
    super.onDestroy()
    presenter.detachView()
    // The progress dialog is dismissed and dropped so no dialog window outlives the activity.
    disposable?.dismiss()
    disposable = null
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // The toolbar up arrow is routed the same way as system back, and super still decides the
    // returned value.
    if (item.itemId == android.R.id.home) presenter.onBackPressed()
    return super.onOptionsItemSelected(item)
  }

  override fun onBackPressed() {
    // super is not called, so back never finishes the activity by itself. Closing happens through
    // navigateToFinish.
    presenter.onBackPressed()
  }

  override fun navigateToFinish(categoryId: Int) {
    // Any positive id counts as success. For example, 7 gives RESULT_OK and 0 gives
    // RESULT_CANCELED, but the id is put in the extra either way.
    setResult(if (categoryId > 0) RESULT_OK else RESULT_CANCELED, Intent().apply {
      putExtra(EXTRA_CATEGORY_ID, categoryId)
    })
    finish()
  }

  // ---------- Dialogs
  override fun showConfirmDialog(
    reassociate: IntegrationCategory, category: Category?, isEdit: Boolean
  ) {
    // A null category passes a null id to the form sheet.
    val type = FormCategoryBottomSheetFragment.newInstance(category?.id)

    type.setCategoryType(0)
    type.setCategorySaveListener(object : FormCategoryBottomSheetFragment.CategorySaveListener {
      override fun onSave(category: CategoryEnableDTO) {
        // The saved category's tipoDespesa is reported together with the integration category that
        // opened the sheet.
        presenter.onAssociationRemoved(reassociate, category.tipoDespesa)
      }
    })

    // Any exception from show, such as one raised after the state is saved, is swallowed, so the
    // sheet just does not appear.
    kotlin.runCatching {
      type.show(supportFragmentManager, null)
    }
  }

  override fun showAssociationDialog(reassociate: IntegrationCategory, category: Category?) {
    val type = CategoriesSingleSelectBottomSheetFragment()
    type.setSelectedExpense(category)
    type.setDividersVisible(true)
    type.setCategoryType(1)
    // Each of the four sheet outcomes maps to a different presenter call, always carrying the same
    // reassociate item.
    type.setListener(object : CategoriesSingleSelectBottomSheetFragment.SelectionListener {
      override fun onCategorySelected(category: CategoryEnableDTO) {
        presenter.onAssociationRemoved(reassociate, category.tipoDespesa)
      }

      override fun onSelectionConfirmed(dto: CategoryEnableDTO?) {
        presenter.onAssociationEdited(reassociate, dto?.tipoDespesa)
      }

      override fun onSelectionCleared() {
        presenter.onAssociationClicked(reassociate)
      }

      override fun onSelectionCancelled() {
        presenter.onConfirmClicked()
      }
    })

    kotlin.runCatching {
      type.show(supportFragmentManager, null)
    }
  }
  // ---------- /Dialogs

  override fun showEmptyState() {
    kotlin.runCatching {
      // Any open dialog is dismissed before a new progress dialog is created, so only one is ever
      // held.
      disposable?.dismiss()
      disposable = DialogServices.createProgressDialog(this)
    }
  }

  override fun showProgress() {
    kotlin.runCatching {
      disposable?.dismiss()
      disposable = null
    }
  }

  override fun hideLoading() {
    this.showToastResource(R.string.categorias_reassociadas)
  }

  override fun showSuccessMessage() {
    this.showToastResource(R.string.reassocie_todas_categorias)
  }

  override fun showCategoryPicker(viewState: CategoryAssociationState) {

    viewBinding.labelTitle.setText(viewState.titleResId)
    viewBinding.labelMessage.setText(viewState.messageResId)

    // A new adapter is built on every render, and a tap on a row forwards that integration
    // category to the presenter.
    val adapter = CategoryAdapter { integrationCategory ->
      presenter.onCategorySelected(integrationCategory)
    }
    adapter.submitList(viewState.items)

    viewBinding.categoriesList.also {
      it.adapter = adapter
      it.layoutManager = LinearLayoutManager(this)
      it.overScrollMode = View.OVER_SCROLL_NEVER
      it.setHasFixedSize(true)
    }

    if (viewState.subtitle.isNullOrEmpty()) {
      viewBinding.imageInstitution.setImageResource(viewState.itemCount)
    } else {
      viewBinding
        .imageInstitution
        .loadImage(viewState.subtitle)
    }

    viewBinding.institutionName.text = viewState.institutionName

    // Fills the indicator with the selected and total counts. For example, 2 and 5 go in that
    // order into indicator_de_total.
    viewBinding
      .indicatorCount
      .text = getString(
      R.string.indicator_de_total, viewState.selectedCount, viewState.totalCount
    )

    // The indicator group is shown only when there is an institution name.
    viewBinding
      .groupIndicator
      .setVisible(viewState.institutionName.isNotEmpty())

    viewBinding
      .buttonPositive
      .setText(viewState.confirmResId)

    // The positive button is hidden when the list has no items.
    viewBinding
      .buttonPositive
      .setVisible(viewState.items.isNotEmpty())

    viewBinding
      .buttonNegative
      .setText(viewState.cancelResId)

    // The negative button is shown only while the state is expanded.
    viewBinding
      .buttonNegative
      .setVisible(viewState.expanded)

  }

  override fun dismissProgress() {
    startActivityForResult(
      Intent(this, ManagerCategoryActivity::class.java).apply {
        // Opens the category manager with category type 0.
        putExtra("EXTRA_CATEGORY_TYPE", 0)
      },
      RESULT_OK,
      null
    )
  }

  private fun getParentId(): Int {
    // A missing extra reads as 0, the same value createIntent uses by default.
    return intent.getIntExtra(EXTRA_PARENT_ID, 0)
  }

  private fun getParentType(): Int {
    return intent.getIntExtra(EXTRA_PARENT_TYPE, 0)
  }

  private fun getCategoryId(): Int {
    return intent.getIntExtra(EXTRA_CATEGORY_ID, 0)
  }

  /**
   * Holds the open progress dialog, or null when none is shown.
   */
  private var disposable: DialogBuilderFactory? = null

  companion object {

    private const val EXTRA_PARENT_ID = "EXTRA_PARENT_ID"
    private const val EXTRA_PARENT_TYPE = "EXTRA_PARENT_TYPE"
    private const val EXTRA_CATEGORY_ID = "EXTRA_CATEGORY_ID"

    /**
     * The defaults of 0 match the readers' defaults, so an omitted argument and a missing extra
     * are read the same way.
     */
    fun createIntent(context: Context, parentId: Int = 0, parentType: Int = 0, categoryId: Int = 0): Intent {
      return Intent(context, ReassociateCategoryActivity::class.java).apply {
        putExtra(EXTRA_PARENT_ID, parentId)
        putExtra(EXTRA_PARENT_TYPE, parentType)
        putExtra(EXTRA_CATEGORY_ID, categoryId)
      }
    }
  }
}
