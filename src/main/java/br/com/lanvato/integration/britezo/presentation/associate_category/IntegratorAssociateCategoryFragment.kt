/*
 * Binds the category-association screen's view model to a list adapter and reacts to each one-shot
 * event with a dialog, toast, category picker, activity launch, sync start or integration start.
 * Each emitted state shows or removes a blocking progress dialog according to its completed flag.
 * A sync started here shows a second progress dialog and sends a broadcast. A receiver registered
 * between onResume and onPause closes that dialog when a broadcast arrives and confirms
 * associations once if the view model's finished flag is set. Returning from the category manager
 * with RESULT_OK starts a sync.
 */
package br.com.lanvato.integration.britezo.presentation.associate_category

import ui.category.CategoryAdapter
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.navigation.fragment.navArgs
import app.integration.state.IntegrationState
import associate.IntegratorAssociateCategoryArgs
import app.integration.state.IntegratorAssociateCategoryState
import app.integration.state.IntegratorAssociateCategoryViewModel
import br.com.galdator.controller.R
import br.com.lanvato.dto.budget.CategoryEnableDTO
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import integration2.IntegrationCategory
import br.com.lanvato.views.activities.ManagerCategoryActivity
import br.com.lanvato.views.bottomsheet.CategoriesSingleSelectBottomSheetFragment
import br.com.lanvato.views.bottomsheet.FormCategoryBottomSheetFragment
import budget.BaseFragment
import app.util2.AppUtils
import app.util2.FeatureFlags
import app.ui.binding.IntegratorAssociateCategoryBinding
import app.dialog.LottieDialog
import app.extensions.logEvent
import app.extensions.needsSync
import integration.navigation.IntegratorViewModel
import app.model.Category
import util.keys.ConnectionChecker
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import dialog.DialogBuilderFactory
import app.affiliate.DialogServices
import app.settings.AppSettings

class IntegratorAssociateCategoryFragment : BaseFragment() {
    private val args by navArgs<IntegratorAssociateCategoryArgs>()
    private val sharedViewModel by sharedViewModel<IntegratorViewModel>()
    override fun getLayoutId(): Int = R.layout.fragment_integrator_associate_category

    private val viewModel by viewModel<IntegratorAssociateCategoryViewModel>()

    private lateinit var viewBinding: IntegratorAssociateCategoryBinding

    /**
     * Progress dialog for a sync begun by startSync; only syncReceiver dismisses and clears it, so
     * it stays open until a broadcast arrives while the fragment is resumed.
     */
    private var syncHandle: DialogBuilderFactory? = null
    /**
     * Dialog that follows state.completed; startSyncTask dismisses any earlier one before
     * replacing it, so at most one is referenced at a time.
     */
    private var backgroundSyncHandle: DialogBuilderFactory? = null

    /**
     * Guards against registering twice or unregistering a receiver that is not registered, which
     * would throw IllegalArgumentException.
     */
    private var isReceiverRegistered = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding = IntegratorAssociateCategoryBinding.bind(view)
        viewBinding.lifecycleOwner = viewLifecycleOwner
        // Item presses go to viewModel.onCategoryPressed, whose results come back through the
        // events observer into handleEvent.
        viewBinding.category = CategoryAdapter(viewModel::onCategoryPressed)
        viewBinding.setIntegratorViewModel(viewModel)
        // The state may not have a value yet, so this first binding can be null; the observer
        // below rebinds on every emission.
        viewBinding.setItemViewModel(viewModel.state.value)

