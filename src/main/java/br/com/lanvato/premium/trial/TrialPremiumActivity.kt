/*
 * Shows a premium trial offer screen. It passes billing callbacks to a presenter and draws
 * whatever the presenter sends back. onCreate registers purchaseListener on the purchase service,
 * builds the presenter and attaches this activity as its view. The buttons, the toolbar home
 * action and back each record an analytics event, and the buttons also forward to the presenter.
 * The presenter then calls showStyleAndText, showPlanDetails, showBenefits and the loading and
 * result methods. When the launch intent asks for checkout, the first showPlanDetails call starts
 * the subscription flow by itself, and a success result either restarts the task with a force-sync
 * intent or opens a payment sheet.
 */
package br.com.lanvato.premium.trial

import app.tracking.AnalyticsTrack
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.affiliate.DialogServices
import app.analytics4.TrialDismissedEvent
import app.analytics4.TrialOpenedEvent
import app.analytics4.TrialStartClickedEvent
import app.analytics4.TrialStartSuccessEvent
import app.billing.PagarMeProduct
import app.billing.PremiumProduct
import app.domain2.PremiumFeature
import app.extensions.hide
import app.extensions.logTransactionAmount
import app.extensions.setVisible
import app.extensions.show
import app.extensions.showToast
import app.premium2.SubscriptionRepository
import app.promo.FeatureFlags
import app.rateus.RateUsManager
import app.settings.AppSettings
import app.shortcuts.ShortcutAction
import app.state.Analytics
import app.state.ColorPalette
import app.ui.binding.TrialPremiumBinding
import app.ui3.applyStatusBarColor
import app.extensions.getStringOrDefault
import app.ui3.orStringRes
import app.viewmodel2.SubscriptionSheetFragment
import br.com.galdator.controller.R
import br.com.lanvato.subscription.data.networking.services.PremiumPurchaseService
import br.com.lanvato.views.activities.BaseDetailActivity
import bottomsheet.AlertBottomSheetFragment
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.bumptech.glide.Glide
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import goals.usecase.SuspendLoader
import app.intents.AppIntents
import org.koin.android.ext.android.inject
import analytics.events.CriteoEmailHashEvent
import analytics.events.TrialStartedEvent
import settings2.PurchaseProcessor
import subscription.network.SubscribeService
import trial.BenefitsAdapter
import trial.TrialPremiumPresenter
import trial.TrialPremiumPresenterBase
import trial.TrialPremiumStyle
import trial.TrialPremiumText
import trial.TrialPremiumView

/**
 * Acts as the presenter's TrialPremiumView and as the confirm listener for alert bottom sheets,
 * whose onConfirm restarts the app with a forced sync.
 */
