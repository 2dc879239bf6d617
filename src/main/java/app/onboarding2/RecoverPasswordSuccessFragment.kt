/*
 * Shows the address a recovery email went to and lets the user resend it or return to sign-in. The
 * address arrives through the arguments bundle built by newInstance and is read in onViewCreated.
 * Both click handlers forward to the host's OnboardingSignInCallback, which is captured in
 * onAttach.
 */
package app.onboarding2

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.res.ViewIds
import br.com.galdator.controller.R
import budget.BaseFragment
import java.io.InvalidClassException

class RecoverPasswordSuccessFragment : BaseFragment() {

    private val layoutId =
        R.layout.fragment_recover_password_success

    private lateinit var callback: OnboardingSignInCallback
    private var email: String? = null

    override fun getLayoutId(): Int = layoutId

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attachment fails with InvalidClassException when the host does not implement the
        // callback, so the handlers can use the lateinit field without a check.
        if (context is OnboardingSignInCallback) callback = context else throw InvalidClassException("OnboardingSignInCallback not implemented")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        email = arguments?.getString(ARG_EMAIL)

        requireView().findViewById<AppCompatTextView>(ViewIds.textEmail).text = email

        requireView().findViewById<AppCompatTextView>(ViewIds.textResendEmail).setOnClickListener(::onResendEmailClick)
        requireView().findViewById<AppCompatTextView>(ViewIds.textBackToSignIn).setOnClickListener(::onLoginClick)
    }

    private fun onResendEmailClick(view: View) {
        // A missing or empty address makes resend do nothing, which also keeps the !! below from
        // throwing.
        if(email.isNullOrEmpty()) {
            return
        }

        callback.sendRecoveryEmail(email!!)
    }

    private fun onLoginClick(view: View) {
        callback.navigateToSignIn()
    }

    companion object {
        private const val ARG_EMAIL = "ARG_EMAIL"

        fun newInstance(email: String) =
            RecoverPasswordSuccessFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_EMAIL, email)
                }
            }
    }
}
