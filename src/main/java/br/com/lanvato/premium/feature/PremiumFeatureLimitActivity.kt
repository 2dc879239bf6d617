/*
 * Shows a screen that offers a premium subscription when a user reaches a feature limit,
 * identified by an integer extra given to start. onCreate registers a billing listener and
 * reconnects the purchase service. Once SKU details load, the view model receives them and fetches
 * the feature for that integer. LiveData observers then bind the feature text, the product
 * pricing, the loading state and the events that handleEvent turns into a purchase, a screen
 * change or an error. A successful purchase either shows a sheet or, for a restore, clears the
 * task and forces a sync.
 */
package br.com.lanvato.premium.feature

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import app.base.BindingActivity
import app.billing.PremiumProduct
import br.com.galdator.controller.R
import br.com.lanvato.subscription.data.networking.services.PremiumPurchaseService
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import bottomsheet.AlertBottomSheetFragment
import app.ui.binding.PremiumFeatureLimitBinding
import banking.institution.PremiumFeatureLimit
import app.dialog.LottieDialog
import analytics.subscription.CustomEvent
import analytics.subscription.PremiumFeatureSubscribeClickEvent
import analytics.subscription.PremiumFeatureSubscribeErrorEvent
import analytics.subscription.PremiumFeatureSubscribeOpenedEvent
import analytics.subscription.PremiumFeatureSubscribeSuccessEvent
import app.extensions.hide
import app.extensions.runOnMainThread as runAtMainThread
import app.extensions.show
import app.premium.PremiumFeatureLimitViewModel
import app.premium.SubscriptionEvent
import app.premium.ViewState
import app.remoteconfig.PolicyUrls
import app.intents.AppIntents
import app.integration.IntegrationConfig
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named
import app.promo.FeatureFlags
import subscription.network.SubscribeService
import app.premium2.SubscriptionRepository
import app.affiliate.DialogServices
import app.viewmodel2.SubscriptionSheetFragment
import app.tracking.AnalyticsTrack
import app.ui3.applyStatusBarColor
import app.ui3.createProgressDialog
import app.extensions.openUrl
import app.extensions.logEvent
import app.extensions.setVisible
import app.extensions.showToastResource

/**
 * Implements ConfirmListener so the alert bottom sheet can call back here; of its three callbacks
 * only onConfirm acts.
 */
class PremiumFeatureLimitActivity : BindingActivity<PremiumFeatureLimitBinding>(R.layout.activity_premium_feature_limit), AlertBottomSheetFragment.ConfirmListener {

    /**
     * Reread from the intent on every access. It is -1 only when the intent has no extras at all;
     * if extras exist without this key, Bundle.getInt yields 0.
     */
    private val intentValor: Int
        get() = intent.extras?.getInt("br.com.lanvato.utils.LanvatoIntent.valor") ?: -1

    /**
     * Picks the SharedPreferences that Koin binds under the "App" qualifier.
     */
    private val qualifier = named("App")

    /**
     * Resolved from Koin on first access only, with no locking.
     */
    private val preferences: SharedPreferences by lazy(LazyThreadSafetyMode.NONE) {
        get<SharedPreferences>(qualifier)
    }

    /**
     * Its listener is set and its connection opened in onCreate.
     */
    private val purchaseService: PremiumPurchaseService by lazy(LazyThreadSafetyMode.NONE) {
        get<PremiumPurchaseService>()
    }

    /**
     * Obtained through Koin's viewModel delegate, so it outlives configuration changes of this
     * activity.
     */
    private val viewModel by viewModel<PremiumFeatureLimitViewModel>()

    private val purchaseConfig: SubscriptionRepository by lazy(LazyThreadSafetyMode.NONE) {
        get<SubscriptionRepository>()
    }

    private val analytics: AnalyticsTrack by lazy(LazyThreadSafetyMode.NONE) {
        get<AnalyticsTrack>()
    }

    /**
     * Created on the first handleProgressState call, because every state dismisses it before
     * deciding whether to show it.
     */
    private val loadingDialog by lazy {
        createProgressDialog()
    }

