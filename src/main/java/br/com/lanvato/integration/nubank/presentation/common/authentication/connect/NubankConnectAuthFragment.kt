/*
 * Shows a login form with CPF, password and an optional CPF question for connecting a bank
 * account, and forwards a successful result to whoever hosts it. onAttach finds the receiver of
 * that result. onViewCreated binds the views, builds and attaches the presenter, and wires input
 * masks, error-clearing watchers and click handlers. The connect button checks the form locally
 * and then hands the login, password and CPF to the presenter. The presenter calls back through
 * the ConnectAuthView methods to show errors, dialogs, the tooltip or the CPF question, and
 * finally onAuthenticated. onDestroyView detaches the presenter and dismisses any open dialog.
 */
package br.com.lanvato.integration.nubank.presentation.common.authentication.connect

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RadioGroup
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.navigation.fragment.navArgs
import br.com.galdator.controller.R
import br.com.lanvato.entities.IntegrationMode
import br.com.lanvato.integration.nubank.data.model.NubankAuthentication
import budget.BaseFragment
import app.ui.binding.CpfQuestionBinding
import app.ui.binding.LoginBinding2
import app.affiliate.DialogServices
import app.extensions.ImageBindingAdapter
import app.extensions.hideKeyboard
import app.extensions.isUnlicensed
import app.extensions.showToastResource
import app.nubank.args.BaseConnectAuthPresenter
import app.nubank.args.ConnectAuthView
import app.nubank.args.NubankConnectAuthFragmentArgs
import app.nubank.args.NubankConnectAuthPresenter
import org.koin.android.ext.android.inject
import app.repository2.BankingInstitutionRepository
import app.config.SettingsStore
import app.text2.Tooltip
import app.ui3.gone
import app.extensions.isVisible
import app.extensions.logEvent
import app.extensions.setVisible
import app.ui3.visible
import app.budget.GetUserRegistrationFieldsUseCase
import app.budget.PostUserCPFUseCase
import app.util2.MaskedTextWatcher

class NubankConnectAuthFragment : BaseFragment(), ConnectAuthView {

    companion object {}

    /**
     * Created in onViewCreated and detached in onDestroyView; nullable so clicks before creation
     * do nothing.
     */
    private var presenter: BaseConnectAuthPresenter? = null
    /**
     * Holds the dialog opened by showConnectingState so hideLoading can dismiss it.
     */
    private var progressDialog: Dialog? = null
    /**
     * Set in onAttach; only onAuthenticated uses it.
     */
    private var callback: OnNubankConnectCallback? = null
    private lateinit var viewBinding: LoginBinding2

    override fun getLayoutId(): Int = R.layout.fragment_nubank_connect

    private val settingsStore: SettingsStore by inject()

    private val bankingInstitutionRepository: BankingInstitutionRepository by inject()

    private val getUserRegistrationFieldsUseCase: GetUserRegistrationFieldsUseCase by inject()
    private val postUserCPFUseCase: PostUserCPFUseCase by inject()

    /**
     * Non-null only while the info tooltip is showing; onInfoButtonClicked turns its presence into
     * the flag it passes to the presenter.
     */
    private var tooltip: Tooltip? = null

    private val args: NubankConnectAuthFragmentArgs by navArgs()
    /**
     * Null until a radio button in the CPF question is checked: true for the yes button, false for
     * any other id.
     */
    private var cpfAnswer: Boolean? = null

