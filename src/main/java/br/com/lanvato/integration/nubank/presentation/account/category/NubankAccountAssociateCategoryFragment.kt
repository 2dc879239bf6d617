/*
 * Shows a list of associations between integration categories and app categories, lets the user
 * edit each one in a bottom sheet, and submits the result. The fragment acts as the view of a
 * presenter: onViewCreated binds the layout, attaches itself and asks for the categories, and the
 * presenter then calls back into the show and hide methods here. The data sources behind the
 * presenter are lazy and built from requireContext, so they can only be first used while the
 * fragment is attached. showSubmitSuccess starts a sync and shows a progress dialog. A receiver
 * registered from onResume to onPause answers the sync reply by resending any pending submission
 * and dismissing that dialog.
 */
package br.com.lanvato.integration.nubank.presentation.account.category

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.affiliate.DialogServices
import app.data.dao.AccountDataSource
import app.data.dao.TransactionDataAccess
import app.database2.AssociatedCategoriesDatabase
import app.database2.CapitalSqliteRepository
import app.database2.CardCategoryDao
import app.database2.CreditCardDatabase
import app.database2.ExpenseTypeDao
import app.dialog.LottieDialog
import app.associate.AssociateCategoryDTO
import app.britezo.AssociateCategoriesUseCase
import app.extensions.hide
import app.extensions.logEvent
import app.extensions.needsSync
import app.extensions.show
import app.model.Category
import app.repository.AccountBalanceDao
import app.settings.AppSettings
import app.ui.binding.CategoryListBinding
import app.util2.AppUtils
import app.util2.FeatureFlags
import br.com.galdator.controller.R
import br.com.lanvato.dto.budget.CategoryEnableDTO
import br.com.lanvato.views.activities.ManagerCategoryActivity
import br.com.lanvato.views.bottomsheet.CategoriesSingleSelectBottomSheetFragment
import br.com.lanvato.views.bottomsheet.FormCategoryBottomSheetFragment
import budget.BaseFragment
import domain.repository.IntegrationCategoryRepository
import category.CategoryAdapter
import dialog.DialogBuilderFactory
import nubank.associate.AssociateView
import nubank.associate.BaseAssociatePresenter
import nubank.associate.NubankAccountAssociateCategoryPresenter
import org.koin.android.ext.android.inject
import util.keys.ConnectionChecker

