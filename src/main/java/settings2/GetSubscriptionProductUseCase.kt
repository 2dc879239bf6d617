/*
 * Picks the current offer product from up to three candidates by highest PremiumProduct discount:
 * the passed ID, the user-journey promotion ID and the saved received product. The winner is
 * returned only when it counts as a subscription product.
 */
package settings2

import app.billing.PremiumProduct
import app.premium2.SubscriptionRepository

class GetSubscriptionProductUseCase(
    private val subscriptionRepository: SubscriptionRepository,
) {

    fun resolveProductId(productId: String? = null): String? {
        val allProductIds = listOf(
            productId,
            subscriptionRepository.getUserJourneyPromotionId(),
            subscriptionRepository.getProductReceived(),
        ).filterNotNull()
        // The candidate with the highest discount wins
        val productToReturn = allProductIds.maxByOrNull { PremiumProduct.getDiscount(it) } ?: return null

        return if (isSubscriptionProduct(productToReturn)) {
            productToReturn
        } else {
            // Clears the saved product whichever candidate won, so later calls no longer see it.
            subscriptionRepository.saveProductReceived(null)
            null
        }
    }

    /**
     * True for any ID that starts with the promo base prefix, or that equals the trial plan
     * exactly.
     */
    private fun isSubscriptionProduct(productId: String) =
        productId.startsWith(subscriptionRepository.getPremiumPlanPromoBase()) ||
                productId.contentEquals(subscriptionRepository.getTrialPlan())
}