class TrialPremiumActivity : BaseDetailActivity(), TrialPremiumView,
    AlertBottomSheetFragment.ConfirmListener {

    private lateinit var binding: TrialPremiumBinding

    private val viewModel: SubscriptionRepository by inject()

    private val purchaseService: PremiumPurchaseService by inject()

    private val premiumTracker: SuspendLoader by inject()
    private val eventLogger: AnalyticsTrack by inject()
    private val remoteConfig: FirebaseRemoteConfig by inject()

    private val navigator: PurchaseProcessor by inject()

    private var presenter: TrialPremiumPresenterBase? = null
    /**
     * Set to true just before the automatic checkout starts, so later showPlanDetails calls do not
     * start it again. It is a plain field and is not saved in the bundle, so a recreated activity
     * starts with false.
     */
    private var checkoutHandled = false

    /**
     * Each override calls super first and then reaches the presenter through a safe call, so a
     * callback that arrives before the presenter is built is ignored.
     */
    private val purchaseListener = object : PremiumPurchaseService.ListenerAdapter() {

        override fun onSkuDetailsLoaded(skus: List<SkuDetails>) {
            super.onSkuDetailsLoaded(skus)
            presenter?.onSkuDetailsLoaded(skus)
        }

        override fun onPurchaseFound(purchase: Purchase, flag: Boolean) {
            super.onPurchaseFound(purchase, flag)
            // A purchase update is passed on only when SubscribeService has no pending call and
            // skipPurchaseCallbacks is off; otherwise it is dropped. The same check guards
            // onPurchaseAcknowledged.
            if (!SubscribeService.hasPendingCall() && !FeatureFlags.skipPurchaseCallbacks) {
                presenter?.onPurchaseUpdated(purchase, flag)
            }
        }

        override fun onUnknownGateway(code: Int) {
            super.onUnknownGateway(code)
            DialogServices.showSubscriptionDialog(
                this@TrialPremiumActivity,
                viewModel.getPremiumPlanContinueComputerTitle(),
                viewModel.getPremiumPlanContinueComputerSubtitle(),
            )
        }

        override fun onProductNotFound() {
            super.onProductNotFound()
            showError(R.string.erro_default)
        }

        override fun onPurchaseError(code: Int) {
            super.onPurchaseError(code)
            presenter?.onMessageReceived(code)
        }

        override fun onUserCancelled() {
            super.onUserCancelled()
            // A cancelled purchase is reported to the presenter through onRulesClicked.
            presenter?.onRulesClicked()
        }

        override fun onPurchaseAcknowledged(purchase: Purchase, flag: Boolean) {
            super.onPurchaseAcknowledged(purchase, flag)
            if (!SubscribeService.hasPendingCall() && !FeatureFlags.skipPurchaseCallbacks) {
                presenter?.onPurchaseUpdated(purchase, flag)
            }
        }
    }

    override fun getLayoutResource(): Int = R.layout.activity_trial_premium


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TrialPremiumBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbar(binding.toolbar)
        FeatureFlags.setup(this)
        actionBarController?.setHomeButtonEnabled(true)

        // The listener is registered before the presenter exists; callbacks in that gap hit
        // presenter?.… with a null presenter and do nothing.
        purchaseService.setListener(purchaseListener)
        presenter = TrialPremiumPresenter(
            viewModel,
            purchaseService,
            remoteConfig,
            premiumTracker,
            navigator
        )
        // The view is attached before the click listeners are set, so the presenter can already
        // call back into this activity during attachView.
        presenter?.attachView(this)
        binding.btnActionNegative.setOnClickListener { v -> onDeclineClicked(v) }
        binding.btnActionPositive.setOnClickListener { v -> onStartTrialClicked(v) }
        eventLogger.track(TrialOpenedEvent)
    }

    override fun onDestroy() {
        // The view is detached before super.onDestroy, so the presenter stops using this activity
        // while it is torn down.
        presenter?.detachView()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button records a dismissal and finishes through showKnowMore, but the item is
        // still passed to super.
        if (item.itemId == android.R.id.home) {
            eventLogger.track(TrialDismissedEvent)
            showKnowMore()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showError(@StringRes messageId: Int) {
        if (isFinishing) return
        this.showToast(messageId)
    }

    /**
     * The message id is not shown; this call only swaps the progress group back to the content
     * group.
     */
    override fun showMessage(@StringRes messageId: Int) {
        if (isFinishing) return
        hideLoading()
    }

    override fun showPlanDetails(premiumProduct: PremiumProduct, trialText: TrialPremiumText) {
        // The fallback text, already filled with the price from the resource.
        val defaultMessage = getString(R.string.lanvato_trial_message, premiumProduct.price)
        val textMessage = trialText.textMessage
        // Remote text is used as a format pattern with the price. For example, "Try for %s" with
        // price "R$ 9,90" gives "Try for R$ 9,90". Null or empty text reuses defaultMessage. If
        // formatting throws, for instance on a bad specifier, defaultMessage is shown instead.
        binding.labelMessage.text = runCatching {
            val message = textMessage?.takeIf { it.isNotEmpty() } ?: defaultMessage
            String.format(message, premiumProduct.price)
        }.getOrDefault(defaultMessage)

        // With EXTRA_OPEN_CHECKOUT true, this starts the subscription flow as soon as the plan is
        // known.
        if (shouldOpenCheckout()) {
            checkoutHandled = true
            presenter?.onSubscriptionPressed(this)
        }
    }

    override fun showBenefits(features: List<PremiumFeature>, style: TrialPremiumStyle) {
        // The style color, or the on-background resource color as a fallback, is used for both the
        // text and the check color of every benefit row.
        val colorOnBackground = ColorPalette.resolveColor(this, style.colorOnBackground, R.color.color_on_background)
        // The "benefits" header is hidden when the feature list is empty.
        binding.labelBenefit.setVisible(features.isNotEmpty())
        binding.rvFeatures.apply {
            adapter = BenefitsAdapter(
                this@TrialPremiumActivity, features,
                R.layout.recycler_item_simple_with_check_simple,
                colorOnBackground,
                colorOnBackground
            )
            layoutManager = LinearLayoutManager(this@TrialPremiumActivity)
            overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            setHasFixedSize(true)
        }
    }

    override fun showLoading() {
        // Loading and content are shown as two exclusive groups; hideLoading reverses this swap.
        binding.groupContent.hide()
        binding.groupProgress.show()
    }

    override fun hideLoading() {
        binding.groupContent.show()
        binding.groupProgress.hide()
    }

    override fun showKnowMore() {
        finish()
    }

    override fun showRules() {
        if (isFinishing) return
        hideLoading()
    }

    /**
     * The trial-started events are sent only when the user did not already have a trial. The email
     * hash event is always sent, even when the activity is finishing.
     */
    override fun showPurchaseResult(userHasTrial: Boolean) {
        if (!userHasTrial) {
            eventLogger.track(TrialStartedEvent)
            eventLogger.track(TrialStartSuccessEvent)
        }
        eventLogger.track(CriteoEmailHashEvent(AppSettings.userEmail))

        if (isFinishing) {
            return
        }

        // Any exception from dismissing the payment dialog is swallowed, so the navigation below
        // still runs.
        runCatching {
            FeatureFlags.dismissPaymentDialog(this)
        }

        if (userHasTrial) {
            val intent = AppIntents.forceSyncIntent(this, true)
            // finishAffinity clears this task's activities before the force-sync intent starts the
            // app again.
            finishAffinity()
            startActivity(intent)
            return
        } else {
            showPaymentDialog()
            return
        }
    }

    private fun showPaymentDialog() {
        if (isFinishing) return
        val dialog = SubscriptionSheetFragment()
        // The activity class name is used as the fragment tag.
        dialog.show(supportFragmentManager, TrialPremiumActivity::class.java.name)
    }

    override fun showSubscriptionSuccess() {
        if (isFinishing) return
        DialogServices.showPromo5YearsError(this, viewModel.getAlreadySubscriberDialogLink())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only request code 19991 with RESULT_OK. A missing "product" extra becomes null.
        if (requestCode == 19991 && resultCode == Activity.RESULT_OK) {
            handleProductPurchased(data?.getSerializableExtra("product") as PagarMeProduct?)
        }
    }

    /**
     * Logs the subscription, with a null id if there is no product, and logs the amount only when
     * a product is present. It may then prompt for a rating, and finally asks
     * FeatureFlags.awaitPayment to open the payment sheet through the callback.
     */
    fun handleProductPurchased(product: PagarMeProduct?) {
        Analytics.logPremiumSubscription(product?.productId)
        if (product != null) {
            logTransactionAmount(product.priceDecimal)
        }
        RateUsManager.maybeShowRateUs(this, ShortcutAction.SUBSCRIPTION)

        FeatureFlags.awaitPayment(this, true) { showPaymentDialog() }
    }

    override fun onBackPressed() {
        // super runs first and may finish the activity; the dismissal is still recorded
        // afterwards.
        super.onBackPressed()
        eventLogger.track(TrialDismissedEvent)
    }

    private fun onStartTrialClicked(v: View) {
        eventLogger.track(TrialStartClickedEvent)
        presenter?.onSubscriptionPressed(this)
    }

    private fun onDeclineClicked(v: View) {
        // Decline records a dismissal, and the presenter decides what follows through
        // onKnowMoreClicked.
        eventLogger.track(TrialDismissedEvent)
        presenter?.onKnowMoreClicked()
    }


    override fun showStyleAndText(style: TrialPremiumStyle, text: TrialPremiumText) {
        // Each color comes from the style value, with a theme resource as the fallback, as
        // resolved by ColorPalette.
        val colorBackground = ColorPalette.resolveColor(this, style.colorBackground, R.color.color_background)
        val colorOnBackground = ColorPalette.resolveColor(this, style.colorOnBackground, R.color.color_on_background)
        val colorPrimary = ColorPalette.resolveColor(this, style.colorPrimary, R.color.color_primary)
        val colorOnPrimary = ColorPalette.resolveColor(this, style.colorOnPrimary, R.color.color_on_primary)
        // The close icon is tinted to the on-background color. If the drawable cannot be loaded,
        // the navigation icon is set to null.
        val btnNegativeIcon =
            ContextCompat.getDrawable(this, R.drawable.ic_close_outlined)?.apply {
                DrawableCompat.setTint(this, colorOnBackground)
            }

        binding.scrollView.setBackgroundColor(colorBackground)
        binding.btnActionPositive.setBackgroundColor(colorPrimary)
        binding.toolbar.setBackgroundColor(colorBackground)
        binding.toolbar.navigationIcon = btnNegativeIcon

        this.applyStatusBarColor(colorBackground)

        binding.labelTitle.setTextColor(colorOnBackground)
        // Each label passes its remote text together with a fallback string resource to
        // orStringRes.
        binding.labelTitle.text = this.orStringRes(
            text.textTitle,
            R.string.lanvato_trial_title
        )
        binding.labelSubtitle.setTextColor(colorOnBackground)
        binding.labelSubtitle.text = this.orStringRes(
            text.textSubtitle,
            R.string.lanvato_trial_subtitle
        )
        // Only the color is set here; the message text is set in showPlanDetails once the price is
        // known.
        binding.labelMessage.setTextColor(colorOnBackground)

        binding.labelBenefit.setTextColor(colorOnBackground)
        binding.labelBenefit.text = this.orStringRes(
            text.benefitsHeaderText,
            R.string.beneficios
        )

        binding.labelTermsRecurringSubscription.setTextColor(colorOnBackground)
        binding.labelTermsRecurringSubscription.text =
            this.orStringRes(
                text.textRules,
                R.string.premium_plan_subscription_recurring_term
            )
        // If style.imageUrl fails to load, img_trial is shown instead.
        Glide.with(this)
            .load(style.imageUrl)
            .error(R.drawable.img_trial)
            .into(binding.ivTrial)
        binding.btnActionPositive.setTextColor(colorOnPrimary)
        binding.btnActionPositive.text =
            this.orStringRes(text.textBtnPositive, R.string.lanvato_trial_btn_positive)

        binding.btnActionNegative.setTextColor(colorOnBackground)
        binding.btnActionNegative.text =
            this.orStringRes(text.textBtnNegative, R.string.nao_obrigado)

    }


    /**
     * Confirming the sheet restarts the task with a forced sync, the same way showPurchaseResult
     * does for users who already have a trial.
     */
    override fun onConfirm() {
        val intent = AppIntents.forceSyncIntent(this, true)
        finishAffinity()
        startActivity(intent)
    }

    override fun onSheetHidden() {}

    override fun onSheetExpanded() {}

    companion object IntentLauncher {
        const val EXTRA_OPEN_CHECKOUT = "EXTRA_OPEN_CHECKOUT"

        /**
         * Builds the launch intent. If openCheckout is true, the screen starts the subscription
         * flow as soon as plan details arrive.
         */
        fun createIntent(context: Context, openCheckout: Boolean): Intent {
            return Intent(context, TrialPremiumActivity::class.java).apply {
                putExtra(EXTRA_OPEN_CHECKOUT, openCheckout)
            }
        }
    }

    /**
     * Returns true at most once per instance. For example, with the extra set to true, the first
     * call returns true and showPlanDetails then sets checkoutHandled, so every later call returns
     * false.
     */
    private fun shouldOpenCheckout(): Boolean {
        return isCheckoutRequested() && !checkoutHandled
    }

    /**
     * Defaults to false when the extra is missing.
     */
    private fun isCheckoutRequested() = intent.getBooleanExtra(
        IntentLauncher.EXTRA_OPEN_CHECKOUT, false
    )
}
