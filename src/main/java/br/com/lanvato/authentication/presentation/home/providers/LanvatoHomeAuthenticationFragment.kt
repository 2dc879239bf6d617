/*
 * Drives a sign-in and sign-up screen that first shows a text panel, whose description puts the
 * user's e-mail in bold on its own line, and then, after a button tap, a panel of social and
 * e-mail login options. A view model built with this fragment's lifecycle feeds two observed
 * streams: state picks the loading, sign-up or login layout, and events navigate, show a snackbar
 * or start a Facebook, Google or Apple login. Facebook and Google results return through
 * onActivityResult, which sends request code 1050 to Google and every other code to the Facebook
 * CallbackManager. Because of that, setupFacebookLogin must run in onViewCreated before any login
 * is started.
 */
package br.com.lanvato.authentication.presentation.home.providers

import a7.HomeAuthenticationBinding
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.OAuthProvider
import app.extensions.setupTermsLinks
import snackbar.LanvatoSnackBar
import app.auth.navigation.AuthDestination
import app.auth.navigation.AuthDirections
import app.auth.navigation.AuthNavigationEvent
import app.auth.navigation.AuthenticationState
import app.auth.navigation.HomeAuthenticationFragmentArgs
import app.auth.navigation.HomeAuthenticationViewState
import app.auth.navigation.LanvatoHomeAuthenticationViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import y6.StringResources
import app.ui3.setVisible
import onboarding2.BaseOnboardingFragment