        viewModel.state.observe(viewLifecycleOwner) { state -> bindCategoriesState(state) }
        viewModel.events.observe(viewLifecycleOwner) { event -> handleEvent(event) }
    }

    private fun bindCategoriesState(state: IntegratorAssociateCategoryState) {
        // Every state either opens or closes the dialog, so it stays in step with the flag;
        // repeated completed states recreate it.
        if (state.completed) {
            startSyncTask()
        } else {
            stopSyncTask()
        }
        viewBinding.setItemViewModel(state)
        viewBinding.category?.submitList(state.integrations)
    }

    private fun handleEvent(event: IntegrationState) {
        when (event) {
            is IntegrationState.Counted -> showInfoDialog(event)
            is IntegrationState.Failed -> showErrorToast(event)
            is IntegrationState.Empty -> openManagerCategories()
            is IntegrationState.Disconnected -> startSync()
            is IntegrationState.Connected -> showCategoryPicker(event.integrationCategory, event.account)
            is IntegrationState.Linked -> showCategoryBottomSheet(event)
            is IntegrationState.Idle -> {
                // Matches the mode and bank as a pair. Only these three credit-card pairs log an
                // event, and any other pair skips logging. All pairs still start the integration
                // below.
                when (args.integrationMode to args.integrationBank) {
                    IntegrationMode.CREDIT_CARD to IntegrationBank.ITAU -> {
                        logEvent("CARD_ITAU_FORM_CATEGORIES_CUSTOM_CHOOSED")
                    }

                    IntegrationMode.CREDIT_CARD to IntegrationBank.CAIXA -> {
                        logEvent("CARD_CAIXA_FORM_CATEGORIES_CUSTOM_CHOOSED")
                    }

                    IntegrationMode.CREDIT_CARD to IntegrationBank.SANTANDER -> {
                        logEvent("CARD_SANTANDER_FORM_CATEGORIES_CUSTOM_CHOOSED")
                    }
                }
                // The shared view model is scoped to the host activity, so the start request
                // reaches the navigation flow beyond this fragment.
                sharedViewModel.startIntegration()
            }
        }
    }

    private fun showInfoDialog(event: IntegrationState.Counted) {
        val dialog = LottieDialog()
            .setImage(R.drawable.img_attention_graphic_smartphone_app)
            .setTitle(event.count)
            .setPositiveButton(R.string.entendi) { it.dismiss() }
        dialog.show(childFragmentManager, null)
    }

    private fun showErrorToast(event: IntegrationState.Failed) {
        Toast.makeText(requireContext(), event.errorCode, Toast.LENGTH_LONG).show()
    }

    private fun showCategoryPicker(
        integrationCategory: IntegrationCategory,
        account: Category?
    ) {
        CategoriesSingleSelectBottomSheetFragment().apply {
            setSelectedExpense(account)
            setDividersVisible(true)
            setCategoryType(1)
            setListener(object : CategoriesSingleSelectBottomSheetFragment.SelectionListener {
                // Clearing the selection asks for the association without an app category.
                override fun onSelectionCleared() {
                    viewModel.requestAssociate(integrationCategory)
                }

                override fun onSelectionConfirmed(category: CategoryEnableDTO?) {
                    // A null category passes a null tipoDespesa to the view model.
                    viewModel.requestAssociateWithCategory(integrationCategory, category?.tipoDespesa)
                }

                override fun onSelectionCancelled() {
                    viewModel.dismissDialog()
                }

                override fun onCategorySelected(category: CategoryEnableDTO) {
                    // Choosing an item applies it at once, without waiting for a confirm.
                    viewModel.applySelectedCategory(requireContext(), integrationCategory, category.tipoDespesa)
                }

            })
        }.also {
            // Any exception from show, such as showing after state has been saved, is discarded:
            // no sheet appears and nothing is reported.
            runCatching { it.show(childFragmentManager, null) }
        }
    }

    private fun showCategoryBottomSheet(
        event: IntegrationState.Linked
    ) {
        val bottomSheet = FormCategoryBottomSheetFragment
            .newInstance(
                event.account?.id
            ).apply {
                setCategoryType(0)
                setCategorySaveListener(object :
                    FormCategoryBottomSheetFragment.CategorySaveListener {
                    override fun onSave(category: CategoryEnableDTO) {
                        viewModel.applySelectedCategory(
                            requireContext(),
                            event.integrationCategory,
                            category.tipoDespesa
                        )
                    }
                })
            }
        // A failure to show is only printed, so the screen stays as it was.
        try {
            bottomSheet.show(childFragmentManager, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun openManagerCategories() {
        // Request code 10101 is matched in onActivityResult to start a sync after the manager
        // closes with RESULT_OK.
        startActivityForResult(ManagerCategoryActivity.createIntent(requireContext(), 0), 10101)
    }

    // Closes the sync progress dialog once the integration sync broadcast arrives.
    private val syncReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The flag is reset before confirming, so a burst of broadcasts triggers
            // confirmAssociations only once per finished run.
            if (viewModel.finished) {
                viewModel.finished = false
                viewModel.confirmAssociations()
            }
            // Dismissed on every broadcast, whether or not associations were confirmed.
            syncHandle?.dismiss()
            syncHandle = null
        }
    }

    private fun startSync() {
        val activity = activity
        // No sync without a live activity, because the dialogs and broadcast below need it.
        if (activity == null || activity.isFinishing) return
        val serverMaintenance = AppSettings.getServerMaintenance()
        // Maintenance blocks sync only when it is present and its sync flag is false.
        if (serverMaintenance != null && !serverMaintenance.sync) return
        if (requireContext().needsSync()) return

        // FeatureFlags.enabled works as a sync-in-progress guard: it is set before the broadcast
        // goes out, and in this file it is cleared only when an exception is caught.
        if (!FeatureFlags.enabled && AppSettings.syncEnabled && AppSettings.userId != null && AppSettings.userTokenV3 != null) {
            try {
                if (AppSettings.shouldForceUpdate(1000)) {
                    DialogServices.showServerUpDialog(activity)
                }
                val isInternetEnable = when {
                    // With syncOnWifi set, only Wi-Fi counts; otherwise any connection does.
                    AppSettings.syncOnWifi -> ConnectionChecker(activity).hasWifi()
                    else -> ConnectionChecker(activity).hasConnection()
                }

                // Without a connection nothing is shown and the guard flag stays false, so a later
                // call can try again.
                if (isInternetEnable) {
                    syncHandle = DialogServices.createProgressDialog(activity)
                    FeatureFlags.enabled = true
                    AppUtils.registerSyncReceiver(activity)
                    Intent("br.com.lanvato.sync.SincronizacaoServiceV3").apply {
                        putExtra("mostrarNotificacao", true)
                        putExtra("activity", 7)
                    }.also { activity.sendBroadcast(it) }
                }
            } catch (ex: Exception) {
                // Clearing the guard after a failure lets the next startSync try again instead of
                // being blocked.
                FeatureFlags.enabled = false
            }
        }
    }

    private fun startSyncTask() {
        kotlin.runCatching {
            // Dismissing first keeps the replaced dialog from staying on screen with no reference
            // left to close it.
            backgroundSyncHandle?.dismiss()
            backgroundSyncHandle = DialogServices.createProgressDialog(requireActivity())
        }.onFailure {
            stopSyncTask()
        }
    }

    private fun stopSyncTask() {
        backgroundSyncHandle?.dismiss()
        backgroundSyncHandle = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or other results are ignored, so no sync runs.
        if (requestCode == 10101 && resultCode == Activity.RESULT_OK) {
            startSync()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes the completed-state dialog so it does not outlive the view that owns it.
        stopSyncTask()
    }

    override fun onPause() {
        super.onPause()
        if (isReceiverRegistered) {
            isReceiverRegistered = false
            // Broadcasts sent while the fragment is paused are missed, so a pending sync dialog
            // stays open until a later broadcast arrives after onResume.
            requireActivity().unregisterReceiver(syncReceiver)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isReceiverRegistered) {
            isReceiverRegistered = true
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
            requireActivity().registerReceiver(
                syncReceiver, IntentFilter(
                    "br.com.lanvato.integration_fragment"
                ),
                Context.RECEIVER_NOT_EXPORTED
            )
        }
    }

    companion object
}
