/*
 * Routes events from an EventViewModel to the authentication screen. The activity binds the view
 * model to its layout and observes its events. For either event, it starts
 * LanvatoAuthenticationActivity with a new ViewSetup. The username and email are copied from any
 * ViewSetup this activity received under SETUP_DATA_KEY, and the same key carries the new setup
 * forward.
 */
package br.com.lanvato.authentication.presentation.gympass

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import app.base.ViewBindingActivity
import br.com.lanvato.authentication.presentation.home.LanvatoAuthenticationActivity
import databinding.GympassBinding
import app.event.EventViewModel
import app.event.ViewEvent
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.setup.ViewSetup

internal class GympassActivity :  ViewBindingActivity<GympassBinding>() {

    private val viewModel by viewModel<EventViewModel>()

    override fun inflateBinding(layoutInflater: LayoutInflater): GympassBinding {
        return GympassBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.viewModel = viewModel
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.events.observe(this, ::handleState)
    }

    /**
     * This returns null when the extra is absent or is not a ViewSetup, and the username and email
     * passed on are then null.
     */
    private fun getSetupData(): ViewSetup? {
        return intent.getParcelableExtra<Parcelable>(SETUP_DATA_KEY) as? ViewSetup
    }

    private fun openSignUp() {
        openAuthentication(isLogin = true)
    }

    private fun openLogin() {
        openAuthentication(isLogin = false)
    }

    private fun openAuthentication(isLogin: Boolean) {
        val username = getSetupData()?.username
        val email = getSetupData()?.email
        // The first flag is always true on this path, and only the second flag varies with the
        // caller.
        val setup = ViewSetup(true, isLogin, email, username)

        val intent = Intent(this, LanvatoAuthenticationActivity::class.java).apply {
            putExtra(SETUP_DATA_KEY, setup)
        }
        // A negative request code means the started activity returns no result to this one.
        startActivityForResult(intent, -1, null)
    }

    private fun handleState(event: ViewEvent) {
        when (event) {
            ViewEvent.Open -> openLogin()
            ViewEvent.Close -> openSignUp()
        }
    }

    companion object {

        const val SETUP_DATA_KEY = "SETUP_DATA"

    }

}