    interface OnNubankConnectCallback {
        fun onNubankAuthenticated(auth: NubankAuthentication)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The parent fragment is checked before the host context, so a parent that implements the
        // callback wins over the activity. If neither implements it, attaching fails at once.
        this.callback = when {
            parentFragment is OnNubankConnectCallback -> parentFragment as OnNubankConnectCallback
            context is OnNubankConnectCallback -> context
            else -> {
                throw RuntimeException("$context must implement OnNubankConnectCallback")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is detached first, so it stops driving this view; then hideLoading closes
        // the dialog so it does not outlive the views.
        presenter?.detachView()
        hideLoading()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding = LoginBinding2.bind(view)

        // A new presenter is built on every view creation. attachView runs before init, so any
        // view callbacks made from init already have a target.
        presenter = NubankConnectAuthPresenter(settingsStore, bankingInstitutionRepository, getUserRegistrationFieldsUseCase, postUserCPFUseCase).also {
            it.attachView(this)
        }
        presenter?.init()

        viewBinding.labelTitle.setText(R.string.authentication_text_title_nubank)

        // The login field takes a CPF shaped by this mask. The second watcher clears a shown login
        // error after each edit.
        viewBinding.inputLogin.addTextChangedListener(MaskedTextWatcher("###.###.###-##", viewBinding.inputLogin))
        viewBinding.inputLogin.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                clearLoginError()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        viewBinding.inputPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                clearPasswordError()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        viewBinding.buttonPositive.setOnClickListener { onConnectClicked() }
        viewBinding.labelInfoButton.setOnClickListener { onInfoButtonClicked() }

        // Chooses the analytics event by integration mode; any other mode logs nothing.
        when (args.mode) {
            IntegrationMode.CREDIT_CARD -> logEvent("NUBANK_FORM_CREDENTIAL_OPENED")
            IntegrationMode.ACCOUNT -> logEvent("NUCONTA_FORM_CREDENTIAL_OPENED")
            else -> {}
        }
    }

    override fun showDefaultLogo() {
        viewBinding.imageLogo.gone()
    }

    /**
     * Only hides the keyboard; runCatching swallows a failure if the activity is gone.
     */
    override fun showLoading() {
        runCatching {
            activity?.let {
                it.hideKeyboard()
            }
        }
    }

    /**
     * Reveals the CPF question and wires its field mask, error clearing and radio listener.
     */
    override fun onCpfMissing() {
        val cpfProvider = viewBinding.cpfProvider

        cpfProvider.contentItsYourCpf.visible()

        cpfProvider.inputCpf.addTextChangedListener(MaskedTextWatcher("###.###.###-##", viewBinding.cpfProvider.inputCpf))
        cpfProvider.inputCpf.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                clearCpfError()
            }
        })

