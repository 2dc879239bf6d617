/*
 * Reads subscription-screen settings from Remote Config on every access, so each value reflects
 * whatever config is active at that moment. Texts go through the context's string-resource
 * fallback helpers. Each color chooses between a theme resource and a parsed remote string,
 * depending on the caller's useRemoteColors flag. The advantage list is parsed from JSON, with a
 * context-built default list behind it. Nothing is cached here besides the Remote Config instance,
 * so the getters may be called in any order.
 */
package app.premium2

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import app.billing.PremiumProduct
import app.billing.SubscriptionAdvantage
import app.billing.SubscriptionAdvantageList
import app.di11.ColorRes
import app.di11.OptInError
import app.ui3.orDefault
import app.ui3.orStringRes
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson

/**
 * Provides subscription page UI content and configuration values from Firebase Remote Config.
 *
 * Texts and colors have local fallbacks; colors use them when remote colors are disabled
 * or the remote value is empty.
 */
object SubscriptionConfig {

    /**
     * Obtained once, when the object is first touched. FirebaseRemoteConfig.getInstance needs the
     * default FirebaseApp to be initialized by then. Every getter below reads through this single
     * instance.
     */
    private val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    // -------------------------------------------------------------------------
    // Images from Remote Config
    // -------------------------------------------------------------------------

    val toolbarImage: String get() = remoteConfig.getString("subscription_toolbar_image")
    /**
     * Image values are returned as raw strings; an unset key yields the empty string, which is
     * passed on unchanged.
     */
    val footerImage: String get() = remoteConfig.getString("subscription_footer_image")
    val titleImage: String get() = remoteConfig.getString("subscription_title_image")
    val faqHeaderImage: String get() = remoteConfig.getString("subscription_faq_header_image")

    // Feature flag for the new subscription UI
    val isNewSubscriptionEnabled: Boolean
        get() = remoteConfig.getBoolean("new_subscription_enabled")

    // Feature flag for custom styled subscription UI
    val isCustomStyleEnabled: Boolean
        get() = remoteConfig.getBoolean("new_subscription_custom_style")

    // Title and subtitle texts with string resource fallbacks
    fun getTitleText(context: Context): String =
        context.orStringRes(remoteConfig.getString("subscription_title_text"), OptInError.subscriptionTitle)

    fun getSubtitleText(context: Context): String =
        context.orStringRes(remoteConfig.getString("subscription_subtitle_text"), OptInError.subscriptionSubtitle)

    // CTA button text (trial vs non-trial variants)
    fun getNoTrialButtonText(context: Context): String =
        context.orStringRes(remoteConfig.getString("subscription_no_trial_button_text"), OptInError.noTrialButtonText)

    /**
     * Trial button text with dynamic day count substitution.
     * Replaces %s placeholder with the trial period from the product.
     */
    @JvmStatic
    fun getTrialButtonText(context: Context, product: PremiumProduct?): String {
        // A null product gives 0 days, so the button text still gets a count instead of failing.
        val days = product?.freeTrialPeriod ?: 0
        // An unset key gives the empty string here, and the replace below leaves it empty.
        val template = remoteConfig.getString("subscription_trial_button_text")
        // Every %s occurrence is replaced: for example, the template "Try %s days free" with a
        // 7-day trial becomes "Try 7 days free". The fallback is formatted with the same day count
        // and is built on every call, even when the remote template is used.
        return template.replace("%s", days.toString()).orDefault(
            context.getString(OptInError.trialXDays, days)
        )
    }

    // -------------------------------------------------------------------------
    // Color configuration from Remote Config
    // -------------------------------------------------------------------------

