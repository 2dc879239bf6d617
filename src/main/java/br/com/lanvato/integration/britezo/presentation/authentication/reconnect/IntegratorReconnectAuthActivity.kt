/*
 * Runs a reconnection screen for one existing authentication, identified by an id and a bank taken
 * from navigation arguments. A Koin view model built lazily from those arguments publishes state
 * and events. State switches a single loading dialog on or off and fills a field list. Events show
 * a toast, a blocking alert that closes the screen, a tooltip that toggles, or a success screen.
 * When that success screen returns under request code 1001, this activity sets RESULT_OK and
 * finishes. onPause removes both the tooltip and the loading dialog.
 */
package br.com.lanvato.integration.britezo.presentation.authentication.reconnect

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.navigation.navArgs
import base.ToolbarActivity
import app.binding2.ActivityBindingProperty
import br.com.galdator.controller.R
import app.ui.binding.ActivityIntegratorReconnectBinding
import br.com.lanvato.integration.nubank.presentation.common.authentication.reconnect.NubankReconnectAuthSuccessActivity
import app.dialog.LottieDialog
import app.extensions.showToastResource
import ui.form.FieldAdapter
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import app.integration.reconnect.IntegratorReconnectAuthViewState
import app.integration.reconnect.ReconnectAuthArgs
import app.integration.reconnect.ReconnectAuthViewModel
import app.integration.reconnect.ReconnectEvent
import app.affiliate.DialogServices
import app.text2.Tooltip

class IntegratorReconnectAuthActivity : ToolbarActivity() {

    /**
     * Holds the one loading dialog on screen, if any; showLoadingDialog replaces it and hideDialog
     * clears it.
     */
    private var loadingDialog: AlertDialog? = null

    private val args: ReconnectAuthArgs by navArgs()

    private val adapter = FieldAdapter()

    private val viewModel: ReconnectAuthViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<ReconnectAuthViewModel>(
            parameters = {
                parametersOf(
                    args.argAuthenticationId,
                    args.argIntegrationBank
                )
            }
        )
    }

    private val viewBinding: ActivityIntegratorReconnectBinding by ActivityBindingProperty<ActivityIntegratorReconnectBinding>(R.layout.activity_integrator_reconnect)

    /**
     * Non-null means a tooltip is currently shown; toggleInfoMessage uses this as its on/off flag.
     */
    private var infoMessage: Tooltip? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The root must be set as content before setupBinding and setupToolbar use views from the
        // binding.
        setContentView(viewBinding.root)

        setupBinding()
        setupToolbar()
        observeViewModel()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home shows the close icon set in setupToolbar and finishes the screen; super is still
        // called either way.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setupBinding() {
        viewBinding.lifecycleOwner = this
        viewBinding.setViewModel(viewModel)
        viewBinding.actionBar.list.adapter = adapter
        // Applies the pending binding values immediately instead of on the next frame.
        viewBinding.executePendingBindings()
    }

    private fun setupToolbar() {

        setToolbar(viewBinding.toolbar)
        actionBarController?.setTitle(R.string.integracao_automatica)
        actionBarController?.setDisplayHomeAsUpEnabled(true)
        actionBarController?.setHomeAsUpIndicator(R.drawable.ic_close_outlined)
    }

    private fun observeViewModel() {
        viewModel.events.observe(this, ::handleEvent)
        viewModel.state.observe(this, ::handleState)
    }

    private fun handleEvent(event: ReconnectEvent) = when (event) {
        is ReconnectEvent.DefaultError -> showToastResource(event.messageResId)
        is ReconnectEvent.ErrorMessage -> showAlertDialog(event.messageResId)
        is ReconnectEvent.InfoMessage -> toggleInfoMessage(event.messageResId)
        is ReconnectEvent.CloseEvent -> {

            // The request code 1001 is the one checked in onActivityResult.
            startActivityForResult(
                Intent(this, NubankReconnectAuthSuccessActivity::class.java), 1001
            )
        }
    }

    private fun handleState(state: IntegratorReconnectAuthViewState) {

        // Every state either shows a loading dialog, replacing any existing one, or hides it, so
        // repeated connecting states do not stack dialogs.
        if (state.isConnecting) showLoadingDialog()
        else hideDialog()

        adapter.submitList(state.fields)
    }

    private fun showLoadingDialog() {

        val builder = DialogServices.createAnimatedDialogBuilder(
            activity = this,
            title = R.string.conectando_banco,
            animation = R.raw.connecting_bank
        )

        // The previous dialog is dismissed before the new one is shown; if the builder is null,
        // loadingDialog becomes null. Any exception from show is caught and dropped.
        runCatching {
            loadingDialog?.dismiss()
            loadingDialog = builder?.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any result code from the success screen, not only OK, leads to RESULT_OK and closes this
        // screen.
        if (requestCode == 1001) {
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // Clears the tooltip and the loading dialog so that neither remains once the activity
        // pauses.
        dismissInfoMessage()
        hideDialog()
    }

    private fun showInfoMessage(@StringRes messageRes: Int) {

        val anchor = viewBinding.actionBar.label
        infoMessage = Tooltip(anchor).apply {
            setBackgroundColor(R.color.color_secondary_budget)
            setText(getString(messageRes))
        }

        infoMessage?.show()
    }

    private fun toggleInfoMessage(@StringRes messageRes: Int) {

        // A second InfoMessage event hides the open tooltip and does not show the new message.
        if (infoMessage != null)
            dismissInfoMessage()
        else
            showInfoMessage(messageRes)
    }

    private fun dismissInfoMessage() {
        infoMessage?.dismiss()
        infoMessage = null
    }

    private fun showAlertDialog(@StringRes messageRes: Int) {
        // The dialog cannot be cancelled, so the positive button is the only way out, and that
        // button also closes the activity.
        LottieDialog().setImage(R.drawable.img_attention_graphic_smartphone_app)
            .setTitle(messageRes)
            .setDialogCancelable(false)
            .setPositiveButton(R.string.entendi, object : LottieDialog.PositiveListener {
                override fun onClick(lanvatoAlertDialog: LottieDialog) {
                    lanvatoAlertDialog.dismiss()
                    finish()
                }
            })
            .show(supportFragmentManager, null)
    }

    /**
     * Resetting the reference to null lets the next showLoadingDialog start clean and makes
     * repeated calls harmless.
     */
    private fun hideDialog() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }
}
