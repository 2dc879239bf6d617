/*
 * Holds the texts, ad count, optional badge, footer and image shown by the feature lock sheet.
 */
package featurelock.sheet

internal class FeatureLockModel(
    val title: String,
    val premiumTitle: String,
    val premiumSubTitle: String,
    val adsWatchTitle: String,
    val adsWatchSubTitle: String,
    val adsCount: Int = 0,
    val badge: String? = null,
    val footer: String? = null,
    val image: Int? = null,
)
