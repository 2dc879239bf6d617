/*
 * Collects an email address and asks the host activity to send a password-recovery message for it.
 * The host must implement OnboardingSignInCallback, which onAttach enforces before any click can
 * reach it. The keyboard's send action and the recover button both end in onRecoverClick. That
 * method checks connectivity, then checks that the email is not empty, and shows a toast and stops
 * at the first check that fails.
 */
package app.onboarding2

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import app.extensions.hideKeyboard
import app.extensions.showToast
import app.extensions.showToastResource
import br.com.galdator.controller.R
import budget.BaseFragment
import java.io.InvalidClassException
import kotlinx.android.synthetic.main.fragment_recover_password.*
import util.keys.ConnectionChecker

class OnboardingRecoverPasswordFragment : BaseFragment() {

    private lateinit var callback: OnboardingSignInCallback
    override fun getLayoutId(): Int = R.layout.fragment_recover_password


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host does not implement the callback, attaching throws InvalidClassException, so
        // callback is always set once the view exists.
        callback = context as? OnboardingSignInCallback
            ?: throw InvalidClassException("OnboardingSignInCallback not implemented")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onRecoverClick(view: View) {
        hideKeyboard()
        // The offline check runs first, so an offline user sees only the connection toast, even
        // when the field is empty.
        if (ConnectionChecker(requireContext()).isOffline()) {
            showToastResource(R.string.sem_internet)
            return
        }

        val email = txtEmail.text?.toString()
        // Only an empty field is rejected here; the address format is not checked.
        if (email.isNullOrEmpty()) {
            showToastResource(R.string.campo_obrigatorio)
            return
        }

        callback.sendRecoveryEmail(email)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // For the send action this returns performClick's result, so the event counts as handled
        // when the click listener runs. Other actions return false, so the default handling still
        // applies.
        txtEmail.setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                btn_recover.performClick()
            } else {
                false
            }
        }
        btn_recover.setOnClickListener { onRecoverClick(it) }
    }
}
