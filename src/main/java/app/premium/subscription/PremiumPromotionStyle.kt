/*
 * Immutable colour set for a promotion screen, with each colour a nullable string, plus a flag
 * that selects a custom layout.
 */
package app.premium.subscription

data class PremiumPromotionStyle(
    val colorSurface: String?,
    val colorOnSurface: String?,
    val colorBackground: String?,
    val colorOnBackground: String?,
    val colorPrimary: String?,
    val colorOnPrimary: String?,
    val colorOnButton: String?,
    val colorCardBackground: String?,
    val colorCardStroke: String?,
    val isCustomLayout: Boolean
)
