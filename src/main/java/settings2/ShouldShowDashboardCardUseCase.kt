/*
 * Decides whether the dashboard promotion card appears for a campaign and premium tier.
 */
package settings2

import app.billing.SegmentedPromotionCampaignModel
import app.config.SettingsStore
import app.premium2.PremiumTier

class ShouldShowDashboardCardUseCase(
    private val appConfigRepository: SettingsStore,
) {

    fun shouldShowDashboardCard(
        promotionCampaignModel: SegmentedPromotionCampaignModel?,
        segmentation: PremiumTier,
    ): Boolean {
        // The card needs no banner showing, a campaign that is not disabled and has a route, and a
        // tier other than Premium.
        if (appConfigRepository.isShowBanner()) {
            return false
        }
        if (promotionCampaignModel?.dashboardCardEnabled == false) {
            return false
        }
        // A null campaign model also stops here, since its route reads as null; a null enabled
        // flag alone does not stop it.
        if (promotionCampaignModel?.dashboardCardRoute == null) {
            return false
        }
        return segmentation != PremiumTier.Premium
    }
}
