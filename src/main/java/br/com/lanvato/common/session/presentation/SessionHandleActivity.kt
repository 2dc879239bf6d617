/*
 * Shows a sheet that cannot be cancelled when the view model reports a session state, and sends
 * the user to re-authentication from it. onCreate subscribes to the state before asking the view
 * model for the user's email. Confirming starts the authentication activity, looked up by its
 * class name, with reauth navigation values. Hiding the sheet finishes this activity.
 */
package br.com.lanvato.common.session.presentation

import app.tracking.AnalyticsTrack
import android.content.Intent
import android.os.Bundle
import app.navigation4.NavigationValues
import app.sessionhandle.SessionHandleFragment
import app.sessionhandle.SessionHandleViewModel
import app.sessionhandle.SessionHandleViewState
import bottomsheet.AlertBottomSheetFragment
import base.ToolbarActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import reauth.ReauthSessionExpiredEvent

class SessionHandleActivity : ToolbarActivity(), AlertBottomSheetFragment.ConfirmListener {
    private val viewModel: SessionHandleViewModel by viewModel()
    private val controller by inject<AnalyticsTrack>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The observer is tied to this activity's lifecycle, so LiveData delivers state only while
        // the activity is at least started.
        observeSessionState()
        viewModel.getUserEmail()
    }

    private fun observeSessionState() {
        viewModel.state.observe(this, ::onSessionState)
    }

    private fun onSessionState(state: SessionHandleViewState) {
        // A state emission shows the sheet and tracks one expired-session event, unless the sheet is already shown.
        if (supportFragmentManager.findFragmentByTag(SessionHandleFragment::class.simpleName) != null) return
        showSessionDialog(state.emailValue)
        controller.track(event = ReauthSessionExpiredEvent)
    }

    private fun showSessionDialog(email: String) {
        val dialog = SessionHandleFragment.newInstance(email)
        // Back press and outside touches cannot dismiss the sheet, so it closes only through its
        // own actions.
        dialog.isCancelable = false
        dialog.show(supportFragmentManager, SessionHandleFragment::class.simpleName)
    }

    override fun onConfirm() {
        // Uses an empty email if no state has been emitted yet.
        val email = viewModel.state.value?.emailValue.orEmpty()
        val navigationValues = NavigationValues(isReauth = true, userEmail = email)
        val intent = Intent()
            .setClassName(this, "br.com.lanvato.authentication.presentation.home.LanvatoAuthenticationActivity")
        intent.putExtra("NAVIGATION_INFO", navigationValues)
        startActivity(intent)
    }

    override fun onSheetHidden() {
        // Any hide of the sheet ends this activity, including a hide that follows confirm.
        finish()
    }

    override fun onSheetExpanded() {
    }
}
