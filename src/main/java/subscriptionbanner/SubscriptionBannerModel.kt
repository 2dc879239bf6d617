/*
 * Describes one subscription banner: a required title plus an optional subtitle, image URL or
 * drawable, promotion date, color resources and a PremiumTier segment.
 */
package subscriptionbanner

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import app.premium2.PremiumTier
import java.util.Date

data class SubscriptionBannerModel(val title: String,
                                   var subtitle: String? = null,
                                   var imageUrl: String? = null,
                                   var promotionDate: Date? = null,
                                   @DrawableRes var imageRes: Int = 0,
                                   @ColorRes var colorPrimary: Int = 0,
                                   @ColorRes var colorOnPrimary: Int = 0,
                                   var segmentation: PremiumTier? = null)
