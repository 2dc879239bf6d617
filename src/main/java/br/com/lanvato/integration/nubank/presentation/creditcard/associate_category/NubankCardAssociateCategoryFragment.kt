/*
 * Displays a list of categories from a card integration so the user can pair each one with one of
 * the app's own categories, and reports the result to the host activity. The presenter fetches and
 * saves the pairings and calls back through the AssociateView methods. The fragment turns taps
 * into bottom sheets and turns sheet choices back into presenter calls. When the presenter asks
 * for a sync, showSyncRequired sends a sync broadcast and shows a progress dialog. syncReceiver,
 * registered only between onResume and onPause, then retries a save the presenter had on hold and
 * closes that dialog.
 */
package br.com.lanvato.integration.nubank.presentation.creditcard.associate_category

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.affiliate.DialogServices
import app.associate.AssociateCategoryDTO
import app.database2.AssociatedCategoriesDatabase
import app.database2.CapitalSqliteRepository
import app.database2.CardCategoryDao
import app.database2.CreditCardDatabase
import app.database2.ExpenseTypeDao
import app.dialog.LottieDialog
import app.extensions.hide
import app.extensions.logEvent
import app.extensions.needsSync
import app.extensions.show
import app.model.Category
import app.settings.AppSettings
import app.ui.binding.CategoriesListBinding
import app.util2.AppUtils
import associate.AssociatePresenter
import associate.AssociateView
import associate.NubankCardAssociateCategoryPresenter
import app.britezo.AssociateCategoriesUseCase
import app.util2.FeatureFlags
import br.com.galdator.controller.R
import br.com.lanvato.dto.budget.CategoryEnableDTO
import br.com.lanvato.views.activities.ManagerCategoryActivity
import br.com.lanvato.views.bottomsheet.CategoriesSingleSelectBottomSheetFragment
import br.com.lanvato.views.bottomsheet.FormCategoryBottomSheetFragment
import budget.BaseFragment
import category.CategoryAdapter
import dialog.DialogBuilderFactory
import domain.repository.IntegrationCategoryRepository
import org.koin.android.ext.android.inject
import util.keys.ConnectionChecker

/**
 * The host context must implement OnCreditCardAssociateCategoryCallback, which receives the saved
 * pairings.
 */
class NubankCardAssociateCategoryFragment : BaseFragment(), AssociateView {

    companion object

    private val injectedService by inject<IntegrationCategoryRepository>()
    /**
     * Every lazy member below calls requireContext(), which throws before onAttach, so the first
     * access must happen while the fragment is attached; onViewCreated is the first place that
     * touches them.
     */
    private val adapter by lazy { CategoryAdapter(requireContext()) }

    private val categoryDao by lazy { ExpenseTypeDao.getInstance(requireContext()) }
    private val creditCardDao by lazy { CreditCardDatabase.getInstance(requireContext()) }
    private val accountDao by lazy { CapitalSqliteRepository.getInstance(requireContext()) }
    private val cardCategoryDao by lazy { CardCategoryDao.getOrCreate(requireContext()) }
    private val associateDao by lazy { AssociatedCategoriesDatabase.getInstance(requireContext()) }
    /**
     * Bundles every DAO with the injected repository into the use case that the presenter
     * delegates its association work to.
     */
    private val associator: AssociateCategoriesUseCase by lazy {
        AssociateCategoriesUseCase(
            requireContext(),
            categoryDao,
            accountDao,
            creditCardDao,
            cardCategoryDao,
            associateDao,
            injectedService
        )
    }

    /**
     * The presenter belongs to the fragment instance, not the view, so state such as isLoading
     * survives a view being destroyed and rebuilt; only attachView and detachView follow the
     * view's lifecycle.
     */
    private val presenter: AssociatePresenter by lazy { NubankCardAssociateCategoryPresenter(categoryDao, associator) }

