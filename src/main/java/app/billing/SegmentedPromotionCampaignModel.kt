/*
 * Holds the settings for one segmented promotion, mapped from JSON keys through Gson's
 * @SerializedName, for three surfaces: an opt-in screen, a promotional banner and a dashboard
 * card. Each surface has its own enabled flag, texts, image and colors, and the banner and card
 * also carry an optional route. Every field is a mutable var with a default, so the model can be
 * built with no arguments and edited in place.
 */
package app.billing

import com.google.gson.annotations.SerializedName

/**
 * Colors are hex strings in #RRGGBB form. dashboardCardEnabled is a nullable Boolean, unlike the
 * other flags, so a reader of it can get null as well as false. productId and both routes default
 * to null, while most texts and images default to empty strings.
 */
data class SegmentedPromotionCampaignModel(
    @SerializedName("promo_segmented_product") var productId: String? = null,
    @SerializedName("optin_image") var optInImage: String  = "",
    @SerializedName("optin_enabled") var optInEnabled: Boolean = false,
    @SerializedName("optin_background_color") var optInBackgroundColor: String = "#1E1C1B",
    @SerializedName("optin_hide_header_image") var optInHideHeaderImage: Boolean = false,
    @SerializedName("optin_text_color") var optInTextColor: String = DEFAULT_WHITE,
    @SerializedName("optin_main_button_title_color") var optInMainButtonTitleColor: String = "#1E1C1B",
    @SerializedName("optin_main_button_color") var optInMainButtonColor: String = "#D9F467",
    @SerializedName("optin_title") var optInTitle: String = "",
    @SerializedName("optin_description") var optInDescription: String = "",
    @SerializedName("optin_main_button_title") var optInMainButtonTitle: String = "",
    @SerializedName("optin_negative_button_title") var optInNegativeButtonTitle: String = "Não, obrigado",
    @SerializedName("banner_promotional_enabled") var bannerEnabled: Boolean = false,
    @SerializedName("banner_promotional_image") var bannerImageUrl: String = "",
    @SerializedName("banner_promotional_route") var bannerRoute: String? = null,

    @SerializedName("banner_promotional_background_color") var bannerBackgroundColor: String = DEFAULT_BLACK,
    @SerializedName("banner_promotional_text_color") var bannerTextColor: String = DEFAULT_WHITE,

    @SerializedName("banner_promotional_description") var bannerDescription: String = "",
    @SerializedName("banner_promotional_title") var bannerTitle: String = "",

    // Card da dashboard
    @SerializedName("dashboard_card_enabled") var dashboardCardEnabled: Boolean? = false,
    @SerializedName("dashboard_card_route") var dashboardCardRoute: String? = null,
    @SerializedName("dashboard_card_image") var dashboardCardImage: String = "",

    @SerializedName("dashboard_card_section_title") var dashboardCardSectionTitle: String = "",
    @SerializedName("dashboard_card_title") var dashboardCardTitle: String = "",
    @SerializedName("dashboard_card_description") var dashboardCardDescription: String = "",
    @SerializedName("dashboard_card_button_title") var dashboardCardButtonTitle: String = "",

    // Cores
    @SerializedName("dashboard_card_button_title_color") var dashboardCardButtonTitleColor: String = DEFAULT_BLACK,
    @SerializedName("dashboard_card_button_color") var dashboardCardButtonColor: String = DEFAULT_WHITE,
    @SerializedName("dashboard_card_background_color") var dashboardCardBackgroundColor: String = DEFAULT_WHITE,
    @SerializedName("dashboard_card_text_color") var dashboardCardTextColor: String = DEFAULT_BLACK
)
{
    // The constructor defaults can use these private constants because a companion object's
    // private members are visible inside its own class.
    companion object {
        /**
         * The default for the banner background, the dashboard card text and the card button
         * title.
         */
        private const val DEFAULT_BLACK = "#000000"
        /**
         * The default for the opt-in and banner text, the card background and the card button.
         */
        private const val DEFAULT_WHITE = "#FFFFFF"
    }
}
