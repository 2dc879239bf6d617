/*
 * Serves as the sign-in landing screen, offering email, Facebook, Apple, Google and other-provider
 * options. Each button's label is passed to orStringRes from OnboardingConfig together with a
 * fallback string resource, and each click forwards to one navigation method on the host's
 * OnboardingSignInCallback. The shared credential menu is set to show only the sign-up item.
 * Choosing sign-up stores -1 as the goal id, starts OnboardingGoalActivity and finishes the host
 * activity. AppSettings are loaded in onCreate, before the view is built.
 */
package app.onboarding2

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import app.extensions.setupTermsLinks
import app.extensions.startActivity
import app.onboarding.OnboardingConfig
import app.settings.AppSettings
import app.ui3.orStringRes
import br.com.galdator.controller.R
import br.com.lanvato.onboarding.goal.OnboardingGoalActivity
import budget.BaseFragment
import java.io.InvalidClassException
import kotlinx.android.synthetic.main.fragment_sign_in.*

class OnboardingSignInFragment : BaseFragment() {

    private lateinit var callback: OnboardingSignInCallback
    override fun getLayoutId(): Int = R.layout.fragment_sign_in


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement OnboardingSignInCallback or attaching throws
        // InvalidClassException; every click handler below depends on callback being set.
        callback = context as? OnboardingSignInCallback
            ?: throw InvalidClassException("OnboardingSignInCallback not implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Calling requireContext here works because onCreate runs after onAttach.
        AppSettings.loadSettings(requireContext())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_onboarding_credential, menu)
        // The menu resource is shared, so the sign-up item is shown and the sign-in item hidden
        // explicitly. The sign-up title is passed to orStringRes with OnboardingConfig.signUpText
        // and a fallback resource.
        menu.findItem(R.id.menu_item_signup)
            .setTitle(requireContext().orStringRes(OnboardingConfig.signUpText, R.string.registrar))
        menu.findItem(R.id.menu_item_signup).isVisible = true
        menu.findItem(R.id.menu_item_signin).isVisible = false
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_item_signup) {
            // The goal id is saved before the goal activity starts. Finishing the host removes it
            // from the back stack, so pressing back from the goal screen does not return here.
            OnboardingConfig.saveGoalId(requireContext(), -1)
            startActivity<OnboardingGoalActivity>()
            activity?.finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every button follows the same pattern: the label comes from orStringRes with a
        // configured text and a fallback resource, and the click goes to one handler.
        btn_login_email.text = requireContext().orStringRes(OnboardingConfig.signInEmailText, R.string.entrar_com_email)
        btn_login_email.setOnClickListener { onEmailSignInClick(it) }
        btn_login_facebook.text = requireContext().orStringRes(OnboardingConfig.signInFacebookText, R.string.entrar_com_facebook)
        btn_login_facebook.setOnClickListener { onFacebookSignInClick(it) }
        btn_login_apple.text = requireContext().orStringRes(OnboardingConfig.signInAppleText, R.string.entrar_com_apple)
        btn_login_apple.setOnClickListener { onAppleSignInClick(it) }
        btn_login_gplus.text = requireContext().orStringRes(OnboardingConfig.signInGoogleText, R.string.entrar_com_google)
        btn_login_gplus.setOnClickListener { onGoogleSignInClick(it) }
        btn_login_others.text = requireContext().orStringRes(OnboardingConfig.signInOthersText, R.string.other_providers)
        btn_login_others.setOnClickListener { onOtherProvidersClick(it) }
        // Sets up the terms links on the termos view using the current context.
        requireContext().setupTermsLinks(termos)
    }

    private fun onEmailSignInClick(view: View) {
        callback.navigateToEmailSignIn()
    }

    private fun onFacebookSignInClick(view: View) {
        callback.navigateToFacebookSignIn()
    }

    private fun onAppleSignInClick(view: View) {
        callback.navigateToAppleSignIn()
    }

    private fun onGoogleSignInClick(view: View) {
        callback.navigateToGoogleSignIn()
    }

    private fun onOtherProvidersClick(view: View) {
        // The other-providers option calls navigateToMain rather than a provider-specific
        // navigation method.
        callback.navigateToMain()
    }
}
