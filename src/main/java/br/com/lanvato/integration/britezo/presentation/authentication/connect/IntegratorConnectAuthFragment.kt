/*
 * Shows a bank-connection form for the mode, bank and issuer given as navigation arguments, with
 * an optional block asking which CPF to use. The layout is bound to the view model, and each state
 * emission becomes a field list, a loading dialog and visible CPF blocks. One-off events become
 * toasts, alert dialogs, a tooltip toggle or a move to IntegratorAsyncActivity. The confirm button
 * picks the CPF source from the radio choice and hands it to doWhenConnectPressed. setupBinding
 * must run before observeViewModel, because state handling writes to the lateinit binding.
 */
package br.com.lanvato.integration.britezo.presentation.authentication.connect

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.widget.NestedScrollView
import androidx.navigation.fragment.navArgs
import app.ui.binding.CpfQuestionBinding
import app.ui.binding.FragmentIntegratorAuthenticationBinding
import br.com.galdator.controller.R
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import br.com.lanvato.integration.common.integrator_async.IntegratorAsyncActivity
import budget.BaseFragment
import app.dialog.LottieDialog
import app.extensions.logEvent
import app.extensions.setVisible
import app.extensions.show
import ui.form.FieldAdapter
import app.integrator.connect.ConnectAuthAction
import integrator.IntegratorConnectAuthFragmentArgs
import app.integrator.connect.IntegratorConnectAuthViewModel
import app.integrator.connect.IntegratorConnectAuthViewState
import app.state.MaskTextWatcher
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.affiliate.DialogServices
import app.text2.Tooltip
import app.extensions.isVisible

class IntegratorConnectAuthFragment : BaseFragment() {

    /**
     * Created once per fragment instance, so it outlives view recreation; setupBinding attaches it
     * to rvList each time a view is built.
     */
    private val adapter = FieldAdapter()
    private val navArgs by navArgs<IntegratorConnectAuthFragmentArgs>()
    /**
     * Koin builds the parameters lazily on first access and passes them by position (mode, bank,
     * issuerId), so the view model definition must take them in this order.
     */
    private val viewModel: IntegratorConnectAuthViewModel by viewModel {
        val args = navArgs
        parametersOf(args.mode, args.bank, args.issuerId)
    }

    private lateinit var viewBinding: FragmentIntegratorAuthenticationBinding
    /**
     * Null means no tooltip is showing; toggleInfoTooltip relies on this to decide between show
     * and hide.
     */
    private var infoTooltip: Tooltip? = null
    /**
     * Holds at most one loading dialog; showLoading replaces it and hideLoading clears it.
     */
    private var loadingDialog: Dialog? = null

    override fun getLayoutId(): Int = R.layout.fragment_integrator_authentication

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupBinding(view)
        observeViewModel()

        val args = navArgs
        // Only the three credit-card pairs log an opening event; any other mode and bank pair logs
        // nothing.
        when (args.mode to args.bank) {

            IntegrationMode.CREDIT_CARD to IntegrationBank.ITAU -> {
                logEvent("CARD_ITAU_FORM_AUTH_OPENED")
            }

            IntegrationMode.CREDIT_CARD to IntegrationBank.CAIXA -> {
                logEvent("CARD_CAIXA_FORM_AUTH_OPENED")
            }

            IntegrationMode.CREDIT_CARD to IntegrationBank.SANTANDER -> {
                logEvent("CARD_SANTANDER_FORM_AUTH_OPENED")
            }
        }

