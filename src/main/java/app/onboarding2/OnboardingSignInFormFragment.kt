/*
 * Shows the email-and-password sign-in form and hands valid input to the host through
 * OnboardingSignInCallback.signInWithCredentials. When the view is created, a coroutine waits
 * briefly, fills the email from an optional Credential hint in the arguments, and then focuses a
 * field and opens the keyboard. onSignInClick validates the input and shows errors on the text
 * input layouts. Two text watchers clear those errors on the next edit. The options menu's
 * forgot-password item hands navigation to the host through navigateToNext.
 */
package app.onboarding2

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.accessibility.AccessibilityManager
import app.extensions.hideKeyboard
import app.extensions.showKeyboard
import app.extensions.showToast
import app.extensions.showToastResource
import app.ui3.isNotValidEmail
import br.com.galdator.controller.R
import budget.BaseFragment
import com.google.android.gms.auth.api.credentials.Credential
import java.io.InvalidClassException
import kotlin.coroutines.CoroutineContext
import kotlinx.android.synthetic.main.fragment_sign_in_form.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import util.keys.ConnectionChecker

/**
 * Coroutines run on the main thread under a SupervisorJob whose children are cancelled when the
 * view is destroyed.
 */
class OnboardingSignInFormFragment : BaseFragment(), CoroutineScope {

    private lateinit var callback: OnboardingSignInCallback
    private val job = SupervisorJob()
    /**
     * Only the children of job are cancelled in onDestroyView, not the job itself, so the scope
     * can still launch if the view is created again.
     */
    override val coroutineContext: CoroutineContext = job + Dispatchers.Main
    override fun getLayoutId(): Int = R.layout.fragment_sign_in_form

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = context as? OnboardingSignInCallback
            ?: throw InvalidClassException("OnboardingSignInCallback not implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onDestroyView() {
        // Cancelling before super stops the pending focus coroutine from touching the synthetic
        // view references after the view is destroyed.
        job.cancelChildren()
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_signin_form, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_item_forgotpassowrd) {
            // The super result is still returned, so this item is not reported as consumed here.
            callback.navigateToNext()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun isTouchExplorationEnabled(): Boolean {
        // If the accessibility service cannot be obtained, this returns true, so the longer focus
        // delay is used.
        val am = (requireContext().getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager) ?: return true
        return am.isEnabled && am.isTouchExplorationEnabled
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Focus the field later when touch exploration is active
        val delayMs = if (isTouchExplorationEnabled()) 2500L else 300L
        // This is null when no arguments exist or the key is absent; in that case the email field
        // gets focus instead of the password field.
        val credentials = arguments?.getParcelable<Credential>("EXTRA_SIGNIN_HINTS")
        launch {
            delay(delayMs)
            // Only an empty field is filled, so text the user typed during the delay, or text
            // restored by the view, is kept.
            if (txtEmail.text.isNullOrEmpty()) txtEmail.setText(credentials?.id)
            if (credentials != null) {
                txtPassword.requestFocus()
                requireContext().showKeyboard(txtPassword)
            } else {
                txtEmail.requestFocus()
                requireContext().showKeyboard(txtEmail)
            }
        }

        txtEmail.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Clears the error set by onSignInClick on the next edit, only when tilEmail.isErrorEnabled
                // holds.
                if (tilEmail.isErrorEnabled) {
                    tilEmail.isErrorEnabled = false
                    tilEmail.error = null
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Same pattern as the email watcher: an edit clears the password error that onSignInClick
        // set.
        txtPassword.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (tilPassword.isErrorEnabled) {
                    tilPassword.isErrorEnabled = false
                    tilPassword.error = null
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        btn_signin.setOnClickListener { onSignInClick(it) }
    }

    /**
     * Checks run in this order: connectivity, email empty, email format, password empty, password
     * length. The first failure shows its error and returns, so at most one field error is set per
     * click. Example: with a valid email and the password "abc", only the minimum-length error
     * appears.
     */
    private fun onSignInClick(view: View) {
        hideKeyboard()
        if (ConnectionChecker(requireContext()).isOffline()) {
            showToastResource(R.string.sem_internet)
            return
        }

        val email = txtEmail.text?.toString()
        if (email.isNullOrEmpty()) {
            tilEmail.isErrorEnabled = true
            tilEmail.error = getString(R.string.campo_obrigatorio)
            return
        } else if (email.isNotValidEmail()) {
            tilEmail.isErrorEnabled = true
            tilEmail.error = getString(R.string.campo_email_invalido)
            return
        }

        val password = txtPassword.text?.toString()
        if (password.isNullOrEmpty()) {
            tilPassword.isErrorEnabled = true
            tilPassword.error = getString(R.string.campo_obrigatorio)
            return
        } else if (password.length < 6) {
            tilPassword.isErrorEnabled = true
            tilPassword.error = getString(R.string.campo_senha_informe_minimo)
            return
        }

        callback.signInWithCredentials(email, password)
    }
}
