/*
 * Presents the onboarding sign-in provider choices. onCreate turns on the options menu and loads
 * settings, and onCreateOptionsMenu shows only the sign-up item. onViewCreated labels each
 * provider button from OnboardingConfig text, passing a string resource as the default. Each
 * button click goes to the matching navigate method of the host callback. The sign-up menu item
 * leaves this flow by starting OnboardingGoalActivity and finishing the current activity. The
 * Apple button is shown only when OnboardingConfig enables it.
 */
package app.onboarding2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.extensions.EmptyIntentConfigurator
import app.extensions.setupTermsLinks
import app.onboarding.OnboardingConfig
import app.res.ViewIds
import app.settings.AppSettings
import app.ui3.gone
import app.ui3.visible
import app.util2.StringUtils
import br.com.galdator.controller.R
import br.com.lanvato.onboarding.goal.OnboardingGoalActivity
import budget.BaseFragment
import com.google.android.material.button.MaterialButton
import java.io.InvalidClassException

class SignInOptionsFragment : BaseFragment() {

    private val layoutId =
        R.layout.fragment_sign_in_all_providers

    private lateinit var callback: OnboardingSignInCallback

    override fun getLayoutId(): Int = layoutId

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement OnboardingSignInCallback, or attachment throws. Because
        // of this, every click handler can rely on callback being set.
        if (context is OnboardingSignInCallback) callback = context else throw InvalidClassException("OnboardingSignInCallback not implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment would not receive onCreateOptionsMenu or
        // onOptionsItemSelected.
        setHasOptionsMenu(true)

        AppSettings.loadSettings(requireContext())
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_onboarding_credential, menu)
        // The title comes from OnboardingConfig.signUpText through StringUtils.stringOrDefault,
        // with R.string.registrar passed as the default.
        menu.findItem(R.id.menu_item_signup).title = StringUtils.stringOrDefault(requireContext(), OnboardingConfig.signUpText, R.string.registrar)
        // The menu resource holds both items, and this screen leaves only sign-up visible.
        menu.findItem(R.id.menu_item_signup).isVisible = true
        menu.findItem(R.id.menu_item_signin).isVisible = false
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == R.id.menu_item_signup -> {
                // Resets the stored goal id to -1 before onboarding restarts at the goal screen.
                OnboardingConfig.saveGoalId(requireContext(), -1)
                val intent = Intent(
                    requireContext(),
                    OnboardingGoalActivity::class.java
                )
                EmptyIntentConfigurator.instance.invoke(intent)
                // With request code -1, no result is delivered back to this fragment. The activity
                // is then finished, so it is no longer on the back stack to return to.
                startActivityForResult(intent, -1, null)
                activity?.finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<MaterialButton>(ViewIds.buttonEmail).text = StringUtils.stringOrDefault(requireContext(), OnboardingConfig.signInEmailText, R.string.entrar_com_email)
        requireView().findViewById<MaterialButton>(ViewIds.buttonEmail).setOnClickListener(::onSignInWithEmailClick)

        requireView().findViewById<MaterialButton>(ViewIds.buttonFacebook).text = StringUtils.stringOrDefault(requireContext(), OnboardingConfig.signInFacebookText, R.string.entrar_com_facebook)
        requireView().findViewById<MaterialButton>(ViewIds.buttonFacebook).setOnClickListener(::onSignInWithFacebookClick)

        // When Apple sign-in is disabled, the button is hidden and never gets a click listener.
        if (OnboardingConfig.isSignInAppleEnabled) {
            requireView().findViewById<MaterialButton>(ViewIds.buttonApple).visible()
            requireView().findViewById<MaterialButton>(ViewIds.buttonApple).text = StringUtils.stringOrDefault(requireContext(), OnboardingConfig.signInAppleText, R.string.entrar_com_apple)
            requireView().findViewById<MaterialButton>(ViewIds.buttonApple).setOnClickListener(::onSignInWithAppleClick)
        } else {
            requireView().findViewById<MaterialButton>(ViewIds.buttonApple).gone()
        }

        requireView().findViewById<MaterialButton>(ViewIds.buttonGoogle).text = StringUtils.stringOrDefault(requireContext(), OnboardingConfig.signInGoogleText, R.string.entrar_com_google)
        requireView().findViewById<MaterialButton>(ViewIds.buttonGoogle).setOnClickListener(::onSignInWithGoogleClick)

        // Attaches the terms links to the termos text view through a Context extension.
        requireContext().setupTermsLinks(requireView().findViewById<AppCompatTextView>(ViewIds.termos))
    }

    private fun onSignInWithEmailClick(view: View) {
        callback.navigateToEmailSignIn()
    }

    private fun onSignInWithFacebookClick(view: View) {
        callback.navigateToFacebookSignIn()
    }

    private fun onSignInWithAppleClick(view: View) {
        callback.navigateToAppleSignIn()
    }

    private fun onSignInWithGoogleClick(view: View) {
        callback.navigateToGoogleSignIn()
    }
}
