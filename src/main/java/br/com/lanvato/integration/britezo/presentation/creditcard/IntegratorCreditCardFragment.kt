/*
 * Shows one credit card of a bank integration and lets the user link it to an account before
 * moving on. Navigation arguments build the screen's ViewModel, whose state LiveData drives the
 * account chip and whose events drive navigation, error toasts, the account picker or a sync. A
 * sync shows a progress dialog and sends a broadcast. The receiver, registered only between
 * onResume and onPause, then saves the card and closes that dialog. Before the final navigation,
 * the collected objects are handed to an activity-scoped ViewModel.
 */
package br.com.lanvato.integration.britezo.presentation.creditcard

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import app.affiliate.DialogServices
import app.extensions.hide
import app.extensions.needsSync
import app.extensions.setChipIconFromUrl
import app.extensions.show
import app.model.Account
import app.settings.AppSettings
import app.state.ColorPalette
import app.ui.binding.IntegratorCreditCardBinding
import app.util2.AppUtils
import app.util2.FeatureFlags
import accounttype.getAccountTypeIcon
import account.selector.AccountSelectorBottomSheet
import budget.BaseFragment
import integration.navigation.IntegratorViewModel
import integrator.CreditCardFragmentArgs
import integrator.IntegratorCreditCardEvent
import integrator.IntegratorCreditCardViewModel
import integrator.IntegratorCreditCardViewState
import integrator.IntegratorDirections
import dialog.DialogBuilderFactory
import util.keys.ConnectionChecker
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import br.com.galdator.controller.R
import br.com.lanvato.dto.AccountDTO
import br.com.lanvato.entities.IntegrationMode

class IntegratorCreditCardFragment : BaseFragment() {

    private val navArgs: CreditCardFragmentArgs by navArgs()
    /**
     * Parameters are passed in the order authId, bank, creditCards, creditCard, and the
     * creditCards array is turned into a List first. The delegate is lazy, so navArgs are read
     * when onViewCreated first touches viewModel.
     */
    private val viewModel: IntegratorCreditCardViewModel by viewModel {
        parametersOf(
            navArgs.authId,
            navArgs.bank,
            navArgs.creditCards.toList(),
            navArgs.creditCard,
        )
    }

    /**
     * Koin's sharedViewModel is scoped to the activity, so data set here outlives this fragment's
     * navigation.
     */
    private val sharedViewModel: IntegratorViewModel by sharedViewModel()

    private lateinit var viewBinding: IntegratorCreditCardBinding

    /**
     * Progress dialog opened by startSync; it is cleared by the receiver or in onDestroy, and is
     * null while no sync is shown.
     */
    private var activeSheet: DialogBuilderFactory? = null
    /**
     * Keeps register and unregister paired, because unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    private var isReceiverRegistered = false

    override fun getLayoutId() = R.layout.fragment_integrator_credit_card

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding = IntegratorCreditCardBinding.bind(view)
        // Lets binding expressions that read LiveData from the model refresh with the view
        // lifecycle.
        viewBinding.lifecycleOwner = viewLifecycleOwner
        viewBinding.setModel(viewModel)

        viewModel.stateLiveData.observe(viewLifecycleOwner) { state ->
            updateAccountChip(state)
        }

        viewModel.events.observe(viewLifecycleOwner, ::handleEvent)
    }

    private fun updateAccountChip(state: IntegratorCreditCardViewState) {
        val account = state.account
        val name = account?.nome

        // A missing account or a null or empty name shows the title text instead of the chip.
        if (account == null || name.isNullOrEmpty()) {
            viewBinding.titleText.show()
            viewBinding.chip.hide()
            return
        }

        viewBinding.titleText.hide()
        viewBinding.chip.show()

        viewBinding.chip.text = account.nome

        // The same colour is used for the chip stroke and for the tint of a local type icon.
        val colorRes = ColorPalette.colorResIdForIndex(account.cor)
        viewBinding.chip.setChipStrokeColorResource(colorRes)

        val urlLogo = account.urlLogo
        if (urlLogo.isNullOrEmpty()) {
            // A result of 0 means there is no type icon, so the chip's icon and padding are left
            // as they were.
            val iconRes = account.categoryType?.let { it.getAccountTypeIcon() } ?: 0
            if (iconRes != 0) {
                viewBinding.chip.setChipStartPaddingResource(R.dimen.dimen_8)
                viewBinding.chip.setChipIconResource(iconRes)
                viewBinding.chip.setChipIconTintResource(colorRes)
            }
            return
        }

        // A remote logo keeps its own colours, so the tint is cleared and the padding is 4 instead
        // of 8.
        viewBinding.chip.setChipIconTint(null)
        viewBinding.chip.setChipStartPaddingResource(R.dimen.dimen_4)
        viewBinding.chip.setChipIconFromUrl(urlLogo)
    }

    private fun handleEvent(event: IntegratorCreditCardEvent) {
        when (event) {
            is IntegratorCreditCardEvent.NavigateToNextCreditCard -> navigateToIntegratorObjects(event)

            is IntegratorCreditCardEvent.AccountNotLinked -> startSync()

            is IntegratorCreditCardEvent.ShowSelectedAccount -> showAccountPicker(event.account)

            is IntegratorCreditCardEvent.ShowErrorMessage -> Toast.makeText(
                requireContext(),
                event.messageRes,
                Toast.LENGTH_LONG
            ).show()

            is IntegratorCreditCardEvent.NavigateToFinish -> {
                // The objects are stored before navigating, so the activity-scoped model already
                // holds them when the category options screen opens.
                sharedViewModel.setIntegratorObjects(event.integratorObjects)
                navigateToCreditCardIntegration(event)
            }
        }
    }

    private fun navigateToCreditCardIntegration(event: IntegratorCreditCardEvent.NavigateToFinish) {
        findNavController().navigate(
            IntegratorDirections.actionToCategoryOptions(
                IntegrationMode.CREDIT_CARD,
                event.integrationBank
            )
        )
    }

    /**
     * Opens this same screen again for the next card position; the list goes as an array because
     * navigation arguments carry arrays.
     */
    private fun navigateToIntegratorObjects(event: IntegratorCreditCardEvent.NavigateToNextCreditCard) {
        findNavController().navigate(
            IntegratorDirections.actionToCreditCard(
                event.position,
                event.integrationBank,
                event.integratorObject,
                event.integratorObjects.toTypedArray(),
            ),
        )
    }

