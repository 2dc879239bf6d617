/*
 * A sign-in screen that binds its form to SignInViewModel, sends submit clicks to it and reacts to
 * its two LiveData streams. The events stream drives one-off actions: navigation, error text under
 * the email field, snackbars, and a countdown that blocks submitting until it ends. The state
 * stream sets the loading look and switches between the login form and a register prompt.
 * onViewCreated wires the binding, the toolbar and a prefilled email before it subscribes to both
 * streams, and the countdown timer lives in a field so it can be cancelled.
 */
package br.com.lanvato.authentication.presentation.login

import android.os.Bundle
import android.os.CountDownTimer
import android.os.Parcelable
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.bold
import androidx.core.text.buildSpannedString
import androidx.navigation.findNavController
import androidx.navigation.fragment.navArgs
import bindings.MobillsSignInBinding
import analytics.events.auth.ForgotPasswordClickedEvent
import login.Destination
import login.SignInDirections
import login.SignInFragmentArgs
import login.SignInViewModel
import login.UiEvent
import onboarding2.BaseOnboardingFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import resources.StringResources
import app.setup.ViewSetup
import snackbar.LanvatoSnackBar
import app.tracking.AnalyticsTrack
import java.util.Locale
import java.util.concurrent.TimeUnit

class LanvatoSignInFragment : BaseOnboardingFragment() {
    /**
     * Used in this class only to record the forgot-password click before navigating.
     */
    private val navigator: AnalyticsTrack by inject()
    private lateinit var binding: MobillsSignInBinding
    /**
     * Koin passes the fragment's lifecycle to the view model as a constructor parameter.
     */
    private val viewModel: SignInViewModel by viewModel { parametersOf(lifecycle) }
    private val safeArgs: SignInFragmentArgs by navArgs()
    /**
     * Keeps the running countdown so a new one can replace it and onDestroy can stop it.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Turns a view model destination into a screen change; a Login destination carries its reauth
     * flag along.
     */
    private fun handleStateEvent(destination: Destination) {
        when (destination) {
            Destination.Home -> openOnboardingTour()
            Destination.Back -> openMainActivity()
            is Destination.Login -> openSignUpSuccess(destination.reauth)
        }
    }

    private fun navigateToNext() {
        navigator.track(ForgotPasswordClickedEvent())
        val action = SignInDirections.action
        // If the view is already gone, the safe calls skip navigation without an error.
        view?.findNavController()?.navigate(action)
    }

    private fun observeEvents() {
        viewModel.events.observe(viewLifecycleOwner) { event ->
            when (event) {
                is UiEvent.Navigate -> handleStateEvent(destination = event.destination)
                is UiEvent.ShowDialog -> showFieldError(title = event.title, message = event.message)
                is UiEvent.ShowError -> showSnackbarText(error = event.error)
                is UiEvent.ShowMessageRes -> showSnackbarResource(
                    messageRes = event.messageRes
                )

                is UiEvent.ShowSnackbar -> {
                    // A missing duration is passed as zero seconds.
                    startCountdown(message = event.message, timeToWaitInSeconds = event.duration ?: 0L)
                    showSnackbarResource(
                        messageRes = StringResources.countdownStartedMessage
                    )
                }
                is UiEvent.ShowTitleRes -> showErrorResource(resId = event.titleRes)
            }
        }
    }

    private fun observeState() {
        viewModel.state.observe(viewLifecycleOwner) { state ->
            setLoading(state.showLoading)
            // The when runs only its first true branch, so the max-tries warning wins over
            // showLogin; if neither is set, visibility stays as it was.
            when {
                state.showMaxTriesWarning -> showRegisterPrompt()
                state.showLogin -> showForm()
            }
        }
    }

    /**
     * While loading, the button shows its spinner and both inputs are disabled so their values
     * cannot change during a request.
     */
    private fun setLoading(loading: Boolean) {
        binding.form.submitButton.setLoadingEnable(loading)
        binding.form.submitButton.setLoadingVisibility(loading)
        binding.form.passwordField.setEnabled(!loading)
        binding.form.emailLayout.setEnabled(!loading)
    }

    private fun bindViewState() {
        binding.form.setViewModel(viewModel)
        // The reauth flag from the navigation arguments becomes the view model's isSigningIn.
        viewModel.isSigningIn = safeArgs.isReauth
    }

