/*
 * Reacts to the two buttons of a campaign card. Each click logs through MainActivity.saveEntry in
 * the activity's lifecycle scope, passing the premium flag, the tier and four event names. A
 * primary click may then reopen MainActivity on the card's route. A secondary click clears
 * show_birthday_card, sets onboarded and refreshes the cards.
 */
package br.com.lanvato.views.activities

import android.content.Intent
import android.content.SharedPreferences
import androidx.lifecycle.lifecycleScope
import app.billing.SegmentedPromotionCampaignModel
import app.dashboard.cards.CampaignCardAdapter
import app.premium2.PremiumTier
import app.util2.DeepLinkResolver
import kotlinx.coroutines.launch

class MarketingCampaignListener internal constructor(
    private val activity: MainActivity,
    private val model: SegmentedPromotionCampaignModel?,
    private val isPremium: Boolean,
    private val premiumTier: PremiumTier
) : CampaignCardAdapter.Listener {
    override fun onPrimaryClick() {
        // launch returns at once, so the route handling below does not wait for the log entry to
        // be saved.
        activity.lifecycleScope.launch {
            activity.saveEntry(
                isPremium,
                premiumTier,
                "BBDAY_CAMPAIGN_PREMIUM_CARD_CLICK",
                "BDAY_CAMPAIGN_PREMIUM_BDAY_CARD_CLICK",
                "",
                "BF_CAMPAIGN_FREE_CARD_CLICK"
            )
        }

        // Reopens the main screen on the card's deep link, if it resolves to a known target
        model?.dashboardCardRoute?.let {
            val target = DeepLinkResolver.findTargetByBase(
                DeepLinkResolver.DeepLinkTarget::class.java.enumConstants,
                "lanvato://",
                it
            )
            if (target != null) {
                val intent = Intent(activity, MainActivity::class.java)
                intent.putExtras(target.createOneLinkBundle(it))
                // A request code of -1 asks for no result back, and finish() then closes this
                // instance in favour of the new one.
                activity.startActivityForResult(intent, -1)
                activity.finish()
            }
        }
    }

    override fun onSecondaryClick() {
        activity.lifecycleScope.launch {
            activity.saveEntry(
                isPremium,
                premiumTier,
                "BBDAY_CAMPAIGN_PREMIUM_CARD_CLOSE",
                "BDAY_CAMPAIGN_PREMIUM_BDAY_CARD_CLOSE",
                "",
                "BF_CAMPAIGN_FREE_CARD_CLOSE"
            )
        }

        val edit = activity.pref.edit()
        edit.putBoolean("show_birthday_card", false)
        edit.apply()

        activity.settingsStore.setOnboarded(true)

        activity.refreshCards(true)
    }
}
