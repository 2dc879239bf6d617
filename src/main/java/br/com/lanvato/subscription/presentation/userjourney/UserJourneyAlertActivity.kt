/*
 * Shows a subscription alert screen whose image, text, button labels and button colors come from
 * view model state, and turns taps into view model events. onCreate sets up the list adapter,
 * click listeners and both LiveData observers before it sends LoadUi, so state and effects always
 * land on views that are ready. Each state update switches between the progress view and the
 * content panel and rebinds the content. One-shot effects close the screen, show snackbars, track
 * analytics, show an exit dialog or finish after a purchase. The positive path runs: button tap,
 * CheckSubscription, SubscriptionActive effect, Subscribe(this), PurchaseResult effect, finish.
 */
package br.com.lanvato.subscription.presentation.userjourney

import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.core.content.edit
import analytics.events.AdInformationClickEvent
import analytics.events.AdInformationCloseEvent
import analytics.events.AdInformationOpenedEvent
import analytics.events.CancelPremiumEvent
import analytics.events.ErrorPremiumEvent
import app.tracking.AnalyticsTrack
import app.adapters2.ColoredItemAdapter
import app.base.ViewBindingActivity
import app.billing.SubscriptionAdvantage
import app.billing.UserJourneyInfoScreenModel
import app.binding.ToolbarScreenBinding
import app.di11.ExpenseDao
import app.di11.OptInError
import app.dialog.LottieDialog
import app.premium2.SubscriptionConfig
import app.premium2.SubscriptionRepository
import app.promo.FeatureFlags
import app.ui3.fromHtml
import app.ui3.loadImageUrl
import app.ui3.openUrl
import app.ui3.setVisible
import snackbar.LanvatoSnackBar
import userjourney.UserJourneyAlertEffect
import userjourney.UserJourneyAlertEvent
import userjourney.UserJourneyAlertViewModel
import userjourney.UserJourneyAlertViewState
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named

internal class UserJourneyAlertActivity : ViewBindingActivity<ToolbarScreenBinding>() {

    private val viewModel by viewModel<UserJourneyAlertViewModel>()
    private val eventDispatcher by inject<AnalyticsTrack>()
    private val preferences by inject<SharedPreferences>(named("App"))
    private val alertRepository by inject<SubscriptionRepository>()
    /**
     * The shared SubscriptionConfig object, reached through the store getter.
     */
    private val alertDataSource by lazy { SubscriptionConfig }
    /**
     * Built on first access in onCreate, so the style flag is read once per activity instance.
     */
    private val adapter by lazy { ColoredItemAdapter(store.isCustomStyleEnabled) }

    private val store: SubscriptionConfig
        get() = alertDataSource

    private val repository: SubscriptionRepository
        get() = alertRepository

