/*
 * Shows the subscription plans in a list, lets the user pick one and buy it through the purchase
 * service, and then reacts to the outcome. On create, the view model and adapter are bound,
 * purchaseListener is registered with the purchase service, the service reconnects, and the view
 * model's plans and events are observed. A tap selects a plan, and a second tap on the selected
 * plan asks the view model to subscribe. The view model's events start the purchase, show errors
 * or finish the flow. Billing callbacks send SKU details and purchases back into the view model
 * for confirmation.
 */
package br.com.lanvato.subscription.presentation.subscription

import app.adapters2.ProductListAdapter
import app.tracking.AnalyticsTrack
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import androidx.core.content.edit
import androidx.lifecycle.MutableLiveData
import app.base.BindingActivity
import app.billing.PremiumProduct
import br.com.lanvato.subscription.data.networking.services.PremiumPurchaseService
import br.com.lanvato.subscription.presentation.PagarMeCheckoutActivity
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import app.binding.ToolbarListBinding
import app.dialog.LottieDialog
import analytics.events.CriteoEmailHashEvent
import analytics.events.TrialStartedEvent
import app.ui3.createProgressDialog
import app.extensions.openUrl
import app.ui3.orStringRes
import app.extensions.logEvent
import app.extensions.showToastResource
import ids.ImageIds
import app.di11.LayoutIds
import app.di11.OptInError
import app.intents.AppIntents
import subscription.network.SubscribeService
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named
import app.premium2.SubscriptionRepository
import app.promo.FeatureFlags
import app.settings.AppSettings
import bottomsheet.AlertBottomSheetFragment
import app.viewmodel2.SubscriptionEvent
import app.viewmodel2.SubscriptionSheetFragment
import app.viewmodel2.SubscriptionViewModel