    /**
     * Extends an adapter, so only the callbacks overridden here react; each one calls super first.
     */
    private val purchaseListener = object : PremiumPurchaseService.ListenerAdapter() {

        override fun onSkuDetailsLoaded(skus: List<SkuDetails>) {
            super.onSkuDetailsLoaded(skus)
            // The SKUs are stored before the fetch starts, so fetchFeature runs with the product
            // list already set; every later SKU load triggers another fetch.
            viewModel.setSkuDetailsList(skus)
            viewModel.fetchFeature(this@PremiumFeatureLimitActivity, intentValor)
        }

        override fun onPurchaseFound(purchase: Purchase, isSubscription: Boolean) {
            super.onPurchaseFound(purchase, isSubscription)
            // A purchase is confirmed only when SubscribeService has no pending call and the
            // promo5YearsCD flag is off.
            if (!SubscribeService.hasPendingCall() && !FeatureFlags.promo5YearsCD) {
                viewModel.confirmPurchase(purchase, isSubscription)
            }
        }

        override fun onPurchaseAcknowledged(purchase: Purchase, isSubscription: Boolean) {
            super.onPurchaseAcknowledged(purchase, isSubscription)
            // Same guard as onPurchaseFound.
            if (!SubscribeService.hasPendingCall() && !FeatureFlags.promo5YearsCD) {
                viewModel.confirmPurchase(purchase, isSubscription)
            }
        }

        override fun onUserCancelled() {
            super.onUserCancelled()
            logEvent("CANCELOU_PREMIUM") {
                // The product id falls back to an empty string when no product has been bound yet.
                this.putString("produto", viewModel.subscriptionLiveData.value?.productId.orEmpty())
            }
        }

        override fun onPurchaseError(errorCode: Int) {
            super.onPurchaseError(errorCode)
            logEvent("ERROR_PREMIUM") {
                this.putInt("error", errorCode)
                this.putString("produto", viewModel.subscriptionLiveData.value?.productId.orEmpty())
            }
        }

        override fun onUnknownGateway(responseCode: Int) {
            super.onUnknownGateway(responseCode)
            // The dialog takes its button and already-subscriber links from the subscription
            // repository.
            DialogServices.showSubscriptionDialog(
                this@PremiumFeatureLimitActivity,
                purchaseConfig.getSpringWelcomeDialogButtonUrl(),
                purchaseConfig.getAlreadySubscriberDialogLink()
            )
        }

        override fun onProductNotFound() {
            super.onProductNotFound()
            showToastResource(R.string.product_not_found)
        }
    }

    /**
     * The gateway value from the repository is converted to Int before it is handed to the
     * purchase service.
     */
    private fun startPurchase(productId: String) =
        purchaseService.startPurchase(this, productId, purchaseConfig.getPremiumPlanGateway().toInt())

