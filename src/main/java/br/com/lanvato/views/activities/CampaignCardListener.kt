/*
 * Handles a dashboard marketing-campaign card's two buttons on MainActivity: the primary one logs
 * a click and opens the campaign, and the secondary one logs a click and dismisses the card.
 */
package br.com.lanvato.views.activities

import androidx.core.content.edit
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity
import app.dashboard.cards.CampaignCardAdapter
import app.extensions.openInBrowser
import app.extensions.logEvent
import finance.MarketingCampaignModel

class CampaignCardListener(
    private val campaign: MarketingCampaignModel,
    private val activity: MainActivity,
    private val key: String
) : CampaignCardAdapter.Listener {
    override fun onPrimaryClick() {
        logEvent("DASHBOARD_CAMPAIGN_CARD_CLICKED")
        val link = campaign.link

        // A null or empty link falls back to the subscription checkout, launched with both extra
        // arguments null.
        if (link.isNullOrEmpty()) {
            SubscriptionActivity.launchWithCheckout(activity, null, null)
        } else {
            activity.openInBrowser(link)
        }
    }

    override fun onSecondaryClick() {
        logEvent("DASHBOARD_CAMPAIGN_CARD_DISMISSED")
        // Stores false under the card's key, then asks the activity to refresh its cards.
        activity.defaultPreferences.edit {
            putBoolean(key, false)
        }

        activity.refreshCards(true)
    }
}