    /**
     * Set to null in onDestroyView; every use goes through a safe call, so presenter callbacks
     * that arrive after the view is gone change nothing.
     */
    private var binding: CategoriesListBinding? = null
    private var callback: OnCreditCardAssociateCategoryCallback? = null
    /**
     * Holds the progress dialog of a sync in flight, so syncReceiver or onDestroyView can dismiss
     * it.
     */
    private var pendingSync: DialogBuilderFactory? = null
    /**
     * Keeps register and unregister paired, since unregisterReceiver throws for a receiver that is
     * not registered.
     */
    private var isReceiverRegistered = false
    override fun getLayoutId(): Int = R.layout.fragment_nubank_categories

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the callback fails right away at attach time, not later
        // when a save is reported.
        callback = context as? OnCreditCardAssociateCategoryCallback
            ?: throw RuntimeException("$context must implemented OnCreditCardAssociateCategoryCallback")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = CategoriesListBinding.bind(view)
        logEvent("NUBANK_FORM_CATEGORIES_OPENED")

        // The view is attached before fetchCategories so the presenter has somewhere to send
        // loading state and results.
        presenter.attachView(this)
        binding?.categoriesList?.apply {
            adapter = this@NubankCardAssociateCategoryFragment.adapter
            layoutManager = LinearLayoutManager(requireContext())
            overScrollMode = View.OVER_SCROLL_NEVER
            setHasFixedSize(true)
        }
        binding?.btnActionPositive?.setOnClickListener { presenter.saveAssociations() }
        // Called on every view creation, so coming back from the back stack reloads the list.
        presenter.fetchCategories()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        presenter.detachView()
        // `also` is not a safe call, so pendingSync is cleared even when no dialog was pending.
        pendingSync?.dismiss().also { pendingSync = null }
    }

    override fun onResume() {
        super.onResume()
        if (!isReceiverRegistered) {
            isReceiverRegistered = true
            // RECEIVER_NOT_EXPORTED limits this receiver to broadcasts from within the app; a
            // broadcast sent while the fragment is paused is not received.
            requireActivity().registerReceiver(syncReceiver, IntentFilter("br.com.lanvato.integration_fragment"), Context.RECEIVER_NOT_EXPORTED)
        }
    }

    override fun onPause() {
        super.onPause()
        if (isReceiverRegistered) {
            isReceiverRegistered = false
            requireActivity().unregisterReceiver(syncReceiver)
        }
    }

    /**
     * The listener is set again on every refresh, and notifyDataSetChanged redraws the whole list
     * because no item-level diff is computed.
     */
    override fun showAssociations(categories: List<AssociateCategoryDTO>) {
        adapter.apply {
            setListener(object : CategoryAdapter.CategoryListener {
                override fun onCategoryClick(item: AssociateCategoryDTO) {
                    presenter.onAssociateSelected(item)
                }
            })
            setItems(categories)
            notifyDataSetChanged()
        }
    }

    override fun showSaveAssociations(categories: List<AssociateCategoryDTO>) {
        callback?.onCategoriesChanged(categories)
    }

    /**
     * Opens the category form with the id of the given category, or null when there is none; after
     * a save, the chosen expense type is written back onto this association.
     */
    override fun showAssociation(associate: AssociateCategoryDTO, category: Category?, isSubcategory: Boolean) {
        val sheet = FormCategoryBottomSheetFragment.newInstance(category?.id,
            isSubcategory = isSubcategory).apply {
            setCategoryType(0)
            setCategorySaveListener(object : FormCategoryBottomSheetFragment.CategorySaveListener {
                override fun onSave(selected: CategoryEnableDTO) {
                    presenter.updateAssociation(associate, selected.tipoDespesa)
                }
            })
        }
        // A failing show, for example after the instance state has been saved, is only printed,
        // and the sheet does not appear.
        try {
            sheet.show(childFragmentManager, null)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Maps each sheet outcome to a presenter call: confirm applies a type that may be null, clear
     * removes the pairing, picking a category updates it at once, and cancel goes to closeScreen.
     */
    override fun showAssociateDetails(associate: AssociateCategoryDTO) {
        val sheet = CategoriesSingleSelectBottomSheetFragment().apply {
            setSelectedExpense(associate.lanvatoCategory)
            setDividersVisible(true)
            setCategoryType(1)
            setListener(object : CategoriesSingleSelectBottomSheetFragment.SelectionListener {
                override fun onSelectionConfirmed(dto: CategoryEnableDTO?) {
                    presenter.applyAssociation(associate, dto?.tipoDespesa)
                }

                override fun onSelectionCleared() {
                    presenter.removeAssociation(associate)
                }

                override fun onCategorySelected(category: CategoryEnableDTO) {
                    presenter.updateAssociation(associate, category.tipoDespesa)
                }

                override fun onSelectionCancelled() {
                    presenter.closeScreen()
                }
            })
        }
        try {
            sheet.show(childFragmentManager, null)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Opens the category manager with category type 0 instead of finishing this screen.
     */
    override fun closeScreen() {
        startActivityForResult(Intent(requireContext(), ManagerCategoryActivity::class.java).apply {
            CategoryTypeIntentInitializer.configureIntent(this)
        }, -1, null)
    }

    override fun showLoading() {
        binding?.contentMain?.hide()
        binding?.loadingProgress?.show()
    }

    override fun hideLoading() {
        binding?.contentMain?.show()
        binding?.loadingProgress?.hide()
    }

    /**
     * The dialog cannot be cancelled, so the user closes it only through the positive button.
     */
    override fun showError(messageRes: Int) {
        LottieDialog().setTitle(messageRes)
            .setImage(R.drawable.img_attention_graphic_smartphone_app)
            .setDialogCancelable(false)
            .setPositiveButton(R.string.entendi, DismissDialogListener())
            .show(childFragmentManager, null)
    }

    // Resumes a pending save once the sync broadcast arrives and closes the progress dialog.
    private val syncReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // isLoading is cleared before saveAssociations runs again, so a repeated broadcast
            // does not save twice unless the flag is set again.
            if (presenter.isLoading) {
                presenter.isLoading = false
                presenter.saveAssociations()
            }
            pendingSync?.dismiss()
            pendingSync = null
        }
    }

    private class DismissDialogListener : LottieDialog.PositiveListener {
        override fun onClick(lanvatoAlertDialog: LottieDialog) {
            lanvatoAlertDialog.dismiss()
        }
    }

    private object CategoryTypeIntentInitializer {

        fun configureIntent(intent: Intent) {
            intent.putExtra("EXTRA_CATEGORY_TYPE", 0)
        }
    }

    /**
     * Any early exit ends the method without starting a sync: a finishing activity, maintenance
     * info whose sync is false, or needsSync() returning true. Maintenance info that is null does
     * not block it.
     */
    override fun showSyncRequired() {
        activity?.let { activity ->
            if (activity.isFinishing) {
                return
            }
            if (AppSettings.getServerMaintenance()?.sync == false) {
                return
            }
            if (requireContext().needsSync()) {
                return@let
            }
            // A sync starts only when none is marked as running, syncing is enabled, and both a
            // user id and a token exist.
            if (!FeatureFlags.enabled && AppSettings.syncEnabled &&
                AppSettings.userId != null && AppSettings.getUserTokenV3() != null) {
                try {
                    // When shouldForceUpdate is true, the server dialog is shown but the sync
                    // still goes ahead.
                    if (AppSettings.shouldForceUpdate(1000)) {
                        DialogServices.showServerUpDialog(activity)
                    }
                    // With syncOnWifi set, only a Wi-Fi connection counts; otherwise any
                    // connection does.
                    val hasConnection = if (AppSettings.syncOnWifi) {
                        ConnectionChecker(activity).checkWifi()
                    } else {
                        ConnectionChecker(activity).checkConnection()
                    }
                    if (hasConnection) {
                        // The progress dialog is stored before the broadcast is sent, so
                        // syncReceiver and onDestroyView can dismiss it. FeatureFlags.enabled stays
                        // true and keeps later calls from starting a second sync.
                        pendingSync = DialogServices.createProgressDialog(activity)
                        FeatureFlags.enabled = true
                        AppUtils.registerSyncReceiver(activity)
                        val it = Intent("br.com.lanvato.sync.SincronizacaoServiceV3").apply {
                            putExtra("mostrarNotificacao", true)
                            putExtra("activity", 7)
                        }
                        activity.sendBroadcast(it)
                    }
                } catch (ignored: Exception) {
                    // If anything in the attempt throws, the running flag is reset so a later call
                    // can try again; pendingSync is left as it is.
                    FeatureFlags.enabled = false
                }
            }
        }
    }

    /**
     * A fun interface, so a host can supply the callback as a lambda.
     */
    fun interface OnCreditCardAssociateCategoryCallback {
        fun onCategoriesChanged(categories: List<AssociateCategoryDTO>)
    }
}
