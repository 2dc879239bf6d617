/*
 * Shows a sign-up screen with email, Facebook, Apple, Google and "others" buttons, each passing
 * its click to the host activity through OnboardingSignUpCallback. The callback is bound in
 * onAttach, so the listeners registered in onViewCreated can use it. onCreate turns on the options
 * menu, whose sign-in item starts OnboardingSignInActivity directly. Unlike the all-providers
 * screen, this one always labels and wires the Apple button, with no OnboardingConfig check.
 */
package app.onboarding3

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import br.com.galdator.controller.R
import br.com.lanvato.onboarding.signin.OnboardingSignInActivity
import app.onboarding.OnboardingConfig
import app.ui3.orStringRes
import app.settings.AppSettings
import app.extensions.EmptyIntentConfigurator
import app.extensions.setupTermsLinks
import budget.BaseFragment
import com.google.android.material.button.MaterialButton
import java.io.InvalidClassException

class SignUpFragment : BaseFragment() {

    /**
     * Assigned in onAttach; using it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var callback: OnboardingSignUpCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws when the host activity does not implement the callback, so the fragment cannot
        // attach to a host without it.
        callback =
            (context as? OnboardingSignUpCallback) ?: throw InvalidClassException("OnboardingSignUpCallback not implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The menu callbacks below are only called with this flag set. Loading the settings needs
        // a context, which requireContext provides once the fragment is attached.
        setHasOptionsMenu(true)
        AppSettings.loadSettings(requireContext())
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_onboarding_credential, menu)
        // Only the sign-in item of the credential menu is shown, with its title from orStringRes
        // using OnboardingConfig.signInText and R.string.entrar.
        menu.findItem(R.id.menu_item_signin).title = requireContext().orStringRes(OnboardingConfig.signInText, R.string.entrar)
        menu.findItem(R.id.menu_item_signin).isVisible = true
        menu.findItem(R.id.menu_item_signup).isVisible = false
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_item_signin) {
            val intent = Intent(requireContext(), OnboardingSignInActivity::class.java)
            EmptyIntentConfigurator.instance.invoke(intent)
            // With a negative request code, no result comes back to onActivityResult.
            startActivityForResult(intent, -1, null)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<MaterialButton>(R.id.onboarding_btn_email).apply {
            text = requireContext().orStringRes(OnboardingConfig.signUpEmailText, R.string.registrar_com_email)
            setOnClickListener {
                callback.onEmailSignUpRequested(clearPrevious = true)
            }
        }

        requireView().findViewById<MaterialButton>(R.id.onboarding_btn_facebook).apply {
            text = requireContext().orStringRes(OnboardingConfig.signUpFacebookText, R.string.onboarding_btn_sign_up_facebook)
            setOnClickListener {
                callback.onFacebookSignUpRequested()
            }
        }

        requireView().findViewById<MaterialButton>(R.id.buttonApple).apply {
            text = requireContext().orStringRes(OnboardingConfig.signUpAppleText, R.string.onboarding_btn_sign_up_apple)
            setOnClickListener {
                callback.onAppleSignUpRequested()
            }
        }

        requireView().findViewById<MaterialButton>(R.id.onboarding_btn_google).apply {
            text = requireContext().orStringRes(OnboardingConfig.signUpGoogleText, R.string.onboarding_btn_sign_up_google)
            setOnClickListener {
                callback.onGoogleSignUpRequested()
            }
        }

        // Clicks go to onOthersSignUpRequested, and the host activity decides what happens next.
        requireView().findViewById<MaterialButton>(R.id.onboarding_btn_others).apply {
            text = requireContext().orStringRes(OnboardingConfig.signUpOthersText, R.string.onboarding_btn_sign_up_others)
            setOnClickListener {
                callback.onOthersSignUpRequested()
            }
        }

        // setupTermsLinks receives the terms view with this fragment's context.
        requireView().findViewById<AppCompatTextView>(R.id.termos).apply { requireContext().setupTermsLinks(this) }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_sign_up
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
