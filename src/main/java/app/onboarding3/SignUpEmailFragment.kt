/*
 * Collects an email address for a name given through newInstance, checks it, and passes both to
 * the host through callback.onEmailCredentialsEntered. onViewCreated connects the save button and
 * the keyboard's next action to submitForm. It also clears the field's error as soon as the text
 * changes and focuses the field with the keyboard open. A SupervisorJob on the main dispatcher
 * backs the fragment's coroutine scope and is cancelled in onDestroyView.
 */
package app.onboarding3

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import br.com.galdator.controller.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.extensions.showKeyboard
import app.extensions.showToastResource
import app.ui3.isNotValidEmail
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

class SignUpEmailFragment : OnboardingBaseFragment(), CoroutineScope {

    /**
     * Cancelled in onDestroyView, which ends any coroutine launched in this scope together with
     * the view.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext = job + Dispatchers.Main

    companion object {
        /**
         * The name goes into the arguments bundle under ARG_NAME, so it is still there when the
         * system recreates the fragment.
         */
        fun newInstance(name: String): SignUpEmailFragment {
            val fragment = SignUpEmailFragment()
            val args = Bundle().apply {
                putString("ARG_NAME", name)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<FloatingActionButton>(R.id.btn_save).setOnClickListener {
            submitForm()
        }

        requireView().findViewById<TextInputEditText>(R.id.inputEmail).apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    requireView().findViewById<TextInputLayout>(R.id.custom_onboarding_email_lt).apply {
                        // The layout is only changed while an error is showing, so plain typing
                        // leaves it alone.
                        if (isErrorEnabled) {
                            isErrorEnabled = false
                            error = null
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    // no-op
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // no-op
                }

            })

            setOnEditorActionListener { _, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // performClick returns true when a click listener ran, which tells the editor
                    // the action was consumed. Any other action returns false and keeps the
                    // default handling.
                    return@setOnEditorActionListener requireView().findViewById<FloatingActionButton>(R.id.btn_save).performClick()
                }
                else
                    return@setOnEditorActionListener false
            }

            requestFocus()
            requireContext().showKeyboard(this)
        }
    }

    /**
     * The checks run in order and stop at the first failure: an empty email shows the
     * required-field error, a malformed one shows the invalid-email error, and a missing name
     * shows a generic toast. The callback gets the name and email only when all three checks pass.
     */
    fun submitForm() {
        val email = requireView().findViewById<TextInputEditText>(R.id.inputEmail).text?.toString()
        if (email.isNullOrEmpty()) {
            requireView().findViewById<TextInputLayout>(R.id.custom_onboarding_email_lt).apply {
                isErrorEnabled = true
                error = getString(R.string.campo_obrigatorio)
            }
            return
        }

        if (email.isNotValidEmail()) {
            requireView().findViewById<TextInputLayout>(R.id.custom_onboarding_email_lt).apply {
                isErrorEnabled = true
                error = getString(R.string.campo_email_invalido)
            }
            return
        }

        val name: String? = arguments?.getString("ARG_NAME")
        // The name cannot be edited on this screen, so a missing one is reported by toast rather
        // than as a field error.
        if (name.isNullOrEmpty()) {
            this@SignUpEmailFragment.showToastResource(R.string.erro_default)
            return
        }

        callback.onEmailCredentialsEntered(
            name = name,
            email = email
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        job.cancel()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_sign_up_email_form
    }
}
