/*
 * Decides whether an incoming offer ID is stored as the received product, by comparing its
 * discount with the current offer from GetSubscriptionProductUseCase. Returns true when it stores
 * an ID, or when it clears the stored one for a subscriber.
 */
package settings2

import app.billing.PremiumProduct
import app.premium2.SubscriptionRepository

class SaveSubscriptionProductUseCase(
    private val subscriptionRepository: SubscriptionRepository,
    private val getSubscriptionProductUseCase: GetSubscriptionProductUseCase,
) {

    /**
     * Premium plan SKUs are compared as given; any other ID is parsed as an int (a non-numeric one
     * becomes 0) and mapped to a suffixed promo ID, falling back to the raw ID when that lookup
     * gives null or empty.
     */
    fun resolveOffer(productId: String?, isSubscriber: Boolean = false): Boolean =
        when {
            productId.isNullOrEmpty() && isSubscriber -> {
                subscriptionRepository.saveProductReceived(null)
                true
            }

            productId.isNullOrEmpty() -> {
                false
            }

            else -> when (productId) {
                in subscriptionRepository.getPremiumPlanSkus() -> isBetterOffer(productId)
                else -> subscriptionRepository
                    .getPromoProductIdWithSuffix(productId.toIntOrNull() ?: 0)
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { isBetterOffer(it) }
                    ?: isBetterOffer(productId)
            }
        }

    // Saves the product only when its discount is valid and not worse than the current one
    private fun isBetterOffer(productId: String): Boolean {
        // Resolved with no passed ID, so only the promotion and stored products compete; this call
        // may itself clear the stored product.
        val currentProductId = getSubscriptionProductUseCase.resolveProductId()
        val (discount, currentDiscount) = PremiumProduct.getDiscount(productId) to
                PremiumProduct.getDiscount(currentProductId)
        // E.g. discount 30 against a current 20 saves, and 30 against 30 also saves; 0 or 101
        // never saves.
        return if (discount in 1..100 &&
            discount >= currentDiscount
        ) {
            subscriptionRepository.saveProductReceived(productId)
            true
        } else {
            false
        }
    }
}