    /**
     * Read fresh from the view model on each access and used to tag the error and cancel analytics
     * events.
     */
    val journeyId: String
        get() = viewModel.productId

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every onCreate, so the opened event is tracked again when the activity is
        // recreated.
        eventDispatcher.track(AdInformationOpenedEvent)
        binding.itemList.adapter = adapter
        // The list gets only this default content. renderState never touches it.
        adapter.submitList(SubscriptionAdvantage.getDefaultList(this))
        binding.primaryButton.setOnClickListener(::onPositiveClick)
        binding.secondaryButton.setOnClickListener(::onNegativeClick)
        viewModel.state.observe(this, ::renderState)
        viewModel.effects.observe(this, ::handleEffect)
        viewModel.handleEvent(UserJourneyAlertEvent.LoadUi)
    }

    private fun onPositiveClick(view: View) {
        eventDispatcher.track(AdInformationClickEvent)
        // The tap does not subscribe directly. handleEffect sends Subscribe on SubscriptionActive
        // and shows the exit dialog on SubscriptionInactive.
        viewModel.handleEvent(UserJourneyAlertEvent.CheckSubscription)
    }

    private fun onNegativeClick(view: View) {
        // Sends the same Dismiss as the toolbar home button. The screen closes only through the
        // Close effect, which tracks the close and finishes.
        viewModel.handleEvent(UserJourneyAlertEvent.Dismiss)
    }

    private fun renderState(state: UserJourneyAlertViewState) {
        // Progress and panel are mutually exclusive: loading true shows only the progress view.
        binding.progressView.setVisible(state.loading)
        binding.topPanel.setVisible(!state.loading)
        // Content is rebound on every state, including while loading.
        bindContent(state.screenModel)
    }

    private fun handleEffect(effect: UserJourneyAlertEffect) = when (effect) {
        UserJourneyAlertEffect.Close -> closeOnBack()
        is UserJourneyAlertEffect.Failure -> showSnackbar(effect.code)

        is UserJourneyAlertEffect.Error -> {
            // Shows a fixed snackbar resource, whatever error code the effect carries.
            showSnackbar(OptInError.z)
            eventDispatcher.track(ErrorPremiumEvent(journeyId, effect.errorCode))
        }

        UserJourneyAlertEffect.ShowPaywall -> {
            eventDispatcher.track(CancelPremiumEvent(journeyId))
        }

        UserJourneyAlertEffect.SubscriptionActive -> {
            viewModel.handleEvent(UserJourneyAlertEvent.Subscribe(this))
        }

        UserJourneyAlertEffect.SubscriptionInactive -> {
            showExitDialog()
        }

        is UserJourneyAlertEffect.PurchaseResult -> {
            finishAndMarkRateUs(effect.success)
        }
    }

    private fun finishAndMarkRateUs(success: Boolean) {
        // Any failure here is ignored so the screen still closes
        runCatching { FeatureFlags.refresh(this) }
        // The rate-us flags are written only when the purchase did not succeed. A successful
        // purchase finishes without touching them.
        if (!success) {
            preferences.edit {
                putBoolean("PREF_RATE_US", true)
                putBoolean("PREF_RATE_US_FORCE", false)
            }
        }
        // Runs whether or not the refresh above threw.
        finish()
    }

    private fun bindContent(model: UserJourneyInfoScreenModel) {
        binding.iconImage.loadImageUrl(model.imageUrl)
        binding.titleText.text = model.infoText.fromHtml()
        binding.primaryButton.apply {
            // An unparsable color falls back: text and backgrounds use black, except the secondary
            // background, which uses transparent.
            setTextColor(parseColorOrDefault(model.positiveButtonTextColor, Color.BLACK))
            setBackgroundColor(parseColorOrDefault(model.positiveButtonColor, Color.BLACK))
            text = model.positiveButtonText
        }
        binding.secondaryButton.apply {
            setTextColor(parseColorOrDefault(model.negativeButtonTextColor, Color.BLACK))
            setBackgroundColor(parseColorOrDefault(model.negativeButtonColor, Color.TRANSPARENT))
            text = model.negativeButtonText
        }
    }

    /**
     * For example, "#1A73E8" parses to an opaque color, while "" or "#zz" makes parseColor throw,
     * so the fallback is returned.
     */
    private fun parseColorOrDefault(value: String, fallback: Int): Int =
        runCatching { Color.parseColor(value) }.getOrDefault(fallback)

    private fun showExitDialog() {
        // The activity stays open under this dialog. The positive button opens the repository's
        // link and dismisses the dialog, and the negative button only dismisses it.
        val dialog = LottieDialog()
            .setImage(ExpenseDao.a)
            .setDescription(OptInError.k)
            .setPositiveButton(OptInError.o, object : LottieDialog.PositiveListener {
                override fun onClick(lanvatoAlertDialog: LottieDialog) {
                    openUrl(repository.getAlreadySubscriberDialogLink())
                    lanvatoAlertDialog.dismiss()
                }
            })
            .setNegativeButton(OptInError.s, object : LottieDialog.NegativeListener {
                override fun onClick(lanvatoAlertDialog: LottieDialog) {
                    lanvatoAlertDialog.dismiss()
                }
            })
        dialog.show(supportFragmentManager, null)
    }

    private fun closeOnBack() {
        eventDispatcher.track(AdInformationCloseEvent)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home arrow goes through the view model like the secondary button instead of
        // finishing directly.
        if (item.itemId == android.R.id.home) {
            viewModel.handleEvent(UserJourneyAlertEvent.Dismiss)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showSnackbar(resId: Int) {
        // Anchored to the root view, so it works whichever panel is visible.
        LanvatoSnackBar.showResource(binding.root, resId)
    }

    override fun inflateBinding(layoutInflater: LayoutInflater): ToolbarScreenBinding {
        return ToolbarScreenBinding.inflate(layoutInflater)
    }
}
