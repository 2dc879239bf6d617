/*
 * Picks the feature-lock product ID: a non-empty remote config value wins, otherwise the product
 * resolved by GetSubscriptionProductUseCase, otherwise the yearly premium plan.
 */
package settings2

import app.analytics2.RemoteConfigReader
import app.premium2.SubscriptionRepository

class FeatureLockProductIdProvider(
    private val remoteConfig: RemoteConfigReader,
    private val getSubscriptionProductUseCase: GetSubscriptionProductUseCase,
    private val subscriptionRepository: SubscriptionRepository
) : ProductIdProvider {
    override fun invoke(): String {
        val remoteConfigProductId =
            remoteConfig.getString("user_journey_feature_lock_product_id")
        // Always runs, even when the remote value is used, so its clearing of the saved product
        // can still happen.
        val userProductId = getSubscriptionProductUseCase.resolveProductId(remoteConfigProductId)
        val defaultProductId = subscriptionRepository.getPremiumPlanYearly()
        return remoteConfigProductId.ifEmpty { userProductId ?: defaultProductId }
    }
}
