/*
 * Builds a profile options screen whose rows are shown, hidden and wired by a feature flag, an app
 * setting, the language index and stored preferences. Tapping logout opens a confirmation dialog.
 * Confirming removes the push token for the stored email, then disconnects the current device,
 * then runs the sync task and relaunches the splash screen. A failure at either network step shows
 * a toast and stops the chain, so the user stays logged in. The other rows launch subscription,
 * invite, points and registration activities.
 */
package br.com.lanvato.profile

import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.lifecycleScope
import app.config.SettingsStore
import app.extensions.hide
import app.extensions.refreshWidgets
import app.extensions.logEvent
import app.extensions.setVisible
import app.extensions.show
import app.extensions.showToastResource
import app.network.FirebaseCloudMessagingService
import app.net.api.SyncTask
import app.promo.FeatureFlags
import app.repository2.DevicesRepository
import app.settings.AppSettings
import app.util2.LanguageIndex
import br.com.galdator.controller.R
import app.ui.binding.ProfileOptionsBinding
import br.com.lanvato.core.viewbinding.FragmentViewBindingProperty
import br.com.lanvato.profile.form.FormCompleteRegistrationActivity
import br.com.lanvato.profile.form.FormEditCompleteRegistrationActivity
import br.com.lanvato.splash.SplashScreenActivity
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity
import br.com.lanvato.views.activities.InviteFriendsActivity
import br.com.lanvato.views.activities.ProgressiveWebViewActivity
import budget.BaseFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named

class ProfileFragment : BaseFragment() {

    private val bindingDelegate = FragmentViewBindingProperty.Factory.create(
        this,
        ProfileOptionsBinding::class.java,
    )
    private val binding by bindingDelegate

    override fun getLayoutId(): Int = R.layout.profile_options

    private val profileViewModel: SettingsStore by inject()
    private val repository: DevicesRepository by inject()
    /**
     * Preferences registered under the App qualifier; they supply the new_store and
     * registration_completed_pref flags read below.
     */
    private val preferences: SharedPreferences by inject(named("App"))
    private val logoutUseCase: SyncTask by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.profileContent.rowPremium.setOnClickListener(this::openSubscription)
        // The premium row is visible only while FeatureFlags.isEnabled is false.
        binding.profileContent.rowPremium.setVisible(!FeatureFlags.isEnabled)
        binding.profileContent.rowLogout.setOnClickListener(this::onLogoutClicked)

        // Index 0 gates the invite row, which also needs AppSettings.inviteFriend, and the
        // register and points rows. With inviteFriend true but index 1, all three are hidden.
        val index = LanguageIndex.getLanguageIndex()
        if (AppSettings.inviteFriend && index == 0) {
            binding.profileContent.dividerFriends.show()
            binding.profileContent.rowFriends.show()

            binding.profileContent.rowFriends.setOnClickListener(this::openInviteFriends)
        } else {
            binding.profileContent.dividerFriends.hide()
            binding.profileContent.rowFriends.hide()
        }

