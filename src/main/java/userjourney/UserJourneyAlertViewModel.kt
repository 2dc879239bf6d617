/*
 * Drives a subscription alert screen by turning screen events into a status check, layout loading,
 * dismissal or a purchase, and reporting each outcome as an effect. Billing callbacks cache
 * product details. When a purchase is found or acknowledged, they pass it with those details to a
 * processor for confirmation. The billing service is wired up in init and destroyed in onCleared.
 */
package userjourney

import android.app.Activity
import androidx.lifecycle.viewModelScope
import app.analytics2.RemoteConfigReader
import app.billing.ActiveSubscriptionDTO
import app.billing.ActivationStatus
import app.billing.UserJourneyInfoScreenModel
import app.callback.ResponseCallback
import app.di11.OptInError
import app.premium2.SubscriptionRepository
import app.promo.FeatureFlags
import br.com.lanvato.subscription.data.networking.services.PremiumPurchaseService
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.gson.Gson
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import settings.JourneyAdSettings
import settings2.PurchaseProcessor
import subscription.network.SubscribeService
import viewmodel2.StateViewModel

internal class UserJourneyAlertViewModel(
    private val remoteConfig: RemoteConfigReader,
    private val purchaseService: PremiumPurchaseService,
    private val confirmSubscribePlayUseCase: PurchaseProcessor,
    private val subscriptionRepository: SubscriptionRepository,
    private val userJourneyAdRepository: JourneyAdSettings,
) : StateViewModel<UserJourneyAlertViewState, UserJourneyAlertEffect, UserJourneyAlertEvent>(
    UserJourneyAlertViewState()
) {

    /**
     * Latest product details from billing. The list is empty until the first load, is fully
     * replaced on each load, and is handed to the processor when confirming a purchase.
     */
    private val skuDetails = mutableListOf<SkuDetails>()

    private val purchaseCallbacks = object : PremiumPurchaseService.ListenerAdapter() {
        override fun onSkuDetailsLoaded(skus: List<SkuDetails>) {
            super.onSkuDetailsLoaded(skus)
            skuDetails.clear()
            skuDetails.addAll(skus)
        }

        override fun onPurchaseFound(purchase: Purchase, success: Boolean) {
            super.onPurchaseFound(purchase, success)
            // Confirmation is skipped while a SubscribeService call is pending or when the feature
            // flag disables it; onPurchaseAcknowledged uses the same guard.
            if (!SubscribeService.hasPendingCall() && !FeatureFlags.skipPurchaseConfirmation) {
                confirmPurchase(purchase, success)
            }
        }

        override fun onBillingUnavailable(code: Int) {
            super.onBillingUnavailable(code)
            // Each failure callback clears the loading flag before emitting, so the screen is not
            // left in its loading state.
            updateState { loading = false }
            effects.value = UserJourneyAlertEffect.Failure(OptInError.BILLING_UNAVAILABLE)
        }

        override fun onServiceDisconnected() {
            super.onServiceDisconnected()
            updateState { loading = false }
            effects.value = UserJourneyAlertEffect.Failure(OptInError.SERVICE_DISCONNECTED)
        }

        override fun onPurchaseError(code: Int) {
            super.onPurchaseError(code)
            updateState { loading = false }
            effects.value = UserJourneyAlertEffect.Error(code)
        }

        override fun onUserCancelled() {
            super.onUserCancelled()
            updateState { loading = false }
            // A cancelled purchase sends the user to the paywall instead of reporting an error.
            effects.value = UserJourneyAlertEffect.ShowPaywall
        }

        override fun onPurchaseAcknowledged(purchase: Purchase, success: Boolean) {
            super.onPurchaseAcknowledged(purchase, success)
            if (!SubscribeService.hasPendingCall() && !FeatureFlags.skipPurchaseConfirmation) {
                confirmPurchase(purchase, success)
            }
        }
    }

    init {
        updateState { loading = true }
        // The listener is registered before reconnecting, so callbacks raised by the new
        // connection reach this adapter.
        purchaseService.setListener(purchaseCallbacks)
        purchaseService.reconnect()
    }

    val productId: String
        get() = remoteConfig.getString("user_journey_ad_product_id")

    override fun onCleared() {
        super.onCleared()
        purchaseService.destroy()
    }

    /**
     * Routes each screen event to its private handler; the when is exhaustive over the sealed
     * event type.
     */
    fun handleEvent(event: UserJourneyAlertEvent) {
        when (event) {
            UserJourneyAlertEvent.CheckSubscription -> {
                checkSubscription()
            }

            UserJourneyAlertEvent.LoadUi -> {
                loadUi()
            }

            UserJourneyAlertEvent.Dismiss -> {
                dismiss()
            }

            is UserJourneyAlertEvent.Subscribe -> {
                subscribe(event.activity)
            }
        }
    }

    private fun confirmPurchase(purchase: Purchase, success: Boolean) {
        confirmSubscribePlayUseCase.handlePurchase(skuDetails, purchase, success, object :
            ResponseCallback<Boolean> {
            // A null error code produces no effect, so the screen receives nothing on that path.
            override fun onError(i: Int?) {
                if (i != null) {
                    this@UserJourneyAlertViewModel.effects.value =
                        UserJourneyAlertEffect.Failure(i)
                }
            }

            override fun onSuccess(bool: Boolean?) {
                // The Boolean returned by the processor is ignored; the result reports the success
                // flag from the billing callback.
                this@UserJourneyAlertViewModel.effects.value =
                    UserJourneyAlertEffect.PurchaseResult(success)
            }
        })
    }

    private fun checkSubscription() {
        updateState { loading = true }
        SubscribeService.fetchSubscription(object : ResponseCallback<ActiveSubscriptionDTO?> {
            override fun onError(i: Int?) {
                if (i != null) {
                    this@UserJourneyAlertViewModel.effects.value =
                        UserJourneyAlertEffect.Failure(i)
                }
            }

            override fun onSuccess(activeSubscriptionDTO: ActiveSubscriptionDTO?) {
                // Example: a non-null subscription whose status differs from the deactivated value
                // yields SubscriptionInactive; a null response or a deactivated status yields
                // SubscriptionActive.
                val subscriptionInactive = activeSubscriptionDTO != null &&
                    activeSubscriptionDTO.subscriptionLanvatoDTO.status != ActivationStatus.DEACTIVATED.status

                this@UserJourneyAlertViewModel.effects.value =
                    if (subscriptionInactive) UserJourneyAlertEffect.SubscriptionInactive else UserJourneyAlertEffect.SubscriptionActive
            }
        })
    }

    private fun loadAdConfig(): UserJourneyInfoScreenModel {
        val serializedAdConfig = remoteConfig.getString("user_journey_ad_alert_layout")
        // Gson yields null for an empty config, so that case also falls back to the default layout
        return runCatching {
            // An exception from malformed JSON is caught by runCatching, so bad config also yields
            // the default layout instead of crashing.
            Gson().fromJson(serializedAdConfig, UserJourneyInfoScreenModel::class.java)
        }.getOrNull() ?: UserJourneyInfoScreenModel()
    }

    private fun loadUi() {
        viewModelScope.launch {
            // The ad setting is switched on as soon as the UI is requested, before the layout
            // appears.
            userJourneyAdRepository.isEnabled = true
            // The layout and the cleared loading flag appear one second after the request. If the
            // model is cleared first, viewModelScope cancels the coroutine.
            delay(1000)
            updateState {
                screenModel = loadAdConfig()
                loading = false
            }
        }
    }

    private fun dismiss() {
        effects.value = UserJourneyAlertEffect.Close
    }

    private fun subscribe(activity: Activity) {
        // Starts the billing flow for the product id read from remote config, passing the
        // repository's premium plan gateway as an integer; the outcome arrives through
        // purchaseCallbacks.
        purchaseService.startPurchase(
            activity,
            productId,
            subscriptionRepository.getPremiumPlanGateway().toInt()
        )
    }
}