    companion object {

        // @JvmStatic lets Java callers use this as a static method. The extra key matches the one
        // intentValor reads.
        @JvmStatic
        fun start(context: Context, valor: Int) = context.startActivity(
            Intent(context, PremiumFeatureLimitActivity::class.java).run {
                putExtra("br.com.lanvato.utils.LanvatoIntent.valor", valor)
                // run returns its last expression, so the intent itself is passed to
                // startActivity, with a null options bundle.
                this
            }
            , null
        )

        // These are private extensions declared inside the companion, so they can reach the
        // activity's private members; each one is called with the activity as receiver.
        private fun PremiumFeatureLimitActivity.onSubscribeClick(v: View) {
            viewModel.checkSubscription()
            viewModel.featureLimitLiveData.value?.events?.clickEvent?.let {
                analytics.track(CustomEvent(it))
            }

            // Missing values are replaced before tracking: with no feature and no product, the
            // event carries -1 and "".
            val featureId = viewModel.featureLimitLiveData.value?.featureId ?: -1
            val productId = viewModel.subscriptionLiveData.value?.productId.orEmpty()
            analytics.track(PremiumFeatureSubscribeClickEvent(featureId, productId))
        }

        private fun PremiumFeatureLimitActivity.onBackClick(v: View) {
            onBackPressed()
        }

        private fun PremiumFeatureLimitActivity.handleEvent(event: SubscriptionEvent) {
            // Each view model event becomes one action here.
            when (event) {
                is SubscriptionEvent.ProductSelected -> startPurchase(event.product)
                is SubscriptionEvent.ProductUnavailable -> {
                    // Falls back to the general subscription screen and closes this one, so back
                    // navigation does not return here.
                    SubscriptionActivity.start(this, null, null, true)
                    finish()
                }
                is SubscriptionEvent.Reset -> openTermsOfUse()
                is SubscriptionEvent.Error -> {
                    val stringRes = event.stringRes
                    this.showToastResource(stringRes)

                    val featureId = viewModel.featureLimitLiveData.value
                    val productId = viewModel.subscriptionLiveData.value?.productId.orEmpty()
                    // Uses the same -1 and "" fallbacks as the click event.
                    analytics.track(PremiumFeatureSubscribeErrorEvent(featureId?.featureId ?: -1, productId))
                }
                is SubscriptionEvent.OnSubscriptionSuccess -> onPurchaseSuccess(event.restore)
                is SubscriptionEvent.AlreadySubscribed -> showPromoErrorDialog()
                is SubscriptionEvent.ProductNotFound -> hideProgressAndClose()
            }
        }

        private fun PremiumFeatureLimitActivity.handleProgressState(progress: ViewState) {
            // Every state first clears both indicators, so each branch only turns on what it
            // needs; Loading hides the content behind the progress bar, while Processing keeps the
            // content and adds the modal dialog.
            binding.progressBar.hide()
            loadingDialog.dismiss()
            when (progress) {
                is ViewState.Idle -> {
                    // The status bar color is applied only when the screen becomes idle.
                    applyStatusBarColor(ContextCompat.getColor(this, R.color.color_feature_limit_background))
                    binding.nestedScroll.show()
                    binding.progressBar.hide()
                }
                is ViewState.Loading -> {
                    binding.nestedScroll.hide()
                    binding.progressBar.show()
                }
                is ViewState.Processing -> {
                    loadingDialog.show()
                    binding.nestedScroll.show()
                    binding.progressBar.hide()
                }
            }
        }

        private fun PremiumFeatureLimitActivity.bindFeatureInfo(feature: PremiumFeatureLimit?) {
            // A null feature binds nothing. The open-screen event is tracked on every emission of
            // featureLimitLiveData, not once per screen.
            feature?.run {
                featureId.also { }
                events?.openScreenEvent?.let {
                    analytics.track(CustomEvent(it))
                }

                binding.run {
                    // The title goes to the coupon validity text and the subtitle to the
                    // how-to-use text.
                    textCouponValidity.text = title
                    textHowToUse.text = subtitle
                    icDiscount.setVisible(hasDiscount)
                }
            }
        }

        private fun PremiumFeatureLimitActivity.bindProductInfo(product: PremiumProduct) {
            binding.run {
                groupDiscountBadge.setVisible(product.hasDiscount())
                // For example, a discount of 30 reads "30% OFF"; the badge group holding it is
                // hidden when hasDiscount() is false.
                discountText.text = buildString {
                    append(product.discount.toString())
                    append("% OFF")
                }

                // A free trial changes the button label to the trial text with the trial period;
                // otherwise it shows the plain subscribe label.
                actionButton.text = if (product.freeTrial)
                    getString(R.string.trial_x_days, product.freeTrialPeriod)
                else
                    getString(R.string.subscribe_lanvato_premium)
            }
        }
    }

