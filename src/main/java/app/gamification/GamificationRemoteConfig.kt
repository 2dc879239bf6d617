/*
 * Exposes gamification settings from Firebase Remote Config, and each getter reads its parameter
 * again on every access instead of caching it. Most properties return one fixed parameter's
 * string, and isGamificationEnabled reads a boolean. The first five properties build key names by
 * embedding the current gamification value, so they change whenever that parameter changes. The
 * Remote Config instance comes from Koin and is resolved on first use.
 */
package app.gamification

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.koin.core.KoinComponent
import org.koin.core.inject

object GamificationRemoteConfig : KoinComponent {
    /**
     * Resolved lazily by Koin, so a module must provide FirebaseRemoteConfig before any property
     * here is read.
     */
    private val remoteConfig: FirebaseRemoteConfig by inject()

    /**
     * If gamification is "2", this gives "cardGamification2"; a different parameter value yields a
     * different key.
     */
    val cardGamificationKey: String
        get() = "cardGamification" + gamification

    val firstOpenGamificationKey: String
        get() = "firstOpenGamification" + gamification

    /**
     * The value sits in the middle: "2" gives "gamification2Notification".
     */
    val gamificationNotificationKey: String
        get() = "gamification" + gamification + "Notification"

    /**
     * With "2" this gives "raffle2Key".
     */
    val raffleKey: String
        get() = "raffle" + gamification + "Key"

    /**
     * With "2" this gives "registeredRaffle2".
     */
    val registeredRaffleKey: String
        get() = "registeredRaffle" + gamification

    /**
     * Each read calls Remote Config again, so two reads can differ if new config is activated
     * between them.
     */
    val gamificationRaffleScreenDescription: String
        get() = remoteConfig.getString("gamification_raffle_screen_description")

    val gamificationRaffleKeyScreenButtonTitle: String
        get() = remoteConfig.getString("gamification_raffle_key_screen_button_title")

    val gamificationRaffleKeyScreenDescription: String
        get() = remoteConfig.getString("gamification_raffle_key_screen_description")

    val gamificationRaffleKeyScreenFooterDescription: String
        get() = remoteConfig.getString("gamification_raffle_key_screen_footer_description")

    val gamificationRaffleKeyScreenTitle: String
        get() = remoteConfig.getString("gamification_raffle_key_screen_title")

    val gamificationRaffleScreenTitle: String
        get() = remoteConfig.getString("gamification_raffle_screen_title")

    val gamificationRegulationScreenButtonTitle: String
        get() = remoteConfig.getString("gamification_regulation_screen_button_title")

    val gamificationRegulationScreenDescription: String
        get() = remoteConfig.getString("gamification_regulation_screen_description")

    val gamificationRegulationScreenTitle: String
        get() = remoteConfig.getString("gamification_regulation_screen_title")

    val gamificationRegulationUrl: String
        get() = remoteConfig.getString("gamification_regulation_url")

    /**
     * Colour values come back as raw strings, and callers must parse them.
     */
    val gamificationInfoShareButtonColor: String
        get() = remoteConfig.getString("gamification_info_share_button_color")

    val gamificationInfoShareButtonTitle: String
        get() = remoteConfig.getString("gamification_info_share_button_title")

    val gamificationInfoShareButtonTitleColor: String
        get() = remoteConfig.getString("gamification_info_share_button_title_color")

    val gamificationInfoShareMessage: String
        get() = remoteConfig.getString("gamification_info_share_message")

    /**
     * The only boolean here; getBoolean returns false when the parameter has no value.
     */
    val isGamificationEnabled: Boolean
        get() = remoteConfig.getBoolean("is_gamification_enabled")

    val gamificationActualDescription: String
        get() = remoteConfig.getString("gamification_actual_description")

    val gamificationActualTitle: String
        get() = remoteConfig.getString("gamification_actual_title")

    val gamificationCardBackgroundColor: String
        get() = remoteConfig.getString("gamification_card_background_color")

    val gamificationCardBackgroundTextColor: String
        get() = remoteConfig.getString("gamification_card_background_text_color")

    val gamificationCardButtonColor: String
        get() = remoteConfig.getString("gamification_card_button_color")

    val gamificationCardButtonTextColor: String
        get() = remoteConfig.getString("gamification_card_button_text_color")

    val gamificationCardButtonTitle: String
        get() = remoteConfig.getString("gamification_card_button_title")

    val gamificationCardContentDescription: String
        get() = remoteConfig.getString("gamification_card_content_description")

    val gamificationCardContentTitle: String
        get() = remoteConfig.getString("gamification_card_content_title")

    /**
     * Image and page URLs are plain strings passed through as stored in Remote Config.
     */
    val gamificationDashboardCardImageUrl: String
        get() = remoteConfig.getString("gamification_dashboard_card_image_url")

    val gamificationCardTitle: String
        get() = remoteConfig.getString("gamification_card_title")

    val gamificationChallengeButtonTitle: String
        get() = remoteConfig.getString("gamification_challenge_button_title")

    val gamificationGiftButtonTitle: String
        get() = remoteConfig.getString("gamification_gift_button_title")

    val gamificationChallengesSubtitle: String
        get() = remoteConfig.getString("gamification_challenges_subtitle")

    val gamificationChallengesTitle: String
        get() = remoteConfig.getString("gamification_challenges_title")

    val gamificationDashboardImageUrl: String
        get() = remoteConfig.getString("gamification_dashboard_image_url")

    val gamificationExplainImageUrl: String
        get() = remoteConfig.getString("gamification_explain_image_url")

    /**
     * Feeds the five key properties at the top, which re-read it each time and so always follow
     * its current value.
     */
    val gamification: String
        get() = remoteConfig.getString("gamification")

    val gamificationButtonColor: String
        get() = remoteConfig.getString("gamification_button_color")

    val gamificationButtonTextColor: String
        get() = remoteConfig.getString("gamification_button_text_color")

    /**
     * Returned as a single string; any structure inside it is left to callers.
     */
    val gamificationFaq: String
        get() = remoteConfig.getString("gamification_faq")

    val gamificationInfoDescription: String
        get() = remoteConfig.getString("gamification_info_description")

    val gamificationInfoHowItWorksDescription: String
        get() = remoteConfig.getString("gamification_info_how_it_works_description")

    val gamificationInfoHowItWorksTitle: String
        get() = remoteConfig.getString("gamification_info_how_it_works_title")

    val gamificationInfoTitle: String
        get() = remoteConfig.getString("gamification_info_title")

    val gamificationInfoJoinButtonTitle: String
        get() = remoteConfig.getString("gamification_info_join_button_title")

    val gamificationInfoJoinButtonTitleColor: String
        get() = remoteConfig.getString("gamification_info_join_button_title_color")

    /**
     * Like gamificationRegulationUrl, a link returned as a plain string for callers to open.
     */
    val gamificationInfoJoinButtonUrl: String
        get() = remoteConfig.getString("gamification_info_join_button_url")

    val gamificationInfoJoinDescription: String
        get() = remoteConfig.getString("gamification_info_join_description")

    /**
     * Pairs with gamificationInfoJoinDescription as the heading and body of the join section.
     */
    val gamificationInfoJoinTitle: String
        get() = remoteConfig.getString("gamification_info_join_title")
}
