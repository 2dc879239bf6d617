/*
 * Holds the opt-in screen's texts, image URL and parsed color ints, plus the loading flag that the
 * view model changes through copy.
 */
package app.page

internal data class SubscriptionOptInViewState(
    val imageUrl: String,
    val textTitle: String,
    val textSubtitle: String,
    val textButtonPositive: String,
    val textButtonNegative: String,
    val colorButton: Int,
    val colorOnButton: Int,
    val colorBackground: Int,
    val colorOnBackground: Int,
    val hideHeaderImage: Boolean,
    var loading: Boolean
)
