/*
 * Screen for reconnecting a card or account login: it collects a masked login and a password,
 * passes them to a ReconnectAuthPresenter, and shows that presenter's callbacks as field errors,
 * toasts, a connecting dialog or a logo. The intent extras pick the target: parent type 0 selects
 * the card theme and title, any other value the account ones, and the parent id goes to the
 * presenter. A successful connection opens a success screen, and when that screen returns with the
 * matching request code this activity sets RESULT_OK and finishes. The presenter is attached in
 * onCreate after the layout is set and detached in onDestroy.
 */
package br.com.lanvato.integration.nubank.presentation.common.authentication.reconnect

import app.affiliate.DialogServices
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import base.ToolbarActivity
import br.com.galdator.controller.R
import br.com.lanvato.integration.nubank.data.NubankService
import app.util2.MaskedTextWatcher
import app.data.dao.TransactionDataAccess
import app.data.dao.AccountDataSource as CardDataSource
import app.database2.CapitalSqliteRepository
import app.database2.CreditCardDatabase
import app.ui.binding.LoginBinding
import viewbinding.ViewBindingDelegate as ActivityBindingDelegate
import app.extensions.hideKeyboard
import app.extensions.loadImage as setImage
import app.extensions.show
import app.extensions.showToastResource
import util.keys.ConnectionChecker
import org.koin.android.ext.android.getKoin
import nubank.reconnect.AuthPresenter
import nubank.reconnect.ReconnectAuthPresenter
import nubank.reconnect.ReconnectAuthView
import app.repository2.BankingInstitutionRepository
import app.text2.Tooltip
import app.ui3.gone

class NubankReconnectAuthActivity : ToolbarActivity(), ReconnectAuthView {
    /**
     * Loading dialog
     */
    private var loadingDialog: AlertDialog? = null
    /**
     * Only hides the keyboard; a throwaway View stands in when nothing has focus, so hideKeyboard
     * always gets a non-null view.
     */
    override fun showLoading() {
        this.hideKeyboard(currentFocus ?: View(this))
    }

    /**
     * Dismisses the info tooltip and clears the field, which is what onConnectClicked later reads
     * as "no tooltip shown".
     */
    override fun showProgress() {
        tooltipPopup?.dismiss()
        tooltipPopup = null

    }

    /**
     * Builds and shows the info tooltip on labelInfoButton and stores it in tooltipPopup; tapping
     * the tooltip calls showProgress, which dismisses it.
     */
    override fun hideProgress() {
        Tooltip(binding.labelInfoButton).apply {
            setBackgroundColor(R.color.color_secondary_budget)
            setText(getString(R.string.label_info_integration_credentials))
            setOnClick {
                showProgress()
            }
        }.also { tooltipPopup = it }.show()
        
    }

    /**
     * Only one connecting dialog is kept: any earlier one is dismissed before the new one is shown
     * and stored.
     */
    override fun showConnecting() {
        val builder = DialogServices.createAnimatedDialogBuilder(
            this,
            R.string.conectando_banco,
            R.raw.connecting_bank
        )
        // Exceptions thrown while dismissing or showing the dialog are caught and dropped, and a
        // null builder leaves loadingDialog null.
        runCatching {
            loadingDialog?.dismiss()
            loadingDialog = builder?.show()
        }
    }