    private fun showAccountPicker(selectedAccount: Account?) {
        val selectedBottomSheetFragment = AccountSelectorBottomSheet()
        selectedBottomSheetFragment.setHeaderVisibleValue(true)
        selectedBottomSheetFragment.setSelectedFromEntity(selectedAccount)

        val listener = object : AccountSelectorBottomSheet.AccountSelectedListener {
            // Only the account id reaches the ViewModel; the extra string is ignored.
            override fun onAccountSelected(account: AccountDTO, exta: String?) {
                viewModel.doWhenAccountSelected(account.id)
            }
        }
        selectedBottomSheetFragment.setListener(listener)
        selectedBottomSheetFragment.setEditModeValue(true)

        // Exceptions from show, such as showing after the state was saved, are swallowed, so the
        // picker simply does not appear.
        runCatching {
            selectedBottomSheetFragment.show(childFragmentManager, AccountSelectorBottomSheet.TAG)
        }
    }

    // Sync finished: save the card and close the progress dialog
    private val syncReceiver = object : android.content.BroadcastReceiver() {
        // The card is saved first, then the dialog is dismissed, whatever the intent holds.
        override fun onReceive(context: android.content.Context, intent: android.content.Intent) {
            viewModel.saveCreditCard()
            activeSheet?.dismiss()
            activeSheet = null
        }
    }

    /**
     * Returns early when there is no live activity, when maintenance reports sync as false, or
     * when needsSync is true.
     */
    private fun startSync() {
        val activity = this.activity
        if (activity == null || activity.isFinishing) {
            return
        }
        // Only an explicit false stops here; a null maintenance object or a null sync value lets
        // the call go on.
        if (AppSettings.getServerMaintenance()?.sync == false) {
            return
        }
        if (activity.needsSync()) {
            return
        }
        // FeatureFlags.enabled works as a busy flag: it is set true just before the broadcast, so
        // a second call while it is true does nothing.
        if (!FeatureFlags.enabled && AppSettings.syncEnabled && AppSettings.userId != null && AppSettings.userTokenV3 != null) {
            try {
                // The server dialog is only shown; the sync still goes ahead.
                if (AppSettings.shouldForceUpdate(1000)) {
                    DialogServices.showServerUpDialog(activity)
                }

                // With the Wi-Fi-only setting, mobile data counts as no connection.
                val hasConnectivity = if (AppSettings.syncOnWifi) {
                    ConnectionChecker(activity).isWifiConnected()
                } else {
                    ConnectionChecker(activity).isConnected()
                }

                // Without a connection, no dialog is created and nothing is sent.
                if (hasConnectivity) {
                    activeSheet = DialogServices.createProgressDialog(requireActivity())
                    FeatureFlags.enabled = true
                    AppUtils.registerSyncReceiver(activity)

                    val intent = android.content.Intent("br.com.lanvato.sync.SincronizacaoServiceV3").apply {
                        putExtra("mostrarNotificacao", true)
                        putExtra("activity", 7)
                    }
                    activity.sendBroadcast(intent)
                }
            } catch (e: Exception) {
                // Resets the busy flag so a later call can try again.
                FeatureFlags.enabled = false
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (isReceiverRegistered) {
            isReceiverRegistered = false
            requireContext().unregisterReceiver(syncReceiver)
        }
    }

    /**
     * RECEIVER_NOT_EXPORTED accepts only broadcasts from this app, and broadcasts sent while
     * paused are missed.
     */
    override fun onResume() {
        super.onResume()
        if (!isReceiverRegistered) {
            isReceiverRegistered = true
            requireContext().registerReceiver(
                syncReceiver,
                android.content.IntentFilter("br.com.lanvato.integration_fragment"),
                android.content.Context.RECEIVER_NOT_EXPORTED,
            )
        }
    }

    /**
     * Closes a dialog still showing if no sync-finished broadcast arrived before the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        activeSheet?.dismiss()
        activeSheet = null
        super.onDestroy()
    }
}