        cpfProvider.radioGroup.setOnCheckedChangeListener { group, checkedId ->
            onCpfAnswerChanged(cpfProvider, group, checkedId)
        }
    }

    /**
     * Also serves as the tooltip's click action. Clearing the field makes the next info click pass
     * false to setCpfRequired.
     */
    override fun showCpfInput() {
        tooltip?.dismiss()
        tooltip = null
    }

    override fun showCpfConfirmError(@StringRes error: Int) {
        val provider = viewBinding.cpfProvider
        provider.inputLayoutCpf.error = getString(error)
        provider.inputLayoutCpf.setStartIconTintList(ContextCompat.getColorStateList(requireContext(), R.color.color_error))
        val scrollView = viewBinding.scrollView
        // The scroll is posted with a 300 ms delay, so it runs after the current layout pass has
        // placed the error text.
        scrollView.postDelayed({ scrollToEndAfterCpfError(scrollView) }, 300)
    }

    override fun showCpfError(@StringRes error: Int) {
        viewBinding.inputLayoutLogin.error = getString(error)
        viewBinding.inputLayoutLogin.setStartIconTintList(ContextCompat.getColorStateList(requireContext(), R.color.color_error))
    }

    /**
     * Storing the tooltip makes onInfoButtonClicked report true until showCpfInput clears it.
     */
    override fun hideCpfInput() {
        val newTooltip = Tooltip(viewBinding.labelInfoButton).apply {
            setBackgroundColor(R.color.color_secondary_budget)
            setText(getString(R.string.label_info_integration_credentials))
            setOnClick { showCpfInput() }
        }
        tooltip = newTooltip
        newTooltip.show()
    }

    /**
     * Any earlier dialog is dismissed before the new one is shown, so only one is tracked. The
     * builder may be null, which leaves the field null. runCatching hides failures when the
     * activity cannot show a dialog.
     */
    override fun showConnectingState() {
        val builder = DialogServices.createAnimatedDialogBuilder(
            requireActivity(),
            R.string.conectando_banco,
            R.raw.connecting_bank
        )
        runCatching {
            progressDialog?.dismiss()
            progressDialog = builder?.show()
        }
    }

    /**
     * Called by the presenter and by onDestroyView; clearing the field keeps later dismissals from
     * hitting a dead dialog.
     */
    override fun hideLoading() {
        runCatching {
            progressDialog?.dismiss()
            progressDialog = null
        }
    }

    override fun showErrorMessage(@StringRes message: Int) {
        runCatching {
            this.showToastResource(message)
        }
    }

    override fun showPasswordError(@StringRes error: Int) {
        viewBinding.inputLayoutPassword.error = getString(error)
        viewBinding.inputLayoutPassword.setStartIconTintList(ContextCompat.getColorStateList(requireContext(), R.color.color_error))
    }

    override fun showLogo(url: String) {
        viewBinding.imageLogo.run {
            ImageBindingAdapter.loadImage(this, url)
            this.visible()
        }
    }

    override fun onAuthenticated(auth: NubankAuthentication) {
        callback?.onNubankAuthenticated(auth)
    }

    /**
     * Any id other than the yes button, including the -1 that a cleared group reports, counts as
     * "no". A "no" shows the separate CPF field and scrolls it into view.
     */
    private fun onCpfAnswerChanged(dialog: CpfQuestionBinding, group: RadioGroup, checkId: Int) {
        cpfAnswer = checkId == R.id.radioButtonYes
        dialog.contentInformCpf.setVisible(!cpfAnswer!!)
        if (cpfAnswer == false) {
            val scrollView = viewBinding.scrollView
            scrollView.postDelayed({ scrollToEndAfterCpfAnswer(scrollView) }, 300)
        }
    }

    private fun onInfoButtonClicked() {
        // True while the tooltip is showing.
        presenter?.setCpfRequired(tooltip != null)
    }

    private fun onConnectClicked() {
        // Checks run in order. First, isUnlicensed blocks the connection with the sem_internet
        // message. Next, a visible CPF question without an answer blocks it. Only then is the
        // presenter called.
        if (requireContext().isUnlicensed()) {
            showErrorMessage(R.string.sem_internet)
        } else if (viewBinding.cpfProvider.contentItsYourCpf.isVisible() && cpfAnswer == null) {
            showErrorMessage(R.string.todos_campos_requerido)
        } else {
            val login = viewBinding.inputLogin.text?.toString()
            val password = viewBinding.inputPassword.text?.toString()
            // The CPF sent depends on the answer. Example: answer "no" with "111.222.333-44" typed
            // in the CPF field sends that text. Answer "yes", or a question never shown (null),
            // sends the login text again.
            val cpfList = if (cpfAnswer == false) {
                viewBinding.cpfProvider.inputCpf.text?.toString()
            } else {
                login
            }

            presenter?.connect(login, password, cpfList)
        }
    }

    /**
     * Resets the error and restores the normal icon tint that showCpfError changed.
     */
    fun clearLoginError() {
        viewBinding.inputLayoutLogin.error = null
        viewBinding.inputLayoutLogin.setStartIconTintList(ContextCompat.getColorStateList(requireContext(), R.color.color_icon))
    }

    /**
     * Unlike the other clear methods, this also disables the error area, removing the space it
     * reserved.
     */
    fun clearPasswordError() {
        viewBinding.inputLayoutPassword.isErrorEnabled = false
        viewBinding.inputLayoutPassword.error = null
        viewBinding.inputLayoutPassword.setStartIconTintList(ContextCompat.getColorStateList(requireContext(), R.color.color_icon))
    }

    /**
     * Undoes showCpfConfirmError; runs after every edit of the CPF field.
     */
    fun clearCpfError() {
        viewBinding.cpfProvider.run {
            inputLayoutCpf.error = null
            inputLayoutCpf.setStartIconTintList(ContextCompat.getColorStateList(requireContext(), R.color.color_icon))
        }

    }

    /**
     * Scrolling by the whole content height reaches the bottom, because NestedScrollView clamps
     * smoothScrollBy to its maximum scroll.
     */
    private fun scrollToEndAfterCpfAnswer(scrollView: NestedScrollView) {
        scrollView.smoothScrollBy(0, scrollView.getChildAt(0).height)
    }

    private fun scrollToEndAfterCpfError(scrollView: NestedScrollView) {
        scrollView.smoothScrollBy(0, scrollView.getChildAt(0).height)
    }
}
