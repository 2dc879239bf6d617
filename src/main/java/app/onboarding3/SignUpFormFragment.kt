/*
 * Each of the three fields gets its own watcher, which clears that field's error as soon as it is
 * edited. After creation, a coroutine waits 200 ms, then focuses the name field and opens the
 * keyboard. submitForm checks, in order: name present, email present, email format, password
 * present, and a password length of at least 6. It stops at the first failure and marks only that
 * field's layout. The job behind this screen's coroutines outlives each view, and only its
 * children are tied to the view's lifetime.
 */
package app.onboarding3

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.extensions.hideKeyboard
import app.extensions.showKeyboard
import app.res.ViewIds.emailInput
import app.res.ViewIds.emailLayout
import app.res.ViewIds.fab
import app.res.ViewIds.inputName
import app.res.ViewIds.nameLayout
import app.res.ViewIds.passwordInput
import app.res.ViewIds.passwordLayout
import app.ui3.isNotValidEmail
import br.com.galdator.controller.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Collects name, email and password on one screen and passes them to callback.onSocialCredentialsReceived only when
 * every check passes.
 */
class SignUpFormFragment : OnboardingBaseFragment(), CoroutineScope {

    /**
     * Its children are cancelled in onDestroyView, which stops the delayed focus below before it
     * calls requireView on a destroyed view.
     */
    private val job: Job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun getLayoutId() = R.layout.fragment_sign_up_form

    override fun onDestroyView() {
        super.onDestroyView()
        // cancelChildren leaves the job itself active, so a later onViewCreated on the same
        // fragment instance can still launch the focus coroutine. After cancel, new launches would
        // start already cancelled.
        job.cancelChildren()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<FloatingActionButton>(fab).setOnClickListener(::onFabClick)

        // The three watchers differ only in which layout they clear. Each clears only when an
        // error is enabled, so ordinary typing leaves the layout untouched.
        requireView().findViewById<TextInputEditText>(inputName).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<TextInputLayout>(nameLayout).run {
                    if (isErrorEnabled) {
                        isErrorEnabled = false
                        error = null
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        requireView().findViewById<TextInputEditText>(emailInput).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<TextInputLayout>(emailLayout).run {
                    if (isErrorEnabled) {
                        isErrorEnabled = false
                        error = null
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        requireView().findViewById<TextInputEditText>(passwordInput).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<TextInputLayout>(passwordLayout).run {
                    if (isErrorEnabled) {
                        isErrorEnabled = false
                        error = null
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // The coroutine runs on Dispatchers.Main from coroutineContext, so the focus and keyboard
        // calls happen on the UI thread.
        launch {
            delay(200)

            requireView().findViewById<TextInputEditText>(inputName).run {
                requestFocus()
                requireContext().showKeyboard(this)
            }
        }
    }

    private fun onFabClick(view: View) {
        submitForm()
    }

    fun submitForm() {
        // The keyboard is hidden before any check, so it closes whether or not the form passes.
        hideKeyboard()

        val name = requireView().findViewById<TextInputEditText>(inputName).text?.toString()
        // The checks stop at the first failure. With an empty name and a malformed email, only the
        // name layout shows an error, and the email is not checked at all.
        if (name.isNullOrEmpty()) {
            requireView().findViewById<TextInputLayout>(nameLayout).run {
                isErrorEnabled = true
                error = getString(R.string.campo_obrigatorio)
            }

            return
        }

        val email = requireView().findViewById<TextInputEditText>(emailInput).text?.toString()
        if (email.isNullOrEmpty()) {
            requireView().findViewById<TextInputLayout>(emailLayout).run {
                isErrorEnabled = true
                error = getString(R.string.campo_obrigatorio)
            }

            return
        }

        // This runs only on non-empty text, so an empty email gets the required-field message, not
        // the invalid-format one.
        if (email.isNotValidEmail()) {
            requireView().findViewById<TextInputLayout>(emailLayout).run {
                isErrorEnabled = true
                error = getString(R.string.campo_email_invalido)
            }

            return
        }

        val password = requireView().findViewById<TextInputEditText>(passwordInput).text?.toString()
        if (password.isNullOrEmpty()) {
            requireView().findViewById<TextInputLayout>(passwordLayout).run {
                isErrorEnabled = true
                error = getString(R.string.campo_obrigatorio)
            }

            return
        }

        // Only length is checked here, with no character-class rule. "12345" gets the
        // minimum-length message and "123456" passes.
        if (password.length < 6) {
            requireView().findViewById<TextInputLayout>(passwordLayout).run {
                isErrorEnabled = true
                error = getString(R.string.campo_senha_informe_minimo)
            }

            return
        }

        // name, email and password are non-null here, because each isNullOrEmpty check above
        // returned early on null.
        callback.onSocialCredentialsReceived(name, email, password)
    }
}