        if (index == 0) {
            // On this branch the register row keeps its layout visibility; only its click listener
            // is set.
            binding.profileContent.rowMyRegister.setOnClickListener(this::openCompleteRegistration)

            binding.profileContent.rowMyPoints.show()
            // A missing new_store key reads as false and picks the older outlined icon.
            if (preferences.getBoolean("new_store", false)) {
                binding.profileContent.iconPoints.setImageResource(R.drawable.ic_coins_mbs_new_outlined)
            } else {
                binding.profileContent.iconPoints.setImageResource(R.drawable.ic_coins_mbs_outlined)
            }
            binding.profileContent.rowMyPoints.setOnClickListener {
                ProgressiveWebViewActivity.launch(it.context, 0)
            }
        } else {
            binding.profileContent.rowMyRegister.hide()
            binding.profileContent.dividerMyRegister.hide()

            binding.profileContent.rowMyPoints.hide()
            binding.profileContent.dividerMyPoints.hide()
        }
    }

    private fun logout() {
        // This runs in the fragment's lifecycleScope rather than the view's, so the sync is not
        // cancelled when the view is destroyed. restartApp runs only after performSync returns.
        lifecycleScope.launch {
            logoutUseCase.performSync()
            restartApp()
        }
    }

    private fun openSubscription(view: View) {
        SubscriptionActivity.launchWithCheckout(
            requireContext(), null, null
        )
    }

    private fun onLogoutClicked(view: View) {
        showDialogLogout()
    }

    private fun showDialogLogout() {
        // The theme wrapper styles the dialog independently of the host activity's theme.
        val builder = MaterialAlertDialogBuilder(
            ContextThemeWrapper(requireContext(), R.style.Lanvato_DayNight_Alert_Bridge)
        )
            .setTitle(R.string.sair)
            .setMessage(R.string.texto_logout)
            .setPositiveButton(R.string.sim, ::confirmLogout)
            .setNegativeButton(R.string.nao, ::dismissDialog)

        // If show throws, the exception is printed and no dialog appears instead of crashing the
        // screen.
        try {
            builder.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Removes the push token and disconnects this device before logging out
    private fun confirmLogout(dialogInterface: DialogInterface, i: Int) {
        // This is tied to the view lifecycle, so leaving the screen mid-request cancels the
        // remaining steps.
        viewLifecycleOwner.lifecycleScope.launch {
            val uid = profileViewModel.getEmail()
            // Without a stored email there is no token to remove, so token removal and device
            // disconnect are both skipped.
            if (uid.isNullOrEmpty()) {
                logout()
            } else {
                when (FirebaseCloudMessagingService.removeToken(uid)) {
                    is app.result.Result.Success -> {
                        // The device is disconnected only after the token removal succeeded. The
                        // result is checked only by its type.
                        val allDevices = repository.disconnectCurrentDevice()
                        when (allDevices) {
                            is app.result.Result.Success -> {
                                logout()
                            }
                            is app.result.Result.NetworkError -> {
                                showToastResource(R.string.erro_logout_need_connection)
                            }
                            else -> {
                                showToastResource(R.string.erro_default)
                            }
                        }
                    }
                    is app.result.Result.NetworkError -> {
                        showToastResource(R.string.erro_logout_need_connection)
                    }
                    else -> {
                        showToastResource(R.string.erro_default)
                    }
                }
            }
        }
    }

    private fun dismissDialog(dialogInterface: DialogInterface, i: Int) {
        // A failing dismiss is printed, not rethrown, from inside the button callback.
        try {
            dialogInterface.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun restartApp() {
        // With no attached activity nothing happens, so the app is not restarted even though the
        // sync already ran.
        activity?.let {
            it.refreshWidgets()
            // A negative request code means no result is delivered back. finishAffinity then
            // closes this activity and the ones below it with the same affinity, leaving the
            // splash screen as the new entry point.
            it.startActivityForResult(Intent(it, SplashScreenActivity::class.java), -1, null)
            it.finishAffinity()
        }
    }

    private fun openInviteFriends(view: View) {
        // Request code -1 makes this a plain launch with no result expected.
        startActivityForResult(Intent(requireContext(), InviteFriendsActivity::class.java), -1, null)
    }

    private fun openCompleteRegistration(view: View) {
        logEvent("COMPLETE_REGISTRATION_OPENED") { putString("source", "menu") }
        // A true registration_completed_pref opens the edit form, while false or missing opens the
        // first-time form. Both start from the activity with code 1451, so the result goes to the
        // activity's onActivityResult and not this fragment's.
        if (preferences.getBoolean("registration_completed_pref", false)) {
            val activity = requireActivity()
            activity.startActivityForResult(
                Intent(activity, FormEditCompleteRegistrationActivity::class.java),
                1451,
                null
            )
        } else {
            val activity = requireActivity()
            activity.startActivityForResult(
                Intent(activity, FormCompleteRegistrationActivity::class.java),
                1451,
                null
            )
        }
    }

    /**
     * Only delegates to super; no view state is released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
