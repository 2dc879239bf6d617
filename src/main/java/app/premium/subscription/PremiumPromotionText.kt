/*
 * Mutable promotion texts covering the title, subtitle, button, discount, period,
 * remaining-trigger lines and terms, plus integer sizes for the title and subtitle.
 */
package app.premium.subscription

data class PremiumPromotionText(
    var textTitle: String?,
    var textSubtitle: String?,
    var textButtonSubscription: String?,
    var textDiscount: String?,
    var textPeriod: String?,
    var textPeriodFor: String?,
    var textTriggerRemainingTitle: String?,
    var textTriggerRemainingDescription: String?,
    var textTriggerRemainingCaption: String?,
    var textTitleSize: Int,
    var textSubtitleSize: Int,
    var textTerms: String?,
)