        viewBinding.button.setOnClickListener(::onConfirmClick)
        val cpfBinding = viewBinding.includedLayout
        // The mask watcher is bound to the same EditText it listens on, so typed input is
        // reformatted to the mask pattern as the user types.
        val cpfMaskWatcher = MaskTextWatcher("###.###.###-##").apply {
            bindEditText(cpfBinding.inputCpf)
        }
        cpfBinding.inputCpf.addTextChangedListener(cpfMaskWatcher)
        cpfBinding.radioGroup.setOnCheckedChangeListener { _, checkedId ->
            onCpfOptionChanged(cpfBinding, checkedId)
        }
    }

    private fun onConfirmClick(@Suppress("UNUSED_PARAMETER") view: View) {
        val activeBinding = viewBinding.includedLayout
        val checkedId = activeBinding.radioGroup.checkedRadioButtonId
        // A missing state counts as no CPF block, which skips the required-selection check below.
        val showCpfProvider = viewModel.state.value?.showCpfProvider ?: false
        val yourCpfVisible = activeBinding.contentItsYourCpf.isVisible()

        // -1 means no option of the radio group is selected
        if (showCpfProvider && yourCpfVisible && checkedId == -1) {
            showToast(R.string.todos_campos_requerido)
        } else {
            // Choosing "Yes" takes the value of the first field with type 0, or an empty string if
            // there is none; any other choice, including none, reads the typed input.
            val cpf = if (checkedId == R.id.radioButtonYes) {
                viewModel.state.value?.let { viewState ->
                    viewState.fields.find { it.type == 0 }
                        ?.value?.value
                } ?: ""
            } else {
                activeBinding.inputCpf.text.toString()
            }
            // Either source goes through MaskTextWatcher.stripNonDigits before reaching the view
            // model.
            viewModel.doWhenConnectPressed(MaskTextWatcher.stripNonDigits(cpf))
        }
    }

    private fun onCpfOptionChanged(binding: CpfQuestionBinding, checkedId: Int) {
        val isNo = checkedId == R.id.radioButtonNo
        // The inform-CPF block is hidden again whenever any option other than "No" is checked.
        binding.contentInformCpf.setVisible(isNo)
        if (isNo) {
            val scrollView = viewBinding.scrollContent
            // The delay gives the newly visible block time to be laid out, so the scroll target
            // includes its height.
            scrollView.postDelayed({ scrollToBottom(scrollView) }, 300)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both overlays are dismissed here so neither outlives the view they were attached to.
        hideInfoTooltip()
        hideLoading()
    }

    private fun setupBinding(view: View) {
        viewBinding = FragmentIntegratorAuthenticationBinding.bind(view).apply {
            // Setting the lifecycle owner lets LiveData expressions in the layout refresh;
            // executePendingBindings applies the first values at once.
            lifecycleOwner = this@IntegratorConnectAuthFragment
            setViewModel(this@IntegratorConnectAuthFragment.viewModel)
            rvList.adapter = adapter
            executePendingBindings()
        }
    }

    private fun observeViewModel() {
        viewModel.state.observe(viewLifecycleOwner, ::handleState)
        viewModel.events.observe(viewLifecycleOwner, ::handleEvent)
    }

    private fun handleState(state: IntegratorConnectAuthViewState) {
        // Each emission logs a tracking event, so repeated loading or idle states log repeatedly.
        if (state.isLoading) {
            showLoading()
            trackAuthDisplayed(state.bank)
        } else {
            hideLoading()
            trackCredentialForm(state.bank)
        }

        // Example: field types [0, 3] show the "its your CPF" block, while [3] shows the
        // inform-CPF block; neither branch hides the other block.
        if (state.showCpfProvider) {
            val typesInFields = state.fields.map { it.type }
            when {
                typesInFields.contains(0) -> {
                    viewBinding.includedLayout.contentItsYourCpf.show()
                }
                else -> {
                    viewBinding.includedLayout.contentInformCpf.show()
                }
            }
        }

        adapter.submitList(state.fields)
    }

    private fun handleEvent(event: ConnectAuthAction) {
        // Success and error events carry string resources, a mode and bank event starts
        // integration, and a progress event toggles the tooltip.
        when (event) {
            is ConnectAuthAction.SuccessState -> {
                showToast(event.id)
            }
            is ConnectAuthAction.ErrorState -> {
                showAlert(event.code)
            }
            is ConnectAuthAction.ModeBankAction -> {
                startAsyncIntegration(event)
            }
            is ConnectAuthAction.ProgressState -> {
                toggleInfoTooltip(event.step)
            }
        }
    }

    private fun trackAuthDisplayed(integrationBank: IntegrationBank?) {
        // A null bank or any bank not listed logs nothing.
        when (integrationBank) {
            IntegrationBank.ITAU -> logEvent("ITAU_AUTHENTICATE_DISPLAYED")
            IntegrationBank.CAIXA -> logEvent("CAIXA_AUTHENTICATE_DISPLAYED")
            IntegrationBank.BB -> logEvent("BB_AUTHENTICATE_DISPLAYED")
            IntegrationBank.SANTANDER -> logEvent("SANTANDER_AUTHENTICATE_DISPLAYED")
            else -> Unit
        }
    }

    private fun trackCredentialForm(integrationBank: IntegrationBank?) {
        when (integrationBank) {
            IntegrationBank.ITAU -> logEvent("ITAU_FORM_CREDENTIAL_BANKING")
            IntegrationBank.CAIXA -> logEvent("CAIXA_FORM_CREDENTIAL_BANKING")
            IntegrationBank.BB -> logEvent("BB_FORM_CREDENTIAL_BANKING")
            IntegrationBank.SANTANDER -> logEvent("SANTANDER_FORM_CREDENTIAL_BANKING")
            else -> Unit
        }
    }

    private fun startAsyncIntegration(action: ConnectAuthAction.ModeBankAction) {
        // Logs one completion event per known mode and bank pair; other pairs log nothing but
        // still start the integration below.
        when (action.mode to action.bank) {
            IntegrationMode.CREDIT_CARD to IntegrationBank.ITAU -> {
                logEvent("CARD_ITAU_FORM_AUTH_DONE")
            }
            IntegrationMode.ACCOUNT to IntegrationBank.ITAU -> {
                logEvent("ITAU_INTEGRATION_DONE")
            }
            IntegrationMode.CREDIT_CARD to IntegrationBank.CAIXA -> {
                logEvent("CARD_CAIXA_FORM_AUTH_DONE")
            }
            IntegrationMode.ACCOUNT to IntegrationBank.CAIXA -> {
                logEvent("CAIXA_INTEGRATION_DONE")
            }
            IntegrationMode.ACCOUNT to IntegrationBank.BB -> {
                logEvent("BB_INTEGRATION_DONE")
            }
            IntegrationMode.ACCOUNT to IntegrationBank.SANTANDER -> {
                logEvent("SANTANDER_INTEGRATION_DONE")
            }
            IntegrationMode.CREDIT_CARD to IntegrationBank.SANTANDER -> {
                logEvent("CARD_SANTANDER_FORM_AUTH_DONE")
            }
        }

        // The activity gets the action's mode and bank, but the issuer comes from this fragment's
        // navigation arguments.
        val intent = IntegratorAsyncActivity.createIntent(
            requireContext(),
            action.mode,
            action.bank,
            1,
            navArgs.issuerId
        )
        startActivity(intent)
        // requireActivity throws when the fragment is detached; runCatching swallows that so the
        // new activity still starts.
        runCatching {
            requireActivity().finish()
        }
    }

    private fun toggleInfoTooltip(@StringRes messageResId: Int) {
        // Example: the first progress event shows its message; the next one hides the tooltip
        // whatever its message, and a third shows it again.
        when (infoTooltip) {
            null -> showInfoTooltip(messageResId)
            else -> hideInfoTooltip()
        }
    }

    private fun showInfoTooltip(@StringRes messageResId: Int) {
        // The tooltip is anchored to tvAction, so it needs a live binding.
        val tooltip = Tooltip(viewBinding.tvAction).apply {
            setBackgroundColor(R.color.color_secondary_budget)
            setText(getString(messageResId))
        }
        infoTooltip = tooltip
        tooltip.show()
    }

    private fun hideInfoTooltip() {
        infoTooltip?.dismiss()
        infoTooltip = null
    }

    private fun showAlert(@StringRes messageId: Int) {
        // Shown through childFragmentManager with no tag, so repeated errors stack separate
        // dialogs.
        LottieDialog()
            .setImage(R.drawable.img_attention_graphic_smartphone_app)
            .setTitle(messageId)
            .setPositiveButton(R.string.entendi) { dialog ->
                dialog.dismiss()
            }
            .show(childFragmentManager, null)
    }

    private fun hideLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    private fun showLoading() {
        // The builder may be null; then the safe call below yields null and the stored dialog is
        // cleared.
        val dialogBuilder = DialogServices.createAnimatedDialogBuilder(
            requireActivity(),
            R.string.conectando_banco,
            R.raw.connecting_bank
        )
        // Each loading emission builds a new dialog and dismisses the previous one, so at most one
        // stays referenced; if show throws, the existing dialog is dismissed instead.
        runCatching {
            dialogBuilder?.show()
        }.onSuccess { newDialog ->
            loadingDialog?.dismiss()
            loadingDialog = newDialog
        }.onFailure {
            hideLoading()
        }
    }

    private fun showToast(@StringRes strignRes: Int) {
        Toast.makeText(requireContext(), strignRes, Toast.LENGTH_LONG).show()
    }

    private companion object {

        private fun scrollToBottom(scrollView: NestedScrollView) {
            // The first child's full height is used as the vertical target, so the view scrolls to
            // its end.
            val rootView = scrollView.getChildAt(0)
            val scrollY = rootView.height
            scrollView.smoothScrollTo(0, scrollY)
        }
    }
}
