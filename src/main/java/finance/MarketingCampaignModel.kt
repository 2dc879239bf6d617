/*
 * Mutable, all-optional holder of a campaign's image URL, texts, link and four color ints
 * defaulting to 0.
 */
package finance

data class MarketingCampaignModel(
    var imageUrl: String? = null,
    var name: String? = null,
    var title: String? = null,
    var subTitle: String? = null,
    var link: String? = null,
    var buttonTitle: String? = null,
    var colorSurface: Int = 0,
    var colorOnSurface: Int = 0,
    var colorButton: Int = 0,
    var colorOnButton: Int = 0,
)
