/*
 * Hosts a subscription opt-in screen whose layout is bound to a view model. The activity observes
 * the view model's state to tint the navigation icon, color the status bar and show or hide a
 * progress dialog. It observes the view model's events to show toasts, send analytics or close the
 * screen. Dismiss finishes only this activity, while the finish and navigate events finish the
 * whole affinity before starting a sync activity or broadcasting a navigation intent.
 */
package br.com.lanvato.subscription.presentation.opt_in

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.lifecycleScope
import app.base.BindingActivity
import app.config.SettingsStore
import app.binding.AppBarBinding
import banking.institution.CustomEvent
import app.ui3.applyStatusBarColor
import app.ui3.createProgressDialog
import app.extensions.logEvent
import app.extensions.showToastResource
import app.intents.AppIntents
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.page.OptInEvent
import app.page.SubscriptionOptInViewModel
import app.page.SubscriptionOptInViewState
import res.DrawableIds
import app.di11.LayoutIds
import goals.usecase.SuspendLoader

class SubscriptionOptInActivity : BindingActivity<AppBarBinding>(LayoutIds.activitySubscriptionOptIn) {

    @Suppress("Unused")
    companion object Launcher {
        fun createIntent(context: Context): Intent {
            return Intent(context, SubscriptionOptInActivity::class.java)
        }
    }

    private val viewModel: SubscriptionOptInViewModel by viewModel()

    private val eventSender: SuspendLoader by inject()
    private val useCase: SettingsStore by inject()

    /**
     * Despite its name, this holds a progress dialog. It is created lazily on the first state
     * render and reused for every show and dismiss.
     */
    private val toolbar: AlertDialog by lazy { createProgressDialog() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.setViewModel(viewModel)
        viewModel.state.observe(this) {
            renderToolbarState(it)
        }
        viewModel.events.observe(this) {
            handleEvent(it)
        }
    }

    /**
     * Runs on every state emission, so the icon is re-tinted and the back listener is reassigned
     * each time.
     */
    private fun renderToolbarState(state: SubscriptionOptInViewState) {
        val backIcon = ContextCompat.getDrawable(this, DrawableIds.navigationIcon)?.let { drawable ->
            DrawableCompat.wrap(drawable).also { DrawableCompat.setTint(it, state.colorOnBackground) }
        }
        binding.toolbar.navigationIcon = backIcon
        if (state.loading) toolbar.show() else toolbar.dismiss()
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        applyStatusBarColor(state.colorBackground)
    }

    private fun handleEvent(event: OptInEvent) {
        when (event) {
            is OptInEvent.ShowMessage -> showToastResource(event.messageRes)
            is OptInEvent.AnalyticsEvent -> sendEvents(event.eventName)
            is OptInEvent.FinishEvent -> finishAndSync()
            is OptInEvent.DismissEvent -> finish()
            is OptInEvent.NavigateEvent -> navigateNotifications(event.route)
            else -> Unit
        }
    }

    private fun sendEvents(name: String) {
        // Runs in lifecycleScope, so the suspend load is cancelled if the activity is destroyed,
        // and logEvent runs only after load returns.
        lifecycleScope.launch {
            eventSender.load(CustomEvent(name))
            logEvent(name)
        }
    }

    private fun navigateNotifications(route: String?) {
        // A null route is ignored and the screen stays open.
        if (route != null) {
            useCase.setOnboarded(false)
            val intent = AppIntents.navigationIntent(this, route)
            // The affinity is finished before the broadcast is sent, so no activity from this
            // stack remains for the receiver.
            finishAffinity()
            sendBroadcast(intent)
        }
    }

    private fun finishAndSync() {
        val intent = AppIntents.forceSyncIntent(this, true)
        finishAffinity()
        startActivity(intent)
    }
}