    // Primary/accent colors
    @JvmStatic
    fun getPrimaryColor(context: Context, useRemoteColors: Boolean): Int = if (!useRemoteColors) {
        // With remote colors off, the remote key is never read, so the result depends only on the
        // theme resource.
        ContextCompat.getColor(context, ColorRes.primary)
    } else {
        // Only the empty string counts as unset and falls back to the resource. Any other value,
        // whitespace included, goes to Color.parseColor, which takes forms such as #RRGGBB or
        // #AARRGGBB; for example, "#FF0000" parses to 0xFFFF0000.
        remoteConfig.getString("subscription_primary_color")
            .ifEmpty { null }
            ?.let { Color.parseColor(it) }
            ?: ContextCompat.getColor(context, ColorRes.primary)
    }

    // Background colors for different layers
    @JvmStatic
    fun getBackgroundColor(context: Context, useRemoteColors: Boolean): Int = if (!useRemoteColors) {
        // Follows the same two-branch rule as the primary color, with ColorRes.background as the
        // fallback in both branches.
        ContextCompat.getColor(context, app.di11.ColorRes.background)
    } else {
        remoteConfig.getString("subscription_background_color")
            .ifEmpty { null }
            ?.let { Color.parseColor(it) }
            ?: ContextCompat.getColor(context, app.di11.ColorRes.background)
    }

    @JvmStatic
    fun getSurfaceColor(context: Context, useRemoteColors: Boolean): Int = if (!useRemoteColors) {
        // ColorRes.surface is also the fallback for the card background below, so surface and card
        // background match unless a remote value is set.
        ContextCompat.getColor(context, ColorRes.surface)
    } else {
        remoteConfig.getString("subscription_surface_color")
            .ifEmpty { null }
            ?.let { Color.parseColor(it) }
            ?: ContextCompat.getColor(context, ColorRes.surface)
    }

    @JvmStatic
    fun getCardBackgroundColor(context: Context, useRemoteColors: Boolean): Int = if (!useRemoteColors) {
        // The card background has no resource of its own and shares ColorRes.surface with
        // getSurfaceColor; only the remote key differs.
        ContextCompat.getColor(context, ColorRes.surface)
    } else {
        remoteConfig.getString("subscription_card_background_color")
            .ifEmpty { null }
            ?.let { Color.parseColor(it) }
            ?: ContextCompat.getColor(context, ColorRes.surface)
    }

    // Text colors on different backgrounds
    @JvmStatic
    fun getOnBackgroundColor(context: Context, useRemoteColors: Boolean): Int = if (!useRemoteColors) {
        // The same resource backs getCardOnBackgroundColor, so page text and card text share a
        // color when no remote value is set.
        ContextCompat.getColor(context, ColorRes.onBackground)
    } else {
        remoteConfig.getString("subscription_on_background_color")
            .ifEmpty { null }
            ?.let { Color.parseColor(it) }
            ?: ContextCompat.getColor(context, ColorRes.onBackground)
    }

    @JvmStatic
    fun getOnSurfaceColor(context: Context, useRemoteColors: Boolean): Int = if (!useRemoteColors) {
        ContextCompat.getColor(context, ColorRes.onSurface)
    } else {
        remoteConfig.getString("subscription_on_surface_color")
            .ifEmpty { null }
            ?.let { Color.parseColor(it) }
            ?: ContextCompat.getColor(context, ColorRes.onSurface)
    }

    @JvmStatic
    fun getCardOnBackgroundColor(context: Context, useRemoteColors: Boolean): Int = if (!useRemoteColors) {
        // Card text shares ColorRes.onBackground with getOnBackgroundColor; only the remote key
        // subscription_card_on_background_color tells them apart.
        ContextCompat.getColor(context, ColorRes.onBackground)
    } else {
        remoteConfig.getString("subscription_card_on_background_color")
            .ifEmpty { null }
            ?.let { Color.parseColor(it) }
            ?: ContextCompat.getColor(context, ColorRes.onBackground)
    }