    private fun onPurchaseSuccess(restored: Boolean) {
        viewModel.featureLimitLiveData.value?.events?.successEvent?.let {
            analytics.track(CustomEvent(it))
        }
        // This flag also gates purchase confirmation in purchaseListener.
        runAtMainThread { FeatureFlags.initPromo5YearsCD(this) }

        val featureId = viewModel.featureLimitLiveData.value?.featureId ?: -1
        val productId = viewModel.subscriptionLiveData.value?.productId.orEmpty()
        analytics.track(PremiumFeatureSubscribeSuccessEvent(featureId, productId))

        // Only a new purchase sets the rate-us preferences and shows the sheet.
        if (!restored) {
            preferences.edit {
                putBoolean("PREF_RATE_US", true)
                putBoolean("PREF_RATE_US_FORCE", false)
            }
            // show returns Unit, so returning it ends the method here and skips the restore path
            // below.
            return SubscriptionSheetFragment()
                .show(supportFragmentManager, PremiumFeatureLimitActivity::class.java.name)
        }
        // A restored purchase clears the whole task and restarts through the forced-sync intent.
        // onConfirm does the same.
        finishAffinity()
        startActivity(AppIntents.forceSyncIntent(this, true))
    }

    private fun openTermsOfUse() {
        // runCatching discards any failure, such as no installed app able to view the URL, so the
        // Reset event leaves the screen unchanged in that case.
        runCatching {
            val termsOfUseUrl = Uri.parse(IntegrationConfig.termsOfUseUrl)
            val intent = Intent(Intent.ACTION_VIEW, termsOfUseUrl)
            startActivity(intent)
        }
    }

    private fun observeViewModel() {
        viewModel.run {
            // Observers follow the activity lifecycle and receive the latest value when they
            // start, so values set before this call are still delivered.
            eventLiveData.observe(this@PremiumFeatureLimitActivity) { this@PremiumFeatureLimitActivity.handleEvent(it) }
            loadingLiveData.observe(this@PremiumFeatureLimitActivity) { this@PremiumFeatureLimitActivity.handleProgressState(it) }
            featureLimitLiveData.observe(this@PremiumFeatureLimitActivity) { this@PremiumFeatureLimitActivity.bindFeatureInfo(it) }
            subscriptionLiveData.observe(this@PremiumFeatureLimitActivity) { this@PremiumFeatureLimitActivity.bindProductInfo(it) }
        }
    }

    private fun showPromoErrorDialog() {
        // Shown for the AlreadySubscribed event. The positive button opens the how-to URL from the
        // repository and dismisses the dialog; the negative button only dismisses it.
        LottieDialog()
            .setImage(R.drawable.banner_alert)
            .setDescription(R.string.dialog_promo_5_years_error)
            .setPositiveButton(R.string.how_to_do_it, object : LottieDialog.PositiveListener {
                override fun onClick(dialog: LottieDialog) {
                    this@PremiumFeatureLimitActivity.openUrl(purchaseConfig.getHowToDoItUrl())
                    dialog.dismiss()
                }
            })
            .setNegativeButton(R.string.nao, object : LottieDialog.NegativeListener {
                override fun onClick(dialog: LottieDialog) {
                    dialog.dismiss()
                }
            })
            .show(supportFragmentManager, null)
    }

    override fun onConfirm() {
        // Same restart as a restored purchase in onPurchaseSuccess.
        finishAffinity()
        startActivity(AppIntents.forceSyncIntent(this, true))
    }

    /**
     * Reached on the ProductNotFound event.
     */
    private fun hideProgressAndClose() {
        binding.progressBar.hide()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Gives the layout's data binding direct access to the view model.
        binding.setViewModel(viewModel)

        binding.toolbar.setNavigationOnClickListener { onBackClick(it) }
        binding.actionButton.setOnClickListener { onSubscribeClick(it) }

        // The listener is subscribed before connecting, so onSkuDetailsLoaded, which starts the feature
        // fetch, has a receiver from the first callback onward.
        purchaseService.setListener(purchaseListener)
        purchaseService.reconnect()

        // Registered after reconnect; LiveData still delivers values the billing callbacks set
        // earlier.
        observeViewModel()

        // Tracked on every onCreate, including recreation after a configuration change.
        analytics.track(PremiumFeatureSubscribeOpenedEvent)
    }

    /**
     * Required by ConfirmListener; sheet expansion and hiding need no handling here.
     */
    override fun onSheetExpanded() {}

    override fun onSheetHidden() {}
}