class SubscriptionDefaultProductsActivity :
    BindingActivity<ToolbarListBinding>(LayoutIds.subscriptionDefaultProducts),
    ProductListAdapter.ProductClickListener, AlertBottomSheetFragment.ConfirmListener {

    /**
     * Preferences qualified by the name "App"; onSubscribed writes the rate-us flags here.
     */
    private val preferences by inject<SharedPreferences>(named("App"))
    private val purchaseService: PremiumPurchaseService by inject()
    private val productsRepository: SubscriptionRepository by inject()
    private val viewModel: SubscriptionViewModel by viewModel()
    private val analytics: AnalyticsTrack by inject()
    /**
     * Created lazily with this activity as its click listener, so taps on rows reach
     * onProductClick.
     */
    private val adapter: ProductListAdapter by lazy { ProductListAdapter(this) }
    /**
     * Created once and reused: handleState hides it on every event and shows it again only for
     * Loading.
     */
    private val loadingDialog by lazy { createProgressDialog() }

    /**
     * Called only for an OnMakeSubscription event; the purchase result comes back through
     * purchaseListener, not as a return value.
     */
    private fun startPurchase(productId: String) {
        // The repository's plan gateway is passed on as an Int.
        purchaseService.startPurchase(this, productId, productsRepository.getPremiumPlanGateway().toInt())
    }

    private fun onSubscribed(restore: Boolean) {
        // Wrapped in runCatching so an exception here does not stop the tracking and navigation
        // below.
        runCatching {
            FeatureFlags.onSubscriptionCompleted(this)
        }

        analytics.track(CriteoEmailHashEvent(AppSettings.userEmail.orEmpty()))

        // Empty when no plan is selected, so the trial check fails and the event below logs an
        // empty id.
        val productId = viewModel.selectedPlan.value?.productId.orEmpty()

        // Plain substring match, so an id such as "annual_trial_7d" counts as a trial.
        if (productId.contains("trial")) {
            analytics.track(TrialStartedEvent)
        }

        logEvent("NEW_SUBSCRIPTION_SUBSCRIBED") {
            putString("product_id", productId)
        }

        //se nao for restore, abrimos o dialog de avaliação
        if (!restore) {
            // Both flags are written in one edit block, which androidx applies asynchronously by
            // default.
            preferences.edit {
                putBoolean("PREF_RATE_US", true)
                putBoolean("PREF_RATE_US_FORCE", false)
            }
            val bottomSheet = SubscriptionSheetFragment()
            bottomSheet.show(supportFragmentManager, this::class.java.name)
        } else {
            // Closes this activity and those below it in the task before the sync intent starts,
            // so Back cannot return here; onConfirm does the same pair.
            finishAffinity()
            startActivity(AppIntents.forceSyncIntent(this, true))
        }
    }

    /**
     * Returns silently when the email, the token or the yearly plan id is missing or empty.
     */
    private fun openCheckout() {
        val email = AppSettings.userEmail
        if (email.isNullOrEmpty()) return

        val token = AppSettings.userTokenV3
        if (token.isNullOrEmpty()) return

        productsRepository.getPremiumPlanYearly()
            .takeIf { it.isNotEmpty() }
            ?.let {
                // Starts checkout for the yearly plan with request code 19991.
                startActivityForResult(PagarMeCheckoutActivity.newIntent(this, it, email, 0), 19991)
            }
    }

    private fun observeViewModel() {
        viewModel.plans.observe(this) { updateProducts(it) }
        viewModel.events.observe(this) { handleState(it) }
    }

    private fun handleState(state: SubscriptionEvent?) {
        // Dismissing first means only a Loading event leaves the dialog visible; every other
        // event, null included, hides it.
        loadingDialog.dismiss()
        when (state) {
            is SubscriptionEvent.Loading -> loadingDialog.show()
            is SubscriptionEvent.OnMakeSubscription -> startPurchase(state.productId)
            is SubscriptionEvent.OnSubscriptionSuccess -> onSubscribed(state.restore)
            is SubscriptionEvent.Error -> {
                logEvent("NEW_SUBSCRIPTION_ERROR") {
                    putString("product_id", viewModel.selectedPlan.value?.productId.orEmpty())
                }
                // The event's string resource is shown as a toast after the error is logged with
                // the selected product id.
                showToastResource(state.stringRes)
            }
            is SubscriptionEvent.Subscribed -> showErrorDialog()
            is SubscriptionEvent.AlreadyPurchased -> openCheckout()
            // A null value only has the effect of the dismiss above.
            null -> Unit
        }
    }

    private fun showErrorDialog() {
        LottieDialog()
            .setImage(ImageIds.alreadySubscriberImage)
            .setDescription(OptInError.alreadySubscriberMessage)
            .setPositiveButton(
                OptInError.alreadySubscriberAction,
                object : LottieDialog.PositiveListener {
                    // Opens the repository's already-subscriber link and then closes the dialog.
                    override fun onClick(lanvatoAlertDialog: LottieDialog) {
                        openUrl(productsRepository.getAlreadySubscriberDialogLink())
                        lanvatoAlertDialog.dismiss()
                    }
                }
            )
            .setNegativeButton(
                OptInError.alreadySubscriberDismiss,
                object : LottieDialog.NegativeListener {
                    override fun onClick(lanvatoAlertDialog: LottieDialog) {
                        lanvatoAlertDialog.dismiss()
                    }
                }
            )
            .show(supportFragmentManager, null)
    }

    /**
     * Single-button dialog used by onUnknownGateway for purchase failures.
     */
    private fun showAlert(title: String, description: String) {
        LottieDialog()
            .setTitle(title)
            .setDescription(description)
            .setPositiveButton(
                OptInError.purchaseFailedDismiss,
                object : LottieDialog.PositiveListener {
                    override fun onClick(lanvatoAlertDialog: LottieDialog) {
                        lanvatoAlertDialog.dismiss()
                    }
                }
            )
            .show(supportFragmentManager, null)
    }

    override fun onSheetExpanded() {
    }

    override fun onSheetHidden() {
    }

    /**
     * Called by the alert bottom sheet's confirm action; restarts through the forced-sync intent
     * like a restored subscription.
     */
    override fun onConfirm() {
        finishAffinity()
        startActivity(AppIntents.forceSyncIntent(this, true))
    }

    /**
     * A first tap selects a plan, and a tap on the already-selected plan subscribes. If the tapped
     * product is not in plans, selected is null, every item is deselected and selectedPlan keeps
     * its old value.
     */
    override fun onProductClick(product: PremiumProduct) {
        val products = viewModel.plans.value ?: emptyList()
        val selected = products.find { it.productId == product.productId }
        if (selected?.isSelected == true) {
            viewModel.onSubscribeClicked()
            return
        }

        // Items are changed in place. For example, with A selected and B tapped, B becomes
        // selected and selectedPlan, and A is cleared; tapping B again subscribes.
        products.forEach {
            if (it.productId == selected?.productId) {
                it.isSelected = true
                viewModel.selectedPlan.value = it
            } else {
                it.isSelected = false
            }
        }
        (viewModel.plans as MutableLiveData<List<PremiumProduct>>).postValue(products)
        adapter.notifyDataSetChanged()
    }

    /**
     * Each override calls super first and then adds this screen's handling.
     */
    private val purchaseListener = object : PremiumPurchaseService.ListenerAdapter() {
        override fun onSkuDetailsLoaded(skus: List<SkuDetails>) {
            super.onSkuDetailsLoaded(skus)
            viewModel.setSkuDetails(skus)
        }

        // The purchase is always recorded, but it is confirmed only while no SubscribeService call
        // is pending and purchase updates are not ignored, so an in-flight confirmation is not
        // repeated.
        override fun onPurchaseFound(purchase: Purchase, restored: Boolean) {
            super.onPurchaseFound(purchase, restored)
            viewModel.addPurchase(purchase)
            if (SubscribeService.hasPendingCall()) return
            if (FeatureFlags.ignorePurchaseUpdates) return
            viewModel.confirmPurchase(purchase, restored)
        }

        // Same guards as onPurchaseFound, without recording the purchase again.
        override fun onPurchaseAcknowledged(purchase: Purchase, restored: Boolean) {
            super.onPurchaseAcknowledged(purchase, restored)
            if (SubscribeService.hasPendingCall()) return
            if (FeatureFlags.ignorePurchaseUpdates) return
            viewModel.confirmPurchase(purchase, restored)
        }

        // Only logged with the selected product id; nothing is shown to the user.
        override fun onUserCancelled() {
            super.onUserCancelled()

            logEvent("CANCELOU_PREMIUM") {
                putString("produto", viewModel.selectedPlan.value?.productId.orEmpty())
            }
        }

        override fun onPurchaseError(code: Int) {
            super.onPurchaseError(code)

            // The billing code and selected product id are logged; no message is shown here.
            logEvent("ERROR_PREMIUM") {
                putInt("error", code)
                putString("produto", viewModel.selectedPlan.value?.productId.orEmpty())
            }
        }

        override fun onBillingUnavailable(code: Int) {
            super.onBillingUnavailable(code)
            showToastResource(OptInError.billingUnavailableMessage)
        }

        override fun onUnknownGateway(code: Int) {
            super.onUnknownGateway(code)
            // Title and message come from the OptInError purchase-failed resources through
            // orStringRes.
            showAlert(
                orStringRes("", OptInError.purchaseFailedTitle),
                orStringRes("", OptInError.purchaseFailedMessage)
            )
        }
    }

    /**
     * The listener is set before reconnect so that callbacks from the reconnection reach this
     * screen; observing starts last, after the binding is ready.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.setViewModel(viewModel)
        binding.setItemModel(adapter)
        binding.toolbar.setNavigationOnClickListener(this::closeOnBack)
        purchaseService.setListener(purchaseListener)
        purchaseService.reconnect()
        observeViewModel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the purchase service when this screen is destroyed.
        purchaseService.destroy()
    }

    /**
     * Called by the plans observer with each new list.
     */
    private fun updateProducts(list: List<PremiumProduct>) {
        adapter.submitList(list)
    }

    /**
     * Toolbar navigation finishes only this activity, unlike the finishAffinity restarts above.
     */
    private fun closeOnBack(v: View) {
        finish()
    }
}
