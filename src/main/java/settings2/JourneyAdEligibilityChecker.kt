/*
 * Decides journey ad eligibility from an optional promotion, the segmented products in the
 * subscription repository, and a stored flag showing whether the campaign was displayed. It
 * returns false at the first check that fails.
 */
package settings2

import app.billing.SegmentedPromotionCampaignModel
import app.config.SettingsStore
import app.premium2.SubscriptionRepository

/**
 * Checks if the user is eligible for the journey ad.
 */
class JourneyAdEligibilityChecker(
    private val appConfigRepository: SettingsStore,
    private val subscriptionRepository: SubscriptionRepository,
) {
    fun isEligible(segmentedPromotion: SegmentedPromotionCampaignModel?): Boolean {
        // Only an explicit false opt-in blocks here, so a null promotion passes this check.
        if (segmentedPromotion?.optInEnabled == false) return false
        val hasJourneyProduct = subscriptionRepository.getPromoSegmentedProduct().isNotEmpty()
        if (!hasJourneyProduct) return false
        // Once the store reports the segmented campaign as displayed, this checker returns false
        // from then on.
        val journeyAdShown = appConfigRepository.isDisplayedSegmentedCampaign()
        if (journeyAdShown) return false
        return true
    }
}