class NubankAccountAssociateCategoryFragment : BaseFragment(),
    AssociateView {

  /**
   * Implemented by the parent fragment or the activity, which receives pending associations from
   * showPendingAssociates.
   */
  interface AutomaticCategoryCallback {
    fun onAssociationsChanged(associations: List<AssociateCategoryDTO>)
  }

  private var callback: AutomaticCategoryCallback? = null
  private var binding: CategoryListBinding? = null
  private var dialog: Dialog? = null
  /**
   * Keeps registration paired between onResume and onPause, so the receiver is never registered
   * twice or unregistered when it is not registered; Android throws IllegalArgumentException on
   * the second case.
   */
  private var isReceiverRegistered = false
  /**
   * Progress dialog from showSubmitSuccess, dismissed by the sync reply or in onDestroyView.
   */
  private var syncHandle: DialogBuilderFactory? = null

  private val syncReceiver = object : BroadcastReceiver() {
    override fun onReceive(
      context: Context,
      intent: Intent
    ) {
      // The flag is cleared before resubmitting, so a second broadcast does not submit again
      // unless the presenter sets it again.
      if (presenter.isSubmitting) {
        presenter.isSubmitting = false
        presenter.submitAssociations()
      }

      syncHandle?.dismiss()
      syncHandle = null
    }

  }
  /**
   * Each lazy source calls requireContext on first access, which throws IllegalStateException if
   * the fragment is detached at that moment.
   */
  private val accountDao: TransactionDataAccess by lazy {
    CapitalSqliteRepository.getInstance(requireContext())
  }

  private val creditCardDao: AccountDataSource by lazy {
    CreditCardDatabase.getInstance(requireContext())
  }

  private val categoryDao: AccountBalanceDao by lazy {
    ExpenseTypeDao.getInstance(requireContext())
  }

  private val configRepository: IntegrationCategoryRepository by inject()

  private val associationDao: CardCategoryDao by lazy {
    CardCategoryDao.getOrCreate(requireContext())
  }
  private val associationRuleDao: AssociatedCategoriesDatabase by lazy {
    AssociatedCategoriesDatabase.getInstance(requireContext())
  }
  /**
   * Combines every data source above with the injected configuration repository, so first use of
   * the presenter builds all of them.
   */
  private val associationsService: AssociateCategoriesUseCase by lazy {
    AssociateCategoriesUseCase(
      requireContext(),
      categoryDao,
      accountDao,
      creditCardDao,
      associationDao,
      associationRuleDao,
      configRepository
    )
  }
  /**
   * First created in onViewCreated by attachView. Because of retainInstance it outlives the view.
   */
  private val presenter: BaseAssociatePresenter by lazy {
    NubankAccountAssociateCategoryPresenter(
      requireContext(), associationsService
    )
  }
  override fun getLayoutId(): Int = R.layout.fragment_account_automatic_category

  override fun showAssociateEditor(
    associate: AssociateCategoryDTO
  ) {
    val dialog = CategoriesSingleSelectBottomSheetFragment()

    dialog.apply {
      // Uses the same type code that showAssociation picks when isExpense is false.
      setCategoryType(1)
      setSelectedExpense(associate.lanvatoCategory)
      setDividersVisible(true)
      // Live selection changes the association at once, and confirming passes a category that may
      // be null. Clearing removes the association, and cancelling only tells the presenter.
      setListener(object : CategoriesSingleSelectBottomSheetFragment.SelectionListener {
        override fun onCategorySelected(category: CategoryEnableDTO) {
          presenter.onAssociateChanged(
            associate,
            category.tipoDespesa
          )
        }

        override fun onSelectionConfirmed(dto: CategoryEnableDTO?) {
          presenter.onAssociate(associate, dto?.tipoDespesa)
        }

        override fun onSelectionCleared() {
          presenter.onDisassociate(associate)
        }

        override fun onSelectionCancelled() {
          presenter.onCancel()
        }

      })

    }

    // show throws IllegalStateException once state has been saved; the error is only printed, so
    // the editor just does not appear.
    try {
      dialog.show(childFragmentManager, null)

    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  override fun showAssociates(associated: List<AssociateCategoryDTO>) {
    // A new adapter is built on every call, and row clicks go back to the presenter.
    val adapter = CategoryAdapter(requireContext(), associated, object: CategoryAdapter.CategoryListener {
      override fun onCategoryClick(item: AssociateCategoryDTO) {
        presenter.onAssociateClicked(item)
      }
    })

    // binding is null after onDestroyView, and the safe calls then make this block do nothing.
    with(binding?.rvCategories) {
      this?.adapter = adapter
      this?.layoutManager = LinearLayoutManager(requireContext())
      this?.overScrollMode = View.OVER_SCROLL_NEVER
      this?.setHasFixedSize(true)
    }
  }

  /**
   * Opens the category form, which gets a null id when category is null. A saved category becomes
   * the association's new category.
   */
  override fun showAssociation(
    associate: AssociateCategoryDTO,
    category: Category?,
    isExpense: Boolean
  ) {
    val formCategoryFragment = FormCategoryBottomSheetFragment
      .newInstance(category?.id)
      .apply {
        // isExpense true gives type 0, false gives type 1.
        setCategoryType(if (isExpense) 0 else 1)
        setCategorySaveListener(object : FormCategoryBottomSheetFragment.CategorySaveListener {
          override fun onSave(category: CategoryEnableDTO) {
            presenter.onAssociateChanged(associate, category.tipoDespesa)
          }
        })
      }

    try {
      formCategoryFragment.show(childFragmentManager, null)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  override fun hideLoading() {
    binding?.pgLoading?.hide()
    binding?.contentMain?.show()
  }

  override fun showLoading() {
    binding?.contentMain?.hide()
    binding?.pgLoading?.show()
  }

  /**
   * The dialog cannot be cancelled, so only the positive button, through DismissAlertListener,
   * closes it.
   */
  override fun showError(messageId: Int) {
    LottieDialog().setTitle(messageId)
      .setImage(R.drawable.img_attention_graphic_smartphone_app)
      .setDialogCancelable(false)
      .setPositiveButton(
        R.string.entendi,
        DismissAlertListener()
      ).show(childFragmentManager, null)
  }

  // Starts a sync broadcast when sync is allowed, the user is logged in and a suitable connection is available.
  override fun showSubmitSuccess() {
    activity?.let { activity ->
      if (!activity.isFinishing
      ) {
        // A null maintenance setting does not block sync; only an explicit false does.
        if (AppSettings.getServerMaintenance()
            ?.sync == false
        ) return
        if (requireContext().needsSync()
        ) return
        // Works as an in-progress flag. It is set before the broadcast and cleared here only if an
        // exception is thrown.
        if (!FeatureFlags.enabled) {
          if (AppSettings.syncEnabled && AppSettings.userId != null && AppSettings.getUserTokenV3() != null) {
            try {
              // The server dialog does not stop the sync; execution goes on to the connection
              // check.
              if (AppSettings.shouldForceUpdate(1000)
              ) {
                DialogServices.showServerUpDialog(
                  activity
                )
              }
              // With syncOnWifi set, a mobile data connection does not count.
              val conn: Boolean =
                if (AppSettings.syncOnWifi) {
                  ConnectionChecker(activity).isWifiConnected()
                } else {
                  ConnectionChecker(activity).isConnected()
                }
              if (conn) {
                syncHandle = DialogServices.createProgressDialog(
                  activity
                )
                FeatureFlags.enabled = true
                // Registered before the broadcast is sent, so the sync reply is not missed.
                AppUtils.registerSyncReceiver(
                  activity
                )
                val it = Intent("br.com.lanvato.sync.SincronizacaoServiceV3")
                it.putExtra("mostrarNotificacao", false)
                it.putExtra("activity", 7)
                activity.sendBroadcast(it)
              }
            } catch (e: Exception) {
              FeatureFlags.enabled = false
            }
          }
        }
      }
    }
  }

  /**
   * The request code 10101 is matched in onActivityResult, which then starts the sync through
   * showSubmitSuccess.
   */
  override fun close() {
    startActivityForResult(
      ManagerCategoryActivity.createIntent(requireContext(), 0),
      10101
    )
  }

  override fun showPendingAssociates(associates: List<AssociateCategoryDTO>) {
    callback?.onAssociationsChanged(associates)
  }

  private class DismissAlertListener : LottieDialog.PositiveListener {
    override fun onClick(lanvatoAlertDialog: LottieDialog) {
      lanvatoAlertDialog.dismiss()
    }
  }

  override fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?
  ) {
    super.onActivityResult(requestCode, resultCode, data)

    // Returning from the category manager started by close()
    if (requestCode == 10101 && resultCode == Activity.RESULT_OK) {
      showSubmitSuccess()

    }
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)

    // A parent fragment takes precedence over the activity. If neither implements the callback,
    // attaching fails with RuntimeException.
    callback = parentFragment as? AutomaticCategoryCallback ?: context as? AutomaticCategoryCallback
        ?: throw RuntimeException("$context must implemented OnAccountAutomaticCategoryCallback")

  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Keeps the instance, and so the lazy presenter and its state, across configuration changes.
    retainInstance = true
  }

  /**
   * Drops every reference tied to the view, and detaches the presenter so its callbacks stop
   * reaching a destroyed layout.
   */
  override fun onDestroyView() {
    super.onDestroyView()

    binding = null
    presenter.detachView()
    syncHandle?.dismiss()
    syncHandle = null
    dialog?.dismiss()
    dialog = null
  }

  override fun onPause() {
    super.onPause()

    if (isReceiverRegistered) {
      isReceiverRegistered = false
      requireActivity().unregisterReceiver(syncReceiver)
    }
  }

  override fun onResume() {
    super.onResume()

    if (!isReceiverRegistered) {
      isReceiverRegistered = true
      // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside the app.
      requireActivity().registerReceiver(
        syncReceiver,
        IntentFilter("br.com.lanvato.integration_fragment"),
        Context.RECEIVER_NOT_EXPORTED
      )
    }
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)

    // Bound before attachView, because the presenter may call showLoading or showAssociates as
    // soon as it is attached.
    binding = CategoryListBinding.bind(view)

    presenter.attachView(this)
    presenter.fetchCategories()

    binding?.run {
      btnActionPositive?.setOnClickListener {
        presenter.submitAssociations()
      }
    }
    logEvent("NUCONTA_FORM_CATEGORIES_OPENED")
  }

  companion object
}