    // Button colors
    @JvmStatic
    fun getButtonsColor(context: Context, useRemoteColors: Boolean): Int = if (!useRemoteColors) {
        ContextCompat.getColor(context, ColorRes.buttons)
    } else {
        // An empty value falls back to ColorRes.buttons; a non-empty value must be a string that
        // Color.parseColor accepts.
        remoteConfig.getString("subscription_buttons_color")
            .ifEmpty { null }
            ?.let { Color.parseColor(it) }
            ?: ContextCompat.getColor(context, ColorRes.buttons)
    }

    @JvmStatic
    fun getButtonTextColor(context: Context, useRemoteColors: Boolean): Int = if (!useRemoteColors) {
        ContextCompat.getColor(context, ColorRes.buttonText)
    } else {
        // Button text keeps its own resource and key, separate from the button fill, so the two
        // can be set independently.
        remoteConfig.getString("subscription_button_text_color")
            .ifEmpty { null }
            ?.let { Color.parseColor(it) }
            ?: ContextCompat.getColor(context, ColorRes.buttonText)
    }

    // Colors for the top item
    @JvmStatic
    fun getItemTopTextColor(context: Context, useRemoteColors: Boolean): Int = if (!useRemoteColors) {
        ContextCompat.getColor(context, ColorRes.itemTopText)
    } else {
        remoteConfig.getString("subscription_item_top_text_color")
            .ifEmpty { null }
            ?.let { Color.parseColor(it) }
            ?: ContextCompat.getColor(context, ColorRes.itemTopText)
    }

    @JvmStatic
    fun getItemTopBackgroundColor(context: Context, useRemoteColors: Boolean): Int = if (!useRemoteColors) {
        // This is the one color whose fallback is a fixed literal rather than a theme resource.
        // The same literal also backs the empty-remote case in the branch below.
        Color.parseColor("#FDD835")
    } else {
        remoteConfig.getString("subscription_item_top_background_color")
            .ifEmpty { null }
            ?.let { Color.parseColor(it) }
            ?: Color.parseColor("#FDD835")
    }

    @JvmStatic
    fun getCardStrokeColor(context: Context, useRemoteColors: Boolean): Int = if (!useRemoteColors) {
        // The card stroke reuses ColorRes.primary, so without a remote stroke color it matches
        // getPrimaryColor.
        ContextCompat.getColor(context, ColorRes.primary)
    } else {
        remoteConfig.getString("subscription_card_stroke_color")
            .ifEmpty { null }
            ?.let { Color.parseColor(it) }
            ?: ContextCompat.getColor(context, ColorRes.primary)
    }

    // -------------------------------------------------------------------------
    // Advantage list from Remote Config
    // Falls back to the default list when the remote list is empty
    // -------------------------------------------------------------------------

    private fun loadAdvantages(): SubscriptionAdvantageList = try {
        // The key is expected to hold JSON in the shape of SubscriptionAdvantageList; any
        // exception from reading or parsing falls to the catch below.
        val json = remoteConfig.getString("subscription_advantages_list")
        Gson().fromJson(json, SubscriptionAdvantageList::class.java)
    } catch (e: Exception) {
        // On failure a new SubscriptionAdvantageList is returned, so getAdvantages can apply its
        // empty check instead of the exception propagating.
        SubscriptionAdvantageList()
    }

    /**
     * Returns the parsed entries as a List when the result is not empty, and otherwise
     * SubscriptionAdvantage.getDefaultList built from the context. For example, a remote array of
     * three advantages yields those three, while an empty remote array yields the defaults.
     */
    fun getAdvantages(context: Context): List<SubscriptionAdvantage> =
        loadAdvantages().let { if (it.isEmpty()) SubscriptionAdvantage.getDefaultList(context) else it.toList() }

    // Store rating, 5 when the remote value is not positive
    fun getStoreRating(): Float =
        remoteConfig.getDouble("subscription_store_rating").takeIf { it > 0 }?.toFloat() ?: 5f

    // Subscription terms text with string resource fallback
    fun getTermsText(context: Context): String =
        context.orStringRes(remoteConfig.getString("subscription_subscription_terms"), app.di11.OptInError.subscriptionTerms
        )
}
