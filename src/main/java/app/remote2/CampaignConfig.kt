/*
 * Exposes campaign texts, link, banner image and color strings, each read from Firebase Remote
 * Config on every property access rather than cached. The Remote Config instance is obtained
 * lazily on first use. Title, subtitle and button title choose between a premium key and a "_free"
 * key according to FeatureFlags.isPremium. That flag is checked on each read, so a change shows up
 * on the next access. The remaining properties read a single key whatever the flag.
 */
package app.remote2

import app.promo.FeatureFlags
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

object CampaignConfig {

    private val remoteConfig by lazy { FirebaseRemoteConfig.getInstance() }

    val title: String?
        get() = if (FeatureFlags.isPremium) remoteConfig.getString(
            "campaign_title"
        ) else remoteConfig.getString("campaign_title_free")

    val subtitle: String?
        get() = if (FeatureFlags.isPremium) remoteConfig.getString("campaign_subtitle") else remoteConfig.getString("campaign_subtitle_free")

    val link: String?
        get() = remoteConfig.getString("campaign_link")

    val buttonTitle: String?
        get() = if (FeatureFlags.isPremium) remoteConfig.getString(
            "campaign_button_title"
        ) else remoteConfig.getString("campaign_button_title_free")

    /**
     * Image and color values are returned as raw strings; turning them into URLs or colors is left
     * to the caller.
     */
    val bannerImage: String?
        get() = remoteConfig.getString(
            "campaign_banner"
        )

    val surfaceColor: String?
        get() = remoteConfig.getString(
            "campaign_color_surface"
        )

    val onSurfaceColor: String?
        get() = remoteConfig.getString(
            "campaign_color_on_surface"
        )

    val buttonColor: String?
        get() = remoteConfig.getString(
            "campaign_color_button"
        )

    val buttonTextColor: String?
        get() = remoteConfig.getString(
            "campaign_color_on_button"
        )

    val dashboardTitle: String?
        get() = remoteConfig.getString(
            "campaign_dashboard_title"
        )
}
