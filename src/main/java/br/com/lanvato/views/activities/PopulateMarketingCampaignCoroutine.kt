/*
 * Passes the premium flag, the optional tier and four fixed event-name strings to
 * MainActivity.saveEntry, which decides what gets recorded.
 */
package br.com.lanvato.views.activities

import app.premium2.PremiumTier

internal suspend fun populateMarketingCampaignCoroutine(activity: MainActivity, isPremium: Boolean, premiumTier: PremiumTier?): Unit {
    activity.saveEntry(isPremium, premiumTier, "BDAY_CAMPAIGN_PREMIUM_CARD_OPENED", "BDAY_CAMPAIGN_PREMIUM_BDAY_CARD_OPENED", "", "BF_CAMPAIGN_FREE_CARD_OPENED")
}
