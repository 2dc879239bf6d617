/*
 * Takes the password for a sign-up whose name and email arrive as arguments from newInstance, and
 * passes all three to callback.onSocialCredentialsReceived. The password is checked twice: once as
 * the user types (onPassword) and again when they submit. Views are reached through a binding that
 * onCreateView creates and stores in _binding. On submit, the checks run in order: empty password,
 * weak password, missing name, missing email. The first failure stops the submit with an error or
 * a toast.
 */
package app.onboarding3

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.extensions.hideKeyboard
import app.extensions.logEvent
import app.extensions.setupTermsLinks
import app.extensions.showToastResource
import app.ui.binding.SignUpPasswordFormBinding
import br.com.galdator.controller.R

class PasswordFormFragment : OnboardingBaseFragment() {

    private var _binding: SignUpPasswordFormBinding? = null
    /**
     * The !! throws if this is read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!

    override fun getLayoutId(): Int {
        return R.layout.fragment_sign_up_password_form
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The base call's return value is dropped. binding.root is the view the fragment actually
        // uses.
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = SignUpPasswordFormBinding.inflateSignUpPasswordForm(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.actionButton.setOnClickListener(::onSubmitClick)

        binding.passwordInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let(::onPassword)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        requireContext().setupTermsLinks(binding.termsText)
        hideKeyboard()
    }

    private fun onSubmitClick(view: View) {
        submitPassword()
    }

    fun submitPassword() {
        // This runs before any check, so the keyboard closes even when the submit fails.
        hideKeyboard()

        val password = binding.passwordInput.text?.toString()
        if (password.isNullOrEmpty()) {
            binding.passwordLayout.isErrorEnabled = true
            binding.passwordLayout.error = getString(R.string.campo_obrigatorio)
            return
        }

        if (!isStrongPassword(password)) {
            binding.passwordLayout.isErrorEnabled = true
            binding.passwordLayout.error = getString(R.string.weak_password_warning)
            showToastResource(R.string.weak_password_warning)
            return
        }

        // The keys must match the ones newInstance writes. A fragment built without those
        // arguments gets the generic error toast here.
        val name = arguments?.getString("ARG_NAME")
        if (name.isNullOrEmpty()) {
            showToastResource(R.string.erro_default)
            return
        }

        val email = arguments?.getString("ARG_EMAIL")
        if (email.isNullOrEmpty()) {
            showToastResource(R.string.erro_default)
            return
        }

        // The event is logged only after every check has passed, just before the callback.
        logEvent("SIGN_IN_UP_PREENCHEU_SENHA")
        callback.onSocialCredentialsReceived(name, email, password)
    }

    private fun onPassword(password: Editable) {
        // Below 6 characters any warning is cleared, so "abc" shows nothing. Lengths 6 and 7
        // always get the warning, because the pattern needs at least 8: "Ab1!xy" is flagged even
        // though it has every character class.
        if (password.length >= 6) {
            if (!isStrongPassword(password)) {
                binding.passwordLayout.run {
                    isErrorEnabled = true
                    error = getString(R.string.weak_password_warning)
                }
            } else resetPasswordError()
        } else resetPasswordError()
    }

    private fun resetPasswordError() {
        binding.passwordLayout.run {
            isErrorEnabled = false
            error = null
        }
    }

    private fun isStrongPassword(password: CharSequence): Boolean {
        // The lookaheads require at least one digit, one lowercase letter, one uppercase letter,
        // and one non-word character or underscore, across 8 or more characters. "Abcdef1!"
        // matches. "abcdef1!" fails because it has no uppercase letter.
        val pattern = """^(?=.*\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[\W_])[a-zA-Z0-9\W_]{8,}$"""
        return Regex(pattern).matches(password)
    }

    companion object {
        fun newInstance(name: String, email: String): PasswordFormFragment {
            val fragment = PasswordFormFragment()
            val args = Bundle()
            args.putString("ARG_NAME", name)
            args.putString("ARG_EMAIL", email)
            fragment.arguments = args
            return fragment
        }
    }
}
