/*
 * Sends a completed Google Play purchase to the backend and, once it answers, records attribution
 * and analytics and marks the user as a subscriber. handlePurchase finds the SkuDetails for the
 * purchase's first SKU and routes subscriptions and one-time products to separate senders. Both
 * success callbacks run the same steps in order: Adjust tracking when the backend returns true, a
 * restore or purchase analytics event, saving subscriber state with the Android gateway, clearing
 * the stored offer, then reporting true to the caller. Backend errors pass their code straight to
 * the caller.
 */
package settings2

import app.tracking.AnalyticsTrack
import analytics.events.PurchaseEvent
import app.billing.LifelongPurchaseDTO
import app.billing.PurchaseDto
import app.billing.SubscriptionGateway
import app.binding.adapters.getFirstSku
import app.callback.ResponseCallback
import app.premium2.SubscriptionConfig
import app.premium2.SubscriptionRepository
import app.settings.AppSettings
import app.ui3.microsToMillions
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustPlayStoreSubscription
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import subscription.PremiumSubscription
import subscription.RestoredPremium
import subscription.network.SubscribeService

class PurchaseProcessor(
    private val subscriptionRepository: SubscriptionRepository,
    private val saveSubscriptionProductUseCase: SaveSubscriptionProductUseCase,
    private val analyticsTrack: AnalyticsTrack
) {

    /**
     * Builds a PurchaseDto with the user email, token, order ID, time, price and SKU, and sends it
     * with the new-subscription flag from SubscriptionConfig.
     */
    private fun processSubscriptionPurchase(
        purchase: Purchase,
        details: SkuDetails,
        isRestored: Boolean,
        callback: ResponseCallback<Boolean>
    ) {
        val purchaseDTO = PurchaseDto(
            AppSettings.userEmail,
            purchase.getPurchaseToken(),
            purchase.getOrderId(),
            purchase.getPurchaseTime(),
            details.getPriceAmountMicros(),
            details.getPriceCurrencyCode(),
            purchase.getFirstSku()
        )
        SubscribeService.sendPurchase(
            purchaseDTO,
            SubscriptionConfig.isNewSubscriptionEnabled,
            object : ResponseCallback<Boolean> {
                override fun onSuccess(o: Boolean?) {
                    // Only a true result is sent to Adjust; null or false skip this block, but the
                    // rest of the callback still runs, so subscriber state is saved either way.
                    if (o == true) {
                        val subscription = AdjustPlayStoreSubscription(
                            details.getPriceAmountMicros(),
                            details.getPriceCurrencyCode(),
                            details.getSku(),
                            purchase.getOrderId(),
                            purchase.getSignature(),
                            purchase.getPurchaseToken()
                        )
                        subscription.setPurchaseTime(purchase.getPurchaseTime())
                        Adjust.trackPlayStoreSubscription(subscription)
                    }

                    // A restore logs only RestoredPremium; a new purchase logs a PurchaseEvent
                    // with the price and then a PremiumSubscription event.
                    if (isRestored) {
                        analyticsTrack.track(RestoredPremium)
                    } else {
                        // The SKU comes from the DTO, filled from the purchase's first SKU;
                        // handlePurchase already matched it to details.
                        val sku = purchaseDTO.sku.toString()
                        // The micros price goes through microsToMillions; a null price is logged
                        // as 0.0.
                        analyticsTrack.track(
                            PurchaseEvent(
                                sku,
                                purchaseDTO.price?.microsToMillions() ?: 0.0
                            )
                        )
                        analyticsTrack.track(PremiumSubscription(sku))
                    }

                    // Saved before the offer is cleared and before the caller is told, so the
                    // caller sees the subscriber state already stored.
                    subscriptionRepository.saveSubscriberState(
                        true,
                        SubscriptionGateway.ANDROID.gateway
                    )
                    // A null ID with isSubscriber true makes resolveOffer clear the stored
                    // received product and return true.
                    saveSubscriptionProductUseCase.resolveOffer(null, isSubscriber = true)
                    callback.onSuccess(true)
                }

                override fun onError(code: Int?) {
                    callback.onError(code)
                }
            }
        )
    }

    /**
     * Same flow as the subscription path, but sends a LifelongPurchaseDTO with token, SKU and
     * price only, through sendLifelongPurchase; Adjust still records it as a Play Store
     * subscription.
     */
    private fun processOneTimePurchase(
        purchase: Purchase,
        details: SkuDetails,
        isRestored: Boolean,
        callback: ResponseCallback<Boolean>
    ) {
        val purchaseDto = LifelongPurchaseDTO(
            purchase.getPurchaseToken(),
            purchase.getFirstSku(),
            details.getPriceAmountMicros(),
            details.getPriceCurrencyCode()
        )
        SubscribeService.sendLifelongPurchase(
            purchaseDto,
            object : ResponseCallback<Boolean> {
                override fun onSuccess(o: Boolean?) {
                    if (o == true) {
                        val subscription = AdjustPlayStoreSubscription(
                            details.getPriceAmountMicros(),
                            details.getPriceCurrencyCode(),
                            details.getSku(),
                            purchase.getOrderId(),
                            purchase.getSignature(),
                            purchase.getPurchaseToken()
                        )
                        subscription.setPurchaseTime(purchase.getPurchaseTime())
                        Adjust.trackPlayStoreSubscription(subscription)
                    }

                    if (isRestored) {
                        analyticsTrack.track(RestoredPremium)
                    } else {
                        // productId was set from the purchase's first SKU.
                        val sku = purchaseDto.productId.toString()
                        analyticsTrack.track(
                            PurchaseEvent(
                                sku,
                                purchaseDto.price?.microsToMillions() ?: 0.0
                            )
                        )
                        analyticsTrack.track(PremiumSubscription(sku))
                    }

                    subscriptionRepository.saveSubscriberState(
                        true,
                        SubscriptionGateway.ANDROID.gateway
                    )
                    saveSubscriptionProductUseCase.resolveOffer(null, isSubscriber = true)
                    callback.onSuccess(true)
                }

                override fun onError(code: Int?) {
                    callback.onError(code)
                }
            }
        )
    }

    /**
     * skuList must hold details for the purchase's first SKU; otherwise the callback gets
     * onError(null) and nothing is sent.
     */
    fun handlePurchase(
        skuList: List<SkuDetails>,
        purchase: Purchase,
        isRestored: Boolean,
        callback: ResponseCallback<Boolean>
    ) {
        val details = skuList.firstOrNull { it.sku == purchase.getFirstSku() }
        if (details == null) {
            callback.onError(null)
            return
        }

        // "subs" is the Play Billing type for subscriptions; any other type takes the one-time
        // path.
        if (details.type == "subs") {
            processSubscriptionPurchase(purchase, details, isRestored, callback)
        } else {
            processOneTimePurchase(purchase, details, isRestored, callback)
        }
    }
}
