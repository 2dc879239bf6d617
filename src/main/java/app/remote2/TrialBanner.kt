/*
 * Builds the subscription trial banner model from Firebase Remote Config texts, colors and image,
 * combined with subscription state. Remote Config, the product use case and the subscription
 * repository are injected through Koin. createBanner assembles the title, subtitle, image URL and
 * colors, and every one of them is read fresh on each call. When discount text is available, the
 * discount title and subtitle take precedence. Otherwise the subtitle depends on whether the
 * yearly plan's trial was already used. Colors fall back to app resources when the configured
 * string is empty.
 */
package app.remote2

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import app.premium2.SubscriptionRepository
import br.com.galdator.controller.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.koin.core.KoinComponent
import org.koin.core.inject
import settings2.GetSubscriptionProductUseCase
import subscriptionbanner.SubscriptionBannerModel
import java.util.regex.Pattern

object TrialBanner : KoinComponent {

    private val remoteConfig: FirebaseRemoteConfig by inject()
    private val bannerInfo: GetSubscriptionProductUseCase by inject()
    private val subscription: SubscriptionRepository by inject()

    val isOpenTrialScreenEnabled: Boolean
        get() = remoteConfig.getBoolean("trial_banner_open_trial_screen_enabled")

    private fun surfaceColor(context: Context): Int {
        val onSurfaceColor: String = remoteConfig.getString("trial_banner_color_surface")
        // An empty value means no color is configured, so the resource color is used. A non-empty
        // value must be a string Color.parseColor accepts, such as "#RRGGBB", or that call throws
        // IllegalArgumentException.
        if (onSurfaceColor.isEmpty()) return ContextCompat.getColor(
            context,
            R.color.color_card_premium_offer
        )
        return Color.parseColor(onSurfaceColor)
    }

    private fun onSurfaceColor(context: Context): Int {
        val onSurfaceColor: String = remoteConfig.getString("trial_banner_color_on_surface")
        if (onSurfaceColor.isEmpty()) return ContextCompat.getColor(
            context,
            R.color.branco
        )
        return Color.parseColor(onSurfaceColor)
    }

    private val bannerImageUrl: String
        get() = remoteConfig.getString("trial_banner_image")

    private val discountValue: String
        get() = remoteConfig.getString("trial_banner_discount")

    private val subtitleText: String
        get() = remoteConfig.getString("trial_banner_subtitle")

    private val discountSubtitle: String
        get() = remoteConfig.getString("trial_banner_subtitle_discount")

    private val wasTrialSubtitle: String
        get() = remoteConfig.getString("trial_banner_subtitle_was_trial")

    private val titleText: String
        get() = remoteConfig.getString("trial_banner_title")

    private val discountTitle: String
        get() = remoteConfig.getString("trial_banner_title_discount")

    /**
     * Availability depends only on nullness, so a product id returned by the use case also counts
     * as a discount when no discount value is configured.
     */
    private val isDiscountAvailable: Boolean
        get() = discountText != null

    val discountText: String?
        get() {
            val discount = discountValue
            if (discount.isNotEmpty()) return discount
            // Reached only when the configured discount is empty; a null from the use case is the
            // one case that makes isDiscountAvailable false.
            return bannerInfo.resolveProductId()
        }

    val subtitle: String
        get() {
            val plan = subscription.getPremiumPlanYearly()
            // Order matters: a discount beats the trial-used check, which beats the default
            // subtitle. The yearly plan is fetched even when the discount branch wins.
            return if (isDiscountAvailable) {
                discountSubtitle
            } else if (subscription.hasTestedTrial(plan)) {
                wasTrialSubtitle
            } else {
                subtitleText
            }
        }

    val title: String
        get() {
            if (isDiscountAvailable) {
                // For example, "OFF 30" yields 30, and the title becomes discountTitle with "%s"
                // replaced by "30%". Text with no trailing digits yields 0, and the plain title is
                // used instead.
                val discount = discountText.parseDiscountPercent()
                return if (discount > 0) discountTitle.replace(
                    "%s",
                    "$discount%"
                ) else titleText
            }
            return titleText
        }

    // Número no fim do texto de desconto, ou 0 se não houver.
    private fun String?.parseDiscountPercent(): Int {
        // The $ anchors the match to the end of the input, so only a digit run at the very end
        // counts: "save 20 now" gives 0 and "up to 45" gives 45. toIntOrNull turns a digit run too
        // long for Int into 0.
        val pattern = Pattern.compile("[0-9]+\$")
        val matcher = pattern.matcher(this ?: "")

        return if (matcher.find()) {
            val discount = matcher.group()
            discount.toIntOrNull() ?: 0
        } else {
            0
        }
    }

    fun createBanner(context: Context): SubscriptionBannerModel {
        return SubscriptionBannerModel(
            title = title,
            subtitle = subtitle,
            imageUrl = bannerImageUrl,
            imageRes = R.drawable.img_alert,
            colorPrimary = surfaceColor(context),
            colorOnPrimary = onSurfaceColor(context),
        )
    }
}