    /**
     * The dialog's title and message appear as the email field's error: the title on one line,
     * then the message in bold.
     */
    private fun showFieldError(title: String, message: String) {
        binding.form.emailLayout.error =
            buildSpannedString {
                append(title)
                appendLine()
                bold { append(message) }
            }
    }

    // Blocks submitting until the wait time runs out, showing the remaining time under the email field.
    private fun startCountdown(message: String, timeToWaitInSeconds: Long) {
        // Cancelling the old timer first keeps two timers from writing to the same error text.
        countDownTimer?.cancel()
        // For example, 90 seconds becomes 90000 ms, ticking once per second.
        val timeToWaitInMillis = timeToWaitInSeconds * DateUtils.SECOND_IN_MILLIS
        countDownTimer = object : CountDownTimer(timeToWaitInMillis, DateUtils.SECOND_IN_MILLIS) {
            override fun onTick(millisLeft: Long) {
                // Timer callbacks can arrive after the fragment is detached; the guard keeps them
                // from touching the binding then.
                if (!isAdded) return
                val minutesLeft = TimeUnit.MILLISECONDS.toMinutes(millisLeft)
                // For 125000 ms left: minutesLeft is 2, and 125 minus 120 gives secondsLeft 5,
                // shown as " 02:05".
                val secondsLeft = TimeUnit.MILLISECONDS.toSeconds(millisLeft) - TimeUnit.MINUTES.toSeconds(minutesLeft)
                val timeLeft = String.format(Locale.getDefault(), " %02d:%02d", minutesLeft, secondsLeft)
                binding.form.emailLayout.error =
                    buildSpannedString {
                        append(message)
                        appendLine()
                        append(getString(StringResources.countdownPrefix))
                        bold { append(timeLeft) }
                    }
            }

            override fun onFinish() {
                if (!isAdded) return
                binding.form.emailLayout.error = null
                binding.form.submitButton.isEnabled = true
            }
        }.start()
        // Submit stays disabled until onFinish turns it back on.
        binding.form.submitButton.isEnabled = false
    }

    private fun readSetupData(): ViewSetup? {
        if (!isAdded) return null
        // Gives null when the fragment is not added, there is no activity or extra, or the extra
        // is not a ViewSetup.
        return activity?.intent?.getParcelableExtra<Parcelable>("SETUP_DATA") as? ViewSetup
    }

    private fun showForm() {
        binding.registerPrompt.root.visibility = View.GONE
        binding.form.root.visibility = View.VISIBLE
    }

    private fun showRegisterPrompt() {
        binding.form.root.visibility = View.GONE
        binding.registerPrompt.root.visibility = View.VISIBLE
        val promptViewHolder = binding.registerPrompt
        promptViewHolder.primaryButton.visibility = View.VISIBLE
        // Both prompt buttons just ask the view model to show the login form again.
        promptViewHolder.primaryButton.setOnClickListener { viewModel.showLogin() }
        promptViewHolder.secondaryButton.setOnClickListener { viewModel.showLogin() }
        promptViewHolder.titleText.text = getString(StringResources.registerPromptTitle)
        promptViewHolder.messageText.text =
            buildSpannedString {
                appendLine(getString(StringResources.registerPromptMessage))
                bold { append(getString(StringResources.registerPromptBoldMessage)) }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MobillsSignInBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViewState()
        binding.form.submitButton.setButtonClickCallback {
            // Clearing the error first drops any old message; the view model then checks the form
            // and decides whether to sign in.
            binding.form.emailLayout.error = null
            viewModel.signInIfFormValid()
        }
        binding.form.toolbar.setOnBackPressed { requireActivity().onBackPressed() }
        binding.form.toolbar.setRightText(StringResources.toolbarRightText)
        binding.form.toolbar.setRightClick { navigateToNext() }
        // Prefills the email from the setup data, or an empty string when there is none.
        viewModel.emailField.set(readSetupData()?.email.orEmpty())
        observeEvents()
        observeState()
    }

    override fun onDestroy() {
        // Stops further ticks and drops the reference when the fragment is destroyed.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }

    private fun showSnackbarResource(messageRes: Int) {
        // Snackbars are anchored to the binding's root view.
        LanvatoSnackBar.showResource(binding.root, messageRes)
    }

    private fun showSnackbarText(error: String) {
        LanvatoSnackBar.showText(binding.root, error)
    }

    private fun showErrorResource(resId: Int) {
        binding.form.emailLayout.error = getString(resId)
    }

    companion object
}