class LanvatoHomeAuthenticationFragment :
    BaseOnboardingFragment() {
        /**
         * Anchors the message to the binding root, so it can only be called once onCreateView has
         * assigned binding.
         */
        private fun showSnackbar(messageRes: Int) {
            LanvatoSnackBar.showResource(binding.root, messageRes)
        }

        /**
         * Keyed by int; in this class it is only emptied, by clearViews when the view is
         * destroyed.
         */
        val views2: MutableMap<Int, View> = mutableMapOf()
        /**
         * Resolved on first access, which happens only in the Apple flow.
         */
        private val firebaseAuth: FirebaseAuth by lazy {
            FirebaseAuth.getInstance()
        }

        /**
         * Assigned in setupFacebookLogin; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var loginManager: LoginManager
        /**
         * Also assigned in setupFacebookLogin and read by onActivityResult for every request code
         * except 1050.
         */
        private lateinit var callbackManager: CallbackManager
        /**
         * Assigned in onCreateView; every UI helper below reads it.
         */
        private lateinit var binding: HomeAuthenticationBinding

        /**
         * Resolved through Koin with the lifecycle as a constructor parameter; NONE skips locking,
         * so first access must not race between threads.
         */
        private val viewModel: LanvatoHomeAuthenticationViewModel by lazy(LazyThreadSafetyMode.NONE) {
            getViewModel(LanvatoHomeAuthenticationViewModel::class, null) {
                parametersOf(lifecycle)
            }
        }

        /**
         * Supplies isLogin, isReauth and useremail, all read below.
         */
        private val navArgs: HomeAuthenticationFragmentArgs by navArgs()

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            // attachToParent is false because the fragment framework attaches the returned root
            // itself.
            binding = HomeAuthenticationBinding.inflate(inflater, container, false)
            return binding.root
        }

        override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
        ) {
            super.onViewCreated(view, savedInstanceState)
            // Observers are attached before bindHomeTexts passes the navigation flags to the view
            // model, and the Facebook callback is registered before any event can start a login.
            bindViewModel()
            observeEvents()
            observeState()
            setupFacebookLogin()
            bindHomeTexts()

            // Swaps panels: login options become visible and the text panel is removed from
            // layout.
            binding.containerHomeTexts.showLoginButton.setOnClickListener {
                showLoginOptions()
            }
        }

        private fun bindViewModel() {
            // Hands the view model to the included layout's data-binding variable so its binding
            // expressions can reference it.
            binding.containerHomeAuthentication.viewModel = viewModel
        }

        private fun observeEvents() {
            // Tied to viewLifecycleOwner, so observers stop at onDestroyView and a recreated view
            // does not stack duplicates.
            viewModel.events.observe(viewLifecycleOwner) { handleLoginAction(it) }
        }

        private fun observeState() {
            viewModel.state.observe(viewLifecycleOwner) { handleViewState(it) }
        }

        private fun handleViewState(action: HomeAuthenticationViewState) {
            // Each state's enabled flag is forwarded as the visibility of the social buttons;
            // DisabledState returns to the text panel, PendingState shows the sign-up layout and
            // EnabledState the login layout.
            when (action.states) {
                is AuthenticationState.DisabledState -> showLoading(action.states.enabled)
                is AuthenticationState.PendingState -> showSignUpScreen(action.states.enabled)
                is AuthenticationState.EnabledState -> showLoginScreen(action.states.enabled)
            }
        }

        private fun handleLoginAction(action: AuthNavigationEvent) {
            // Navigate and Result carry data; each object event maps to one action as written:
            // Home to help, Back to e-mail sign-up, Error to Facebook, Finish to Google, Cancel to
            // Apple and Bottom to e-mail login.
            when (action) {
                is AuthNavigationEvent.Navigate -> handleAuthAction(action.destination)
                is AuthNavigationEvent.Result -> showSnackbar(action.code)
                AuthNavigationEvent.Home -> navigateToHelp()
                AuthNavigationEvent.Back -> navigateToEmailSignUp()
                AuthNavigationEvent.Error -> loginWithFacebook()
                AuthNavigationEvent.Finish -> loginWithGoogle()
                AuthNavigationEvent.Cancel -> loginWithApple()
                AuthNavigationEvent.Bottom -> navigateToEmailLogin()
            }
        }

        private fun bindHomeTexts() {
            val isLogin = navArgs.isLogin
            val isReauth = navArgs.isReauth
            viewModel.setupViewType(isLogin, isReauth)

            binding.containerHomeTexts.titleText.setText(StringResources.homeAuthTitle)

            // Description text with the user's e-mail in bold on its own line
            binding.containerHomeTexts.descriptionText.text =
                SpannableStringBuilder().apply {
                    append(getString(StringResources.homeAuthDescription))
                    append('\n')

                    // Marks where the e-mail begins so the bold span covers only it; with a
                    // 20-character description plus the newline, start is 21, and a 10-character
                    // e-mail ends at 31. INCLUSIVE_EXCLUSIVE keeps the closing text appended
                    // afterwards from turning bold.
                    val startBoldEmail = length
                    append(navArgs.useremail)
                    setSpan(StyleSpan(Typeface.BOLD), startBoldEmail, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                    append(getString(StringResources.homeAuthDescriptionEnd))
                }.let { SpannedString(it) }
        }

        private fun showLoginOptions() {
            binding.containerHomeAuthentication.root.visibility = View.VISIBLE
            binding.containerHomeTexts.root.visibility = View.GONE
        }

        private fun setupFacebookLogin() {
            // A fresh CallbackManager is created each time the view is created and registered on
            // the shared LoginManager instance.
            callbackManager = CallbackManager.Factory.create()

            loginManager = LoginManager.getInstance()

            loginManager.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(result: LoginResult) {
                    val accessToken = result.accessToken
                    // After Facebook login, a Graph "me" request fetches the profile; a missing
                    // name or email field becomes an empty string, and any exception while reading
                    // the JSON or calling the view model shows the generic error.
                    val request =
                        GraphRequest.newMeRequest(accessToken) { jsonObject, _ ->
                            try {
                                var name = ""
                                if (jsonObject?.has("name") == true) {
                                    name = jsonObject.getString("name")
                                }
                                var email = ""
                                if (jsonObject?.has("email") == true) {
                                    email = jsonObject.getString("email")
                                }
                                viewModel.loginWithFacebook(name, email, accessToken)
                            } catch (exception: Exception) {
                                showSnackbar(StringResources.genericErrorMessage)
                            }
                        }
                    // Runs asynchronously; the view model only receives name, email and token when
                    // the response callback fires.
                    request.executeAsync()
                }

                // Cancelling is reported with the same generic message as an error.
                override fun onCancel() {
                    showSnackbar(StringResources.genericErrorMessage)
                }

                override fun onError(error: FacebookException) {
                    showSnackbar(StringResources.genericErrorMessage)
                }
            })
        }

        private fun loginWithFacebook() {
            // Launched from this fragment so the result comes back through onActivityResult and
            // into callbackManager.
            loginManager.logInWithReadPermissions(
                this,
                listOf("email", "public_profile")
            )
        }

        private fun loginWithApple() {
            // Apple is signed in through Firebase's generic OAuth provider, with the locale
            // parameter set to "pt".
            val provider: OAuthProvider.Builder = OAuthProvider.newBuilder("apple.com")
            provider.addCustomParameter("locale", "pt")

            // When Firebase already holds a sign-in in progress, that pending result is used
            // instead of starting a new flow; a failure in either branch shows the generic error.
            val pendingAuthResult = firebaseAuth.pendingAuthResult
            if (pendingAuthResult != null) {
                pendingAuthResult
                    .addOnSuccessListener {
                        if (!requireActivity().isFinishing) {
                        }
                    }
                    .addOnFailureListener { e ->
                        showSnackbar(StringResources.genericErrorMessage)
                    }
            } else {
                // Starts the provider's sign-in flow against the host activity.
                firebaseAuth
                    .startActivityForSignInWithProvider(requireActivity(), provider.build())
                    .addOnSuccessListener {
                    }
                    .addOnFailureListener { e ->
                        showSnackbar(StringResources.genericErrorMessage)
                    }
            }
        }

        private fun loginWithGoogle() {
            // Asks Google for an ID token bound to the web client id string resource, plus the
            // account e-mail.
            val gso =
                GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(getString(StringResources.defaultWebClientId))
                    .requestEmail()
                    .build()
            // Null when the fragment has no activity; then nothing is launched and no error is
            // shown.
            val signInClient = activity?.let { GoogleSignIn.getClient(it, gso) }
            // 1050 is the request code checked in onActivityResult
            runCatching { signInClient?.signInIntent?.let { startActivityForResult(it, 1050) } }.onFailure {
                // Any exception thrown while building or launching the sign-in intent shows the
                // generic error.
                showSnackbar(StringResources.genericErrorMessage)
            }
        }

        /**
         * The flag only sets social button visibility; the layout always returns to the text panel
         * and hides the options.
         */
        private fun showLoading(visible: Boolean) {
            setSocialButtonsEnabled(visible)
            binding.containerHomeAuthentication.root.visibility = View.GONE
            binding.containerHomeTexts.root.visibility = View.VISIBLE
        }

        private fun setSocialButtonsEnabled(enable: Boolean) {
            binding.containerHomeAuthentication.mbSignInWithGoogle.setVisible(enable)
            binding.containerHomeAuthentication.imgOthers.setVisible(enable)
        }

        /**
         * Done opens the onboarding tour, Landing the main activity, and Reauth passes its flag on
         * to the sign-up success screen.
         */
        private fun handleAuthAction(action: AuthDestination) {
            when (action) {
                AuthDestination.Done -> openOnboardingTour()
                AuthDestination.Landing -> openMainActivity()
                is AuthDestination.Reauth -> {
                    openSignUpSuccess(action.isReauth)
                }
            }
        }

        /**
         * Login layout: the toolbar's right action leads to registration, the primary e-mail
         * container is hidden, and the terms text is shown with its links set up.
         */
        private fun showLoginScreen(reauth: Boolean) {
            setSocialButtonsEnabled(reauth)
            binding.containerHomeTexts.root.visibility = View.GONE
            binding.containerHomeAuthentication.toolbar.setRightClick {
                navigateToSignUp()
            }
            binding.containerHomeAuthentication.toolbar.setRightText(StringResources.signUpAction)
            binding.containerHomeAuthentication.toolbar.setOnBackPressed {
                activity?.onBackPressed()
            }
            binding.containerHomeAuthentication.primaryActionContainer.visibility = View.GONE
            binding.containerHomeAuthentication.txtLoginTerms.visibility = View.VISIBLE
            binding.containerHomeAuthentication.termsContainer.visibility = View.VISIBLE
            binding.containerHomeAuthentication.primaryActionText.setText(StringResources.loginEmailAction)
            requireContext().setupTermsLinks(binding.containerHomeAuthentication.txtLoginTerms)
            binding.containerHomeAuthentication.primaryActionButton.setOnClickListener {
                navigateToEmailLogin()
            }
        }

        private fun navigateToEmailLogin() {
            // First argument is an empty string; the reauth flag is passed through from this
            // screen's arguments.
            val direction = AuthDirections.actionNavigateToLogin("", navArgs.isReauth)
            // If the view is already gone, findNavController is never called and navigation is
            // silently skipped; the same holds for the other navigate helpers.
            view?.let { Navigation.findNavController(it) }?.navigate(direction)
        }

        private fun navigateToEmailSignUp() {
            // Both arguments are empty strings, so the name form opens with no prefilled values.
            val direction = AuthDirections.actionNavigateToNameForm("", "")
            view?.let { Navigation.findNavController(it) }?.navigate(direction)
        }

        private fun navigateToSignUp() {
            // Both flags are false.
            val directions = AuthDirections.actionNavigateToRegister(false, false)
            view?.let { Navigation.findNavController(it) }?.navigate(directions)
        }

        private fun navigateToHelp() {
            val directions = AuthDirections.actionNavigateToHome()
            view?.let { Navigation.findNavController(it) }?.navigate(directions)
        }

        /**
         * Mirror of showLoginScreen: the right toolbar text is cleared, the primary container is
         * shown, the terms are hidden and the primary button leads to e-mail sign-up.
         */
        private fun showSignUpScreen(enable: Boolean) {
            setSocialButtonsEnabled(enable)
            binding.containerHomeTexts.root.visibility = View.GONE
            binding.containerHomeAuthentication.toolbar.setRightText(null)
            binding.containerHomeAuthentication.toolbar.setOnBackPressed {
                activity?.onBackPressed()
            }
            binding.containerHomeAuthentication.primaryActionContainer.visibility = View.VISIBLE
            binding.containerHomeAuthentication.txtLoginTerms.visibility = View.GONE
            binding.containerHomeAuthentication.termsContainer.visibility = View.GONE
            binding.containerHomeAuthentication.primaryActionText.setText(StringResources.signUpEmailAction)
            binding.containerHomeAuthentication.primaryActionButton.setOnClickListener {
                navigateToEmailSignUp()
            }
        }

        override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
        ) {
            super.onActivityResult(requestCode, resultCode, data)
            // 1050 matches the code used in loginWithGoogle; on success the account goes to the
            // view model, while a failure shows a Toast instead of the snackbar used elsewhere.
            if (requestCode == 1050) {
                GoogleSignIn
                    .getSignedInAccountFromIntent(data)
                    .addOnSuccessListener { account ->
                        viewModel.registerGoogleUser(account)
                    }
                    .addOnFailureListener {
                        Toast
                            .makeText(requireContext(), StringResources.genericErrorMessage, Toast.LENGTH_SHORT)
                            .show()
                    }
            } else {
                // Relies on setupFacebookLogin having initialized callbackManager.
                callbackManager.onActivityResult(requestCode, resultCode, data)
            }
        }

        /**
         * Empties views2 so no View references outlive the destroyed view.
         */
        override fun clearViews() {
            views2.clear()
        }

        override fun onDestroyView() {
            // The superclass runs first, then the cached views are cleared.
            super.onDestroyView()
            clearViews()
        }

    companion object
}