    /**
     * Also called from onDestroy, so the dialog is closed when the activity goes away; failures
     * while dismissing are dropped.
     */
    override fun hideLoading() {
        runCatching {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    /**
     * The request code 1111 must match the check in onActivityResult for this activity to close
     * with RESULT_OK.
     */
    override fun showConnectionSuccess() {
        startActivityForResult(
            Intent(this, NubankReconnectAuthSuccessActivity::class.java),
            1111
        )
    }

    /**
     * Errors thrown while showing the toast are caught and dropped.
     */
    override fun showError(messageRes: Int) {
        runCatching {
            showToastResource(messageRes)
        }
    }

    /**
     * Hides the logo view instead of loading a default image into it.
     */
    override fun showDefaultLogo() {
        binding.imageLogo.gone()
    }

    override fun showLogo(url: String) {
        binding.imageLogo.setImage(url)
        binding.imageLogo.show()
    }

    /**
     * Sets the message and tints the start icon with the error color; onLoginChanged resets both
     * as soon as the user edits the field.
     */
    override fun showCpfError(messageRes: Int) {
        binding.inputLayoutLogin.error = getString(messageRes)
        binding.inputLayoutLogin.setStartIconTintList(
            ContextCompat.getColorStateList(
                this,
                R.color.color_error
            )
        )
    }

    override fun showPasswordError(messageRes: Int) {
        binding.inputLayoutPassword.error = getString(messageRes)
        binding.inputLayoutPassword.setStartIconTintList(
            ContextCompat.getColorStateList(
                this,
                R.color.color_error
            )
        )
    }

    /**
     * Resolved from Koin on first access, with no lock guarding that first initialization.
     */
    private val sharedPresenter: BankingInstitutionRepository by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<BankingInstitutionRepository>(BankingInstitutionRepository::class, null, null)
    }
    /**
     * Both data sources are singletons created lazily from this activity and first read when the
     * presenter is built in onCreate.
     */
    private val cardDao: CardDataSource by lazy { CreditCardDatabase.getInstance(this) }
    private val accountDao: TransactionDataAccess by lazy { CapitalSqliteRepository.getInstance(this) }
    /**
     * Nullable because it is built in onCreate after setContentView; every call goes through a
     * safe call.
     */
    private var presenter: AuthPresenter? = null
    private val binding: LoginBinding by ActivityBindingDelegate.create(LoginBinding::class.java)
    /**
     * Non-null only while the info tooltip is shown; hideProgress sets it and showProgress clears
     * it.
     */
    private var tooltipPopup: Tooltip? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // setTheme must run before super.onCreate for the theme to apply; type 0, which is also
        // the default when the extra is missing, selects the card theme.
        val themeId =
            if (parentType == 0)
                R.style.Lanvato_DayNight_Card
            else R.style.Lanvato_DayNight
        setTheme(themeId)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nubank_reconnect)
        setToolbar(binding.toolbar)
        supportActionBar?.setTitle(R.string.integracao_automatica)
        supportActionBar?.setDisplayHomeAsUpEnabled(true);
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_left_outlined);
        binding.labelTitle.setText(
            if (parentType == 0)
                getString(R.string.reconectar_cartao)
            else getString(R.string.reconectar_conta)
        )
        // Must run after setContentView because init may call back into views on binding.
        presenter = ReconnectAuthPresenter(
            parentId = parentId,
            reconnectType = parentType,
            cardDAO = cardDao,
            accountDAO = accountDao,
            nubankService = NubankService,
            connection = ConnectionChecker(this),
            bankingInstitutionRepository = sharedPresenter
        )
        // The view is attached before init so that anything init reports can reach this activity.
        presenter?.attachView(this)
        presenter?.init()
        // The info button does not connect; it reports to the presenter whether the tooltip is
        // currently shown.
        binding.labelInfoButton.setOnClickListener(this::onConnectClicked)
        // The mask watcher is added first, so it handles each edit before the error-clearing
        // watcher below.
        binding.inputLogin.addTextChangedListener(
            MaskedTextWatcher(
                "###.###.###-##",
                binding.inputLogin
            )
        )
        // Any change to the login clears its error state; the other two callbacks are required by
        // TextWatcher and do nothing.
        binding.inputLogin.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    onLoginChanged()
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            }
        )
        // Any change to the password clears its error state in the same way.
        binding.inputPassword.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    onPasswordChanged()
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            }
        )
        binding.buttonPositive.setOnClickListener(this::onSubmitClicked)
    }

    /**
     * For the toolbar up button this goes back, then still returns whatever the superclass returns
     * for the item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            super.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
    /**
     * The presenter is detached before the dialog is dismissed, so no presenter callbacks reach
     * the activity during teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
        hideLoading()
    }
    /**
     * Fired when the login input changed its value
     */
    fun onLoginChanged() {
        // Resets both the error text and the icon tint that showCpfError set.
        binding.inputLayoutLogin.error = null
        binding.inputLayoutLogin.setStartIconTintList(
            ContextCompat.getColorStateList(
                this,
                R.color.color_icon
            )
        )
    }

    /**
     * Fired when the password input changed its value
     */
    fun onPasswordChanged() {
        // Unlike the login field, this also turns off error display for the layout, not just the
        // message.
        binding.inputLayoutPassword.isErrorEnabled = false
        binding.inputLayoutPassword.error = null
        binding.inputLayoutPassword.setStartIconTintList(
            ContextCompat.getColorStateList(
                this,
                R.color.color_icon
            )
        )
    }

    /**
     * tooltipPopup != null is true only between hideProgress and the next showProgress.
     */
    private fun onConnectClicked(view: View) {
        presenter?.setProgressVisible(tooltipPopup != null)
    }

    /**
     * Fired when the submit button is clicked on
     */
    private fun onSubmitClicked(view: View) {
        // Null texts become empty strings, so authenticate always gets two non-null values and
        // validation is left to the presenter.
        val login = binding.inputLogin.text?.toString()
        val password = binding.inputPassword.text?.toString()
        presenter?.authenticate(login.orEmpty(), password.orEmpty())
    }

    /**
     * Any result from the success screen, whatever its resultCode, closes this screen and reports
     * RESULT_OK to the caller.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1111){
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
    /**
     * Callers should build the launch intent here so that both extras use the keys read by
     * parentId and parentType.
     */
    companion object IntentFactory {
        const val EXTRA_PARENT_ID = "EXTRA_PARENT_ID"
        const val EXTRA_PARENT_TYPE = "EXTRA_PARENT_TYPE"

        /**
         * A null parentId is stored as is; the parentId getter turns it into an empty string.
         */
        @JvmStatic
        fun createIntent(
            context: Context,
            parentType: Int,
            parentId: String?,
        ): Intent {
            val intent = Intent(context, NubankReconnectAuthActivity::class.java)
            intent.putExtra(EXTRA_PARENT_TYPE, parentType)
            intent.putExtra(EXTRA_PARENT_ID, parentId)
            return intent
        }

    }
    /**
     * Read from the intent on each access; a missing id gives an empty string rather than null.
     */
    private val parentId get() = intent.getStringExtra(EXTRA_PARENT_ID).orEmpty()
    /**
     * Defaults to 0 when the extra is missing, which the screen treats as the card case.
     */
    private val parentType get() = intent.getIntExtra(EXTRA_PARENT_TYPE, 0)
}
