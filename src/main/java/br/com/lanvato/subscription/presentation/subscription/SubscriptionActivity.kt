/*
 * Shows the premium paywall. Before drawing anything it checks feature flags and promotion
 * settings, and may close at once or hand off to a promotion screen. Otherwise it fills the
 * product, advantage, testimonial and FAQ lists and connects PremiumPurchaseService to
 * PaywallViewModel through purchaseListener, which passes on loaded SKU details and confirms
 * purchases while the user is not premium. The view model answers through LiveData: plans fill the
 * list and can start checkout once, selectedPlan sets the left button text, and events start a
 * purchase, show dialogs or run onSubscribed. The Launcher companion builds the intent extras that
 * drive preselection, origin tracking and automatic checkout.
 */
package br.com.lanvato.subscription.presentation.subscription

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.lanvato.subscription.data.networking.services.PremiumPurchaseService
import br.com.lanvato.subscription.presentation.PagarMeCheckoutActivity
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named
import app.adapters2.ColoredItemAdapter
import app.adapters2.IndexedItemAdapter
import app.adapters2.ProductListAdapter
import app.tracking.AnalyticsTrack
import app.base.BindingActivity
import app.premium2.SubscriptionConfig
import app.premium2.SubscriptionRepository
import app.binding.ChartScreenBinding
import app.dialog.LottieDialog
import analytics.events.AdCreateTransactionSubscriberSuccessEvent
import analytics.events.AdSyncSubscriberSuccessEvent
import analytics.events.CriteoEmailHashEvent
import analytics.events.TrialStartedEvent
import app.ui3.applyStatusBarColor
import app.ui3.createProgressDialog
import app.text.StringUtils.getStringOrDefault
import app.extensions.logEvent
import app.extensions.openUrl
import app.extensions.setVisible
import app.extensions.showToastResource
import app.adapter.FaqAdapter
import app.promo.FeatureFlags
import app.binding.adapters.attachIndicator
import app.billing.PremiumProduct
import app.billing.SubscriptionGateway
import app.intents.AppIntents
import app.viewmodel2.PaywallViewModel
import app.viewmodel2.SubscriptionEvent
import app.viewmodel2.SubscriptionSheetFragment
import app.di11.LayoutIds
import res.Drawables
import res.Strings
import app.settings.AppSettings
import bottomsheet.AlertBottomSheetFragment
import app.testimonials.Testimonial

/**
 * Activity da tela de assinatura premium.
 */
