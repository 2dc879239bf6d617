/*
 * Describes one selling point of the subscription and supplies a built-in set of them. Each point
 * has a title, a subtitle and a picture, and the picture is given either as an image string or as
 * a drawable resource id. getDefaultList resolves each title and subtitle through the given
 * Context, so the text comes from that context's current resources. It pairs each text with an id
 * from AdvantageImages and builds a new list on every call.
 */
package app.billing

import android.content.Context
import app.resources.AdvantageImages
import app.di11.OptInError

/**
 * imageRes defaults to 0, and no valid Android resource has that id, so 0 means no drawable was
 * set. getDefaultList leaves image null and fills imageRes instead.
 */
data class SubscriptionAdvantage(
    val title: String? = null,
    val subtitle: String? = null,
    val image: String? = null,
    val imageRes: Int = 0,
) {
    companion object {
        /**
         * Returns nine entries in a fixed order. Title and subtitle are passed by position, so
         * swapping the two getString calls in an entry swaps the two lines of text.
         */
        fun getDefaultList(context: Context): List<SubscriptionAdvantage> {
            return listOf(
                SubscriptionAdvantage(
                    context.getString(OptInError.advantage1Title),
                    context.getString(OptInError.advantage1Subtitle),
                    imageRes = AdvantageImages.advantage1Image,
                ),
                SubscriptionAdvantage(
                    context.getString(OptInError.advantage2Title),
                    context.getString(OptInError.advantage2Subtitle),
                    imageRes = AdvantageImages.advantage2Image,
                ),
                SubscriptionAdvantage(
                    context.getString(OptInError.advantage3Title),
                    context.getString(OptInError.advantage3Subtitle),
                    imageRes = AdvantageImages.advantage3Image,
                ),
                SubscriptionAdvantage(
                    context.getString(OptInError.advantage4Title),
                    context.getString(OptInError.advantage4Subtitle),
                    imageRes = AdvantageImages.advantage4Image,
                ),
                SubscriptionAdvantage(
                    context.getString(OptInError.advantage5Title),
                    context.getString(OptInError.advantage5Subtitle),
                    imageRes = AdvantageImages.advantage5Image,
                ),
                SubscriptionAdvantage(
                    context.getString(OptInError.advantage6Title),
                    context.getString(OptInError.advantage6Subtitle),
                    imageRes = AdvantageImages.advantage3Image,
                ),
                SubscriptionAdvantage(
                    context.getString(OptInError.advantage7Title),
                    context.getString(OptInError.advantage7Subtitle),
                    imageRes = AdvantageImages.advantage7Image,
                ),
                SubscriptionAdvantage(
                    context.getString(OptInError.advantage8Title),
                    context.getString(OptInError.advantage8Subtitle),
                    imageRes = AdvantageImages.advantage8Image,
                ),
                SubscriptionAdvantage(
                    context.getString(OptInError.advantage9Title),
                    context.getString(OptInError.advantage9Subtitle),
                    imageRes = AdvantageImages.advantage9Image,
                ),
            )
        }
    }

    /**
     * toString is written by hand, so any new property must be added here as well or it will not
     * appear in the output.
     */
    override fun toString(): String {
        return "SubscriptionAdvantage(title=$title, subtitle=$subtitle, image=$image, imageRes=$imageRes)"
    }
}