class SubscriptionActivity :
    BindingActivity<ChartScreenBinding>(LayoutIds.activity_subscription),
    ProductListAdapter.ProductClickListener,
    AlertBottomSheetFragment.ConfirmListener {

    /**
     * Set to true the first time handleProductsLoaded starts checkout on its own, so later plan
     * emissions do not start it again.
     */
    private var checkoutOpened = false

    /**
     * The SharedPreferences instance registered under the "App" qualifier, which onSubscribed
     * writes the rate-us flags to.
     */
    private val preferences: SharedPreferences by inject(named("App"))
    private val purchaseService: PremiumPurchaseService by inject()
    private val checkoutHelper: SubscriptionRepository by inject()
    private val viewModel: PaywallViewModel by viewModel()
    private val analytics: AnalyticsTrack by inject()

    /**
     * The three styled adapters read isCustomStyleEnabled when they are first used, so the flag's
     * value at that moment decides their style for the life of the activity.
     */
    private val bannerAdapter by lazy { IndexedItemAdapter(priceHelper.isCustomStyleEnabled) }
    private val productAdapter by lazy { ProductListAdapter(this, priceHelper.isCustomStyleEnabled) }
    private val tipsAdapter by lazy { ColoredItemAdapter(priceHelper.isCustomStyleEnabled) }
    private val faqAdapter by lazy { FaqAdapter(this, ArrayList()) }
    /**
     * Refers to the SubscriptionConfig object itself, so every priceHelper call goes to that
     * object.
     */
    private val priceHelper by lazy { SubscriptionConfig }
    private val loadingDialog by lazy { createProgressDialog() }

    /**
     * Receives billing callbacks and passes them to the view model, the logs or the UI. Each
     * override calls super before doing its own work.
     */
    private val purchaseListener = object : PremiumPurchaseService.ListenerAdapter() {
        override fun onSkuDetailsLoaded(skus: List<SkuDetails>) {
            super.onSkuDetailsLoaded(skus)
            // The product id from the launch intent goes along with the SKUs, so the view model
            // can tell which plan was asked for. It is null when the screen was started without
            // extras.
            viewModel.setSkuDetails(getSelectedProductId(), skus)
        }

        override fun onPurchaseFound(purchase: Purchase, isRestore: Boolean) {
            super.onPurchaseFound(purchase, isRestore)
            // A purchase is confirmed only while the user is not premium and purchase updates are
            // not being ignored. If either flag is set, the purchase is dropped here.
            if (!FeatureFlags.isPremium && !FeatureFlags.ignorePurchaseUpdates) {
                viewModel.confirmPurchase(purchase, isRestore)
            }
        }

        override fun onBillingUnavailable(code: Int) {
            super.onBillingUnavailable(code)
            // Both texts use an empty string as the default, so the dialog can show with a blank
            // title or message.
            showAlert(
                getStringOrDefault(this@SubscriptionActivity, "", Strings.billing_unavailable_title),
                getStringOrDefault(this@SubscriptionActivity, "", Strings.billing_unavailable_message),
            )
        }

        override fun onPurchasePending() {
            super.onPurchasePending()
            showToastResource(Strings.purchase_pending)
        }

        override fun onPurchaseError(errorCode: Int) {
            super.onPurchaseError(errorCode)
            // The product field falls back to an empty string when no plan is selected.
            logEvent("ERROR_PREMIUM") {
                putInt("error", errorCode)
                putString("produto", viewModel.selectedPlan.value?.productId ?: "")
            }
        }

        override fun onUserCancelled() {
            super.onUserCancelled()
            logEvent("CANCELOU_PREMIUM") {
                putString("produto", viewModel.selectedPlan.value?.productId ?: "")
            }
        }

        override fun onPurchaseAcknowledged(purchase: Purchase, isRestore: Boolean) {
            super.onPurchaseAcknowledged(purchase, isRestore)
            // Acknowledged purchases pass through the same gate as the others.
            if (!FeatureFlags.isPremium && !FeatureFlags.ignorePurchaseUpdates) {
                viewModel.confirmPurchase(purchase, isRestore)
            }
        }
    }

    /**
     * Order matters here. The close check and the promotion redirect both return before any
     * binding or billing setup, so a closed or redirected screen never registers the listener or
     * loads data.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (FeatureFlags.shouldCloseSubscription) {
            finish()
            return
        }
        FeatureFlags.onSubscriptionOpened(this)
        // The promotion screen is opened by class name, with no compile-time reference, and this
        // screen finishes so that back does not return to it.
        if (shouldShowPromotion()) {
            startActivity(
                Intent("android.intent.action.VIEW")
                    .setClassName(this, "br.com.lanvato.premium.promo.PremiumPromotionActivity")
            )
            finish()
            return
        }

        binding.setViewModel(viewModel)
        binding.setLoading(priceHelper.isCustomStyleEnabled)
        bindHeader()
        setupAdapters()
        observeViewModel()
        // The listener is registered before reconnect is called, so callbacks caused by
        // reconnecting already have a receiver.
        purchaseService.setListener(purchaseListener)
        purchaseService.reconnect()

        binding.screenToolbar.setNavigationOnClickListener { onBackPressed() }
        binding.actionButton.setOnClickListener { openOtherProducts() }
        binding.rightButton.setOnClickListener { onTopButtonClick() }
        binding.leftButton.setOnClickListener { onBottomButtonClick() }

        viewModel.loadFaq(AppSettings.currentLocale())
        logEvent("NEW_SUBSCRIPTION_OPENED")
    }

    override fun onDestroy() {
        super.onDestroy()
        // This also runs when onCreate returned early, before setListener and reconnect were
        // called.
        purchaseService.destroy()
    }

    override fun onSheetExpanded() {
    }

    override fun onSheetHidden() {
    }

    /**
     * An explicit promotion id wins. If it is null or empty, the id for the current affiliate
     * audience is used instead.
     */
    private fun getPromotionProductId(): String? {
        val promotionId = checkoutHelper.getPromotionId()
        return if (promotionId.isNullOrEmpty()) {
            checkoutHelper.getPromoProductIdForAudience(FeatureFlags.isFreeAffiliateActivated)
        } else {
            promotionId
        }
    }

    /**
     * Example: with a promotion id present, isPromoOnlyFree true and a free affiliate active, this
     * returns false. If either of those flags is false, it returns true. With no promotion id it
     * always returns false.
     */
    private fun shouldShowPromotion(): Boolean {
        val hasPromotion = !getPromotionProductId().isNullOrEmpty()
        return (!checkoutHelper.isPromoOnlyFree() || !FeatureFlags.isFreeAffiliateActivated) && hasPromotion
    }

    /**
     * True only when the intent asked for checkout and checkout has not been opened automatically
     * yet.
     */
    private fun shouldOpenCheckout() = isOpenCheckoutExtra() && !checkoutOpened

    private fun getOriginExtra(): String? = intent.getStringExtra("EXTRA_ORIGIN")

    private fun getSelectedProductId(): String? = intent.extras?.getString("ARG_PRODUCT_ID")

    /**
     * Defaults to false when the extra is missing.
     */
    private fun isOpenCheckoutExtra() = intent.getBooleanExtra("EXTRA_OPEN_CHECKOUT", false)

    private fun openOtherProducts() {
        // A negative request code means no result comes back, so onActivityResult never sees this
        // launch.
        startActivityForResult(Intent(this, SubscriptionDefaultProductsActivity::class.java), -1, null)
        logEvent("NEW_SUBSCRIPTION_OTHER_PRODUCT_CLICK")
    }

    /**
     * The top and bottom buttons do the same thing. Only the logged event name differs.
     */
    private fun onTopButtonClick() {
        viewModel.onSubscribeClicked()
        logEvent("NEW_SUBSCRIPTION_TOP_BUTTON_CLICK") {
            putString("product_id", viewModel.selectedPlan.value?.productId ?: "")
        }
    }

    private fun onBottomButtonClick() {
        viewModel.onSubscribeClicked()
        logEvent("NEW_SUBSCRIPTION_BOTTOM_BUTTON_CLICK") {
            putString("product_id", viewModel.selectedPlan.value?.productId ?: "")
        }
    }

    /**
     * Affiliate purchases use the PAGARME gateway. All others use the gateway number from
     * SubscriptionRepository, converted with toInt.
     */
    private fun startPurchase(isPagarMe: Boolean, productId: String) {
        if (isPagarMe) {
            purchaseService.startPurchase(
                this,
                productId,
                SubscriptionGateway.PAGARME.gateway,
            )
        } else {
            purchaseService.startPurchase(
                this,
                productId,
                checkoutHelper.getPremiumPlanGateway().toInt(),
            )
        }
    }

    // ------------------------------------------------------------------
    // Fluxo pos-assinatura
    // ------------------------------------------------------------------

    private fun onSubscribed(wasTrial: Boolean) {
        // Any failure in the completion hook is swallowed, so the analytics and navigation below
        // still run.
        runCatching {
            FeatureFlags.onSubscriptionCompleted(this)
        }

        // Only non-trial subscriptions set PREF_RATE_US to true and PREF_RATE_US_FORCE to false.
        if (!wasTrial) {
            preferences.edit().apply {
                putBoolean("PREF_RATE_US", true)
                putBoolean("PREF_RATE_US_FORCE", false)
                apply()
            }
        }

        val productId = viewModel.selectedPlan.value?.productId ?: ""
        // Trial detection is a substring match on the product id. Example: an id containing
        // "trial" fires TrialStartedEvent. With no selected plan the id is empty and nothing
        // fires.
        if (productId.contains("trial")) {
            analytics.track(TrialStartedEvent)
        }

        logEvent("NEW_SUBSCRIPTION_SUBSCRIBED") {
            putString("product_id", productId)
        }

        // A null or unknown origin matches no branch and sends no origin event.
        when (getOriginExtra()) {
            "EXTRA_ORIGIN_AD_SYNC_CARD" -> analytics.track(AdSyncSubscriberSuccessEvent)
            "EXTRA_ORIGIN_AD_TRANSACTION" -> analytics.track(AdCreateTransactionSubscriberSuccessEvent)
            "EXTRA_ORIGIN_TRIAL_BANNER" -> logEvent("TRIAL_BANNER_SUBSCRIBE_SUCCESS")
        }

        // A missing email is sent as an empty string.
        analytics.track(CriteoEmailHashEvent(AppSettings.userEmail.orEmpty()))

        // Non-trial subscriptions stay on this screen and show the subscription sheet. Trials and
        // restores clear the task and open the forced-sync intent.
        if (!wasTrial) {
            preferences.edit().apply {
                putBoolean("PREF_RATE_US", true)
                putBoolean("PREF_RATE_US_FORCE", false)
                apply()
            }

            SubscriptionSheetFragment()
                .show(supportFragmentManager, SubscriptionActivity::class.java.name)
        } else {
            // finishAffinity only marks the task's activities as finishing, so this context can
            // still start the sync intent on the next line.
            finishAffinity()
            startActivity(AppIntents.forceSyncIntent(this, true))
        }
    }

    // ------------------------------------------------------------------
    // Setup de adapters e binding
    // ------------------------------------------------------------------

    private fun setupAdapters() {
        binding.firstList.adapter = productAdapter
        binding.secondList.adapter = tipsAdapter
        binding.thirdList.adapter = faqAdapter

        // The banner list scrolls horizontally. The page indicator is attached before scrolling
        // starts, so it follows the automatic scroll from the first page.
        binding.autoScrollList.apply {
            adapter = bannerAdapter
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            setHasFixedSize(true)
        }
        binding.autoScrollList.attachIndicator(binding.pageIndicator)
        binding.autoScrollList.start()

        // Every Testimonial constant becomes one banner page, in declaration order.
        bannerAdapter.submitList(Testimonial.values().toList())
        tipsAdapter.submitList(priceHelper.getAdvantages(this))
    }

    /**
     * Colors come from SubscriptionConfig according to the custom-style flag. The on-background
     * color styles both the FAQ and the toolbar's back icon.
     */
    private fun bindHeader() = with(binding) {
        summaryText.text = priceHelper.getTitleText(this@SubscriptionActivity)
        footerText.text = priceHelper.getSubtitleText(this@SubscriptionActivity)
        headerText.text = priceHelper.getTermsText(this@SubscriptionActivity)
        ratingBar.rating = priceHelper.getStoreRating()
        val surface = priceHelper.getSurfaceColor(this@SubscriptionActivity, priceHelper.isCustomStyleEnabled)
        val highlight = priceHelper.getOnBackgroundColor(this@SubscriptionActivity, priceHelper.isCustomStyleEnabled)
        faqAdapter.setColors(
            surface,
            priceHelper.getOnSurfaceColor(this@SubscriptionActivity, priceHelper.isCustomStyleEnabled),
            priceHelper.getBackgroundColor(this@SubscriptionActivity, priceHelper.isCustomStyleEnabled),
            highlight,
        )
        // Needed because setColors alone does not redraw rows that are already bound.
        faqAdapter.notifyDataSetChanged()

        // Safe call: with no navigation icon set, nothing is tinted.
        screenToolbar.navigationIcon?.setTint(highlight)

        // The status bar takes the surface color only in custom style. Otherwise it is left
        // unchanged.
        if (priceHelper.isCustomStyleEnabled) {
            applyStatusBarColor(surface)
        }
    }

    // ------------------------------------------------------------------
    // Observacao do ViewModel
    // ------------------------------------------------------------------

    private fun observeViewModel() {
        viewModel.plans.observe(this, ::handleProductsLoaded)
        viewModel.faqLiveData.observe(this) { items ->
            faqAdapter.updateQuestions(items)
            // The FAQ title and list are hidden together when the FAQ list is empty.
            binding.subtitleText.setVisible(items.isNotEmpty())
            binding.thirdList.setVisible(items.isNotEmpty())
        }
        viewModel.events.observe(this, ::handleViewState)
        viewModel.selectedPlan.observe(this, ::updateActionButton)
    }

    /**
     * A null selection, or a plan without a free trial, gets the no-trial button text.
     */
    private fun updateActionButton(selected: PremiumProduct?) = with(binding.leftButton) {
        text = if (selected?.freeTrial == true) {
            priceHelper.getTrialButtonText(this@SubscriptionActivity, selected)
        } else {
            priceHelper.getNoTrialButtonText(this@SubscriptionActivity)
        }
    }

    /**
     * Automatic checkout runs only after the plans have arrived, so the view model has a plan to
     * subscribe with. The flag is set before the call so it cannot run twice.
     */
    private fun handleProductsLoaded(items: List<PremiumProduct>) {
        productAdapter.submitList(items)
        loadingDialog.dismiss()
        if (shouldOpenCheckout()) {
            checkoutOpened = true
            viewModel.onSubscribeClicked()
        }
    }

    private fun handleViewState(state: SubscriptionEvent?) {
        // The loading dialog is dismissed on every state and shown again only for Loading.
        loadingDialog.dismiss()
        when (state) {
            is SubscriptionEvent.OnMakeSubscription -> {
                // Affiliate plans are sold through the Pagar.me checkout.
                startPurchase(state.isAffiliate, state.productId)
            }
            is SubscriptionEvent.Subscribed, is SubscriptionEvent.AlreadyPurchased -> showErrorDialog()
            is SubscriptionEvent.Loading -> loadingDialog.show()
            is SubscriptionEvent.OnSubscriptionSuccess -> {
                // A restored purchase relaunches through a forced sync, as a trial does.
                onSubscribed(state.restore)
            }
            is SubscriptionEvent.Error -> {
                // Shows the event's string resource and logs a generic error event without
                // details.
                showToastResource(state.stringRes)
                logEvent("NEW_SUBSCRIPTION_ERROR")
            }
            // A null state leaves only the dismissal done above.
            null -> Unit
        }
    }

    // ------------------------------------------------------------------
    // Dialogos auxiliares
    // ------------------------------------------------------------------

    private fun showErrorDialog() {
        // The help button opens the link supplied by SubscriptionRepository and then closes the
        // dialog. Close only dismisses it.
        LottieDialog()
            .setImage(Drawables.img_already_subscriber)
            .setDescription(Strings.already_subscriber_description)
            .setPositiveButton(
                Strings.already_subscriber_help,
                object : LottieDialog.PositiveListener {
                    override fun onClick(dialog: LottieDialog) {
                        val link = checkoutHelper.getAlreadySubscriberDialogLink()
                        this@SubscriptionActivity.openUrl(link)
                        dialog.dismiss()
                    }
                },
            )
            .setNegativeButton(
                Strings.close,
                object : LottieDialog.NegativeListener {
                    override fun onClick(dialog: LottieDialog) = dialog.dismiss()
                },
            )
            .show(supportFragmentManager, null)
    }

    /**
     * A one-button alert used for billing-unavailable messages.
     */
    private fun showAlert(title: String, message: String) {
        LottieDialog()
            .setTitle(title)
            .setDescription(message)
            .setPositiveButton(
                Strings.understood,
                object : LottieDialog.PositiveListener {
                    override fun onClick(dialog: LottieDialog) = dialog.dismiss()
                },
            )
            .show(supportFragmentManager, null)
    }

    /**
     * Takes the same exit as a trial subscription: it clears the task and starts the forced-sync
     * intent.
     */
    override fun onConfirm() {
        finishAffinity()
        startActivity(AppIntents.forceSyncIntent(this, true))
    }

    // ------------------------------------------------------------------
    // Callbacks da lista de produtos
    // ------------------------------------------------------------------

    override fun onProductClick(product: PremiumProduct) {
        // The tapped item is looked up by product id in the view model's plans, so the change
        // applies to the listed objects. Tapping the plan that is already selected starts a
        // purchase instead of changing the selection.
        val plans = viewModel.plans.value.orEmpty()
        val selected = plans.find { it.productId == product.productId }

        if (selected?.isSelected == true) {
            logEvent("NEW_SUBSCRIPTION_PRODUCT_CLICK") {
                putString("product_id", viewModel.selectedPlan.value?.productId ?: "")
            }
            viewModel.onSubscribeClicked()
            return
        }

        // Example: with plan A selected, tapping B clears A, marks B, publishes B as selectedPlan
        // and redraws the list. If the id is not found, every plan is left unselected and
        // selectedPlan keeps its old value.
        plans.forEach { it.isSelected = false }
        selected?.let {
            it.isSelected = true
            viewModel.selectedPlan.value = it
        }
        productAdapter.notifyDataSetChanged()
    }

    // ------------------------------------------------------------------
    // onActivityResult
    // ------------------------------------------------------------------

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 19991 with RESULT_OK counts as a completed purchase. It is handled as
        // a non-trial subscription.
        if (requestCode == 19991 && resultCode == Activity.RESULT_OK) {
            onSubscribed(false)
        }
    }

    // ------------------------------------------------------------------
    // Componentes estaticos
    // ------------------------------------------------------------------

    companion object Launcher {
        /**
         * Always sets all three extras.
         */
        @JvmStatic
        @JvmOverloads
        fun createIntent(
            context: Context,
            productId: String?,
            origin: String?,
            openCheckout: Boolean = false,
        ): Intent {
            // Null productId or origin values are stored as null extras. The getters then read
            // them back as null.
            val intent = Intent(context, SubscriptionActivity::class.java)
            intent.putExtra("ARG_PRODUCT_ID", productId)
            intent.putExtra("EXTRA_ORIGIN", origin)
            intent.putExtra("EXTRA_OPEN_CHECKOUT", openCheckout)
            return intent
        }

        @JvmStatic
        @JvmOverloads
        fun start(
            context: Context,
            productId: String?,
            origin: String? = null,
            openCheckout: Boolean = false,
        ) {
            // Starts the activity from whatever context it is given.
            context.startActivity(createIntent(context, productId, origin, openCheckout))
        }

        /** Opens the screen with the checkout started at once for the given product. */
        @JvmStatic
        fun launchWithCheckout(context: Context, analyticsName: String?, origin: String?) {
            // analyticsName is passed in the product id position, so it becomes ARG_PRODUCT_ID,
            // and checkout opens automatically once the plans load.
            start(context, analyticsName, origin, true)
        }
    }
}
