/*
 * Reads promotion, trial, opt-in and banner settings from Firebase Remote Config, and keeps
 * per-user subscription state in SharedPreferences. Most members are thin getters; the logic is in
 * the audience checks, the Gson parsing of remote JSON, and the banner assembly.
 * getSegmentedBanner works in a chain: it checks promo_segmented_product, resolves a PremiumTier
 * through fetchPromotionSegmentation, looks up that tier's campaign in campaign_segmentations, and
 * then builds the model. fetchPromotionSegmentation writes the resolved tier back to preferences,
 * and getSavedSegment and getPromoProductIdForAudience read that saved value later.
 */
package app.premium2

import android.content.SharedPreferences
import android.content.Context
import android.graphics.Color
import app.billing.SegmentedPromotionCampaignModel
import app.billing.SubscriptionAdvantage
import app.billing.SubscriptionAdvantageList
import app.di11.TextSizes
import app.promo.FeatureFlags
import app.result.Result
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import subscription.network.SubscribeService
import subscriptionbanner.SubscriptionBannerModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Nothing is cached here. Each getter reads Remote Config or preferences on every call, so results
 * follow whatever values are active at that moment.
 */
class SubscriptionRepository(
    private val remoteConfig: FirebaseRemoteConfig,
    private val appPref: SharedPreferences,
) {

    /**
     * The pattern has no zone field, so end dates are read in the device's default time zone.
     * DateFormat.parse(String) may stop before the end of the text, so trailing text such as
     * fractional seconds is ignored.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())

// remote config começa

    private fun B() = remoteConfig.getLong("premium_plan_promo_target_audience").toInt()

    /**
     * The Long is truncated to Int. See shouldShowPremiumPlanPromo for how each value is read.
     */
    private fun t() = remoteConfig.getLong("premium_plan_promo_card_target_audience").toInt()

    fun isPremiumRestartRestoreEnabled() = remoteConfig.getBoolean("premium_restart_restore_enabled")

    fun shouldShowParceledCardPrice() = remoteConfig.getBoolean("show_segmented_parceled_card_price")

    /**
     * Values 1 to 6 map to SIZE_A to SIZE_F. Any other value, including 0, which is what getLong
     * returns for an unset key, gives SIZE_G.
     */
    fun getPremiumPlanTitleTextSize() = remoteConfig.getLong("premium_plan_promo_title_text_size").let {
        when (it) {
            1L -> TextSizes.SIZE_A
            2L -> TextSizes.SIZE_B
            3L -> TextSizes.SIZE_C
            4L -> TextSizes.SIZE_D
            5L -> TextSizes.SIZE_E
            6L -> TextSizes.SIZE_F
            else -> TextSizes.SIZE_G
        }
    }

    /**
     * Only 2 selects SIZE_H. Both 1 and every other value give SIZE_G.
     */
    fun getPremiumPlanSubtitleTextSize() = remoteConfig.getLong(
        "premium_plan_promo_subtitle_text_size"
    ).let {
        when (it) {
            1L -> TextSizes.SIZE_G
            2L -> TextSizes.SIZE_H
            else -> TextSizes.SIZE_G
        }
    }

    /**
     * Requires a non-empty premium_plan_promo. A t() value of 4 hides the promo for everyone, 1
     * hides it from active premium accounts, 2 hides it from non-premium accounts, and any other
     * value shows it to all. Example: t()=2 with isActivePremiumAccount=false returns false.
     */
    fun shouldShowPremiumPlanPromo(isActivePremiumAccount: Boolean): Boolean =
        !(getPremiumPlanPromo().isEmpty()) && !(t() == 4) &&
                !(t() == 1 && isActivePremiumAccount) && !(t() == 2 && !isActivePremiumAccount)

    /**
     * B()==1 returns null when getActivePlansList is true, and B()==2 returns null when it is
     * false. Any other B() always passes. The segmented product is used only when the saved
     * segmentation resolves to a campaign; otherwise premium_plan_promo is returned, which may be
     * an empty string.
     */
    fun getPromoProductIdForAudience(getActivePlansList: Boolean): String? {
        val savedUserSegmentation = getCampaignSegmentation(getSavedUserSegmentation())
        val promoSegmentedProduct = savedUserSegmentation?.productId
        return if ((!(B() == 1) || !getActivePlansList) && (!(B() == 2) || getActivePlansList)) {
            promoSegmentedProduct ?: getPremiumPlanPromo()
        } else {
            null
        }
    }

    /**
     * With base "promo" and suffix 3 this gives "promo3". A suffix of 0 or less, or an empty base,
     * gives null.
     */
    fun getPromoProductIdWithSuffix(suffix: Int): String? =
        getPremiumPlanPromoBase().ifEmpty { null }?.let {
            if (suffix > 0) "$it$suffix" else null
        }

    /**
     * Card texts and colors are returned as raw strings. Empty means unset, and no color
     * validation happens here.
     */
    fun getPromoCardTitle() = remoteConfig.getString("premium_plan_promo_card_title")

    fun getPromoCardSubtitle() = remoteConfig.getString("premium_plan_promo_card_subtitle")

    fun getPromoCardColorOnSurface() = remoteConfig.getString("premium_plan_promo_card_color_on_surface")

    fun getPromoCardColorButton() = remoteConfig.getString("premium_plan_promo_card_color_button")

    fun getPromoCardColorOnButton() = remoteConfig.getString("premium_plan_promo_card_color_on_button")

    fun getPromoCardColorSurface() = remoteConfig.getString("premium_plan_promo_card_color_surface")

    fun getPlayPromotionAndroid() = remoteConfig.getString("play_promotion_android")

    /**
     * An empty value turns off segmentation entirely: both getCampaignSegmentation and
     * getSegmentedBanner return null.
     */
    fun getPromoSegmentedProduct() = remoteConfig.getString("promo_segmented_product")

    /**
     * Parsed with dateFormat in getSegmentedBanner. If it does not parse, the banner is treated as
     * having no end date.
     */
    fun getPromoBannerEndDate() = remoteConfig.getString("premium_plan_promo_banner_end_date")

    fun getPromoBannerHeader() = remoteConfig.getString("premium_plan_promo_banner_header")

    fun getPromoBannerFooter() = remoteConfig.getString("premium_plan_promo_banner_footer")

    fun getCountdownBannerText() = remoteConfig.getString("countdown_banner_text")

    fun getAccountHoldCardContentTitle() = remoteConfig.getString("account_hold_card_content_title")

    fun getAccountHoldCardContentSubtitle() = remoteConfig.getString("account_hold_card_content_subtitle")

    fun getAccountHoldCardButtonText() = remoteConfig.getString("account_hold_card_btn_text")

    fun getPromoTextBtnSubscription() = remoteConfig.getString("premium_plam_promo_text_btn_subscription")

    fun getAlreadySubscriberDialogLink() = remoteConfig.getString("already_subscriber_dialog_link")

    fun getSpringWelcomeDialogButtonUrl() = remoteConfig.getString("spring_welcome_dialog_button_url")

    fun getHowToDoItUrl() = remoteConfig.getString("how_to_do_it_url")

    fun getPromoTermsText() = remoteConfig.getString("premium_plan_promo_terms_text")

    fun getPromoMentalTrigger() = remoteConfig.getString("premium_plan_promo_mental_trigger")

    fun getPromoPeriodFor() = remoteConfig.getString("premium_plan_promo_period_for")

    fun isTrialEnabledForce() = remoteConfig.getBoolean("trial_enabled_force")

    fun getTrialPlanGateway() = remoteConfig.getLong("trial_plan_gateway")

    fun isTrialForAllProducts() = remoteConfig.getBoolean("trial_for_all_products")

    fun isTrialEnabled() = remoteConfig.getBoolean("trial_enabled")

    fun getTrialPlan() = remoteConfig.getString("trial_plan")

    fun getPromoRemainingTitle() = remoteConfig.getString("premium_plan_promo_remaining_title")

    fun getPromoRemainingDescription() = remoteConfig.getString("premium_plan_promo_remaining_description")

    fun getPromoRemainingSubscriptionMinText() = remoteConfig.getString("premium_plan_promo_remaining_subscription_min_text")

    /**
     * Count values come back as Long and are 0 when the key is unset.
     */
    fun getPromoRemainingSubscriptionMinCount() = remoteConfig.getLong("premium_plan_promo_remaining_subscription_min_count")

    fun getPromoRemainingCaption() = remoteConfig.getString("premium_plan_promo_remaining_caption")

    fun getPromoRemainingSubscriptionCount() = remoteConfig.getLong("premium_plan_promo_remaining_subscription_count")

    fun getOptinImage() = remoteConfig.getString("optin_image")

    fun getOptinTitle() = remoteConfig.getString("optin_title")

    fun getOptinDescription() = remoteConfig.getString("optin_description")

    /**
     * Fixed text, not read from Remote Config.
     */
    fun getOptinDeclineText() = "Não, Obrigado"

    fun getOptinMainButtonTitle() = remoteConfig.getString("optin_main_button_title")

    fun getPromoDiscountText() = remoteConfig.getString("premium_plan_promo_discount_text")

    fun getPromoPeriod() = remoteConfig.getString("premium_plan_promo_period")

    fun getPromoSubtitle() = remoteConfig.getString("premium_plan_promo_subtitle")

    fun getPromoTitle() = remoteConfig.getString("premium_plan_promo_title")

    fun getPremiumPlanDiscountText() = remoteConfig.getString("premium_plan_discount_text")

    fun getPremiumPlanMonthly() = remoteConfig.getString("premium_plan_monthly")

    fun getPremiumPlanYearly() = remoteConfig.getString("premium_plan_yearly")

    /**
     * Returns an empty list when premium_plan_skus is unset or is not a JSON array of strings.
     */
    fun getPremiumPlanSkus(): List<String> = fetchPremiumPlanSkus()

    fun isPromoShowOtherPlans() = remoteConfig.getBoolean("premium_plan_promo_show_other_plans")

    fun getPromoEndDate() = remoteConfig.getString("premium_plan_promo_end_date")

    fun isPremiumPlanAcknowledge() = remoteConfig.getBoolean("premium_plan_acknowledge")

    fun getPremiumPlanGateway() = remoteConfig.getLong("premium_plan_gateway")

    fun getPremiumPlanContinueComputerTitle() =
        remoteConfig.getString("premium_plan_continue_computer_title")

    fun getPremiumPlanContinueComputerSubtitle() =
        remoteConfig.getString("premium_plan_continue_computer_subtitle")

    fun getPromoGateway() = remoteConfig.getLong("premium_plan_promo_gateway")

    fun isPromoShowCardPrice() = remoteConfig.getBoolean("premium_plan_promo_show_card_price")

    fun isPromoForceShowCardDashboard() =
        remoteConfig.getBoolean("premium_plan_promo_force_show_card_dashboard")

    fun isForceHidePagarme() = remoteConfig.getBoolean("force_hide_pagarme")

    fun isBirthdayPromotionActive() = remoteConfig.getBoolean("birthday_promotion_active")

    fun isPremiumPropertyUpdate() = remoteConfig.getBoolean("premium_property_update")

    fun isPromoCustomLayoutActive() = remoteConfig.getBoolean("premium_plan_promo_custom_layout_active")

    fun isPromoOnlyFree() = remoteConfig.getBoolean("premium_plan_promo_only_free")

    fun isPromoRecurringEnabled() = remoteConfig.getBoolean("premium_plan_promo_recurring_enabled")

    fun getPromoColorPrimary() = remoteConfig.getString("premium_plan_promo_color_primary")

    fun getPromoColorOnPrimary() = remoteConfig.getString("premium_plan_promo_color_on_primary")

    fun getPromoColorSurface() = remoteConfig.getString("premium_plan_promo_color_surface")

    fun getPromoColorOnSurface() = remoteConfig.getString("premium_plan_promo_color_on_surface")

    fun getPromoColorButton() = remoteConfig.getString("premium_plan_promo_color_button")

    fun getPromoColorOnBackground() = remoteConfig.getString("premium_plan_promo_color_on_background")

    fun getPromoColorBackground() = remoteConfig.getString("premium_plan_promo_color_background")

    fun getSubscriptionStateTitle() = remoteConfig.getString("subscription_state_title")

    /**
     * Each opt-in color falls back to a fixed hex default only when the remote value is empty.
     * Non-empty values are passed through unchecked.
     */
    fun getOptinTextColor() = remoteConfig.getString("optin_text_color").let {
        if (it.isEmpty()) "#FFFFFF" else it
    }

    fun getOptinBackgroundColor() = remoteConfig.getString("optin_background_color").let {
        if (it.isEmpty()) "#212121" else it
    }

    fun getOptinMainButtonColor() = remoteConfig.getString("optin_main_button_color").let {
        if (it.isEmpty()) "#D9F467" else it
    }

    fun getOptinMainButtonTitleColor() = remoteConfig.getString("optin_main_button_title_color").let {
        if (it.isEmpty()) "#FFFFFF" else it
    }

    fun getPremiumPlanPromo() = remoteConfig.getString("premium_plan_promo")

    fun getPremiumPlanPromoBase() = remoteConfig.getString("premium_plan_promo_base")

// remote config termina
    fun getCampaignSegmentation(campaignName: String?): SegmentedPromotionCampaignModel? = campaignName?.let {
        // A null campaign name already returned null through the ?.let. An empty
        // promo_segmented_product also returns null, even if campaign_segmentations holds data.
        if (getPromoSegmentedProduct().isEmpty()) {
            null
        } else {
            // Expected to be a JSON object keyed by campaign name, whose values map onto
            // SegmentedPromotionCampaignModel.
            val data = remoteConfig.getString("campaign_segmentations")

            // Gson returns null for a missing key. runCatching turns a malformed or non-object
            // root into null.
            runCatching {
                val element = JsonParser.parseString(data).asJsonObject.get(it)
                Gson().fromJson(element, SegmentedPromotionCampaignModel::class.java)
            }.getOrNull()
        }
    }

    /**
     * Asks the network first and falls back to the saved segmentation when the result is not
     * Success. The value is kept only if it is exactly a PremiumTier constant name. A null value
     * becomes "", and it or an unknown name makes enumValueOf throw, giving null without saving
     * anything. A valid saved fallback is simply written again.
     */
    suspend fun fetchPromotionSegmentation() = SubscribeService.getPromotionSegmentation()
        .let { result ->
            val segmentation = if (result is Result.Success) result.data else getSavedUserSegmentation()

            runCatching {
                enumValueOf<PremiumTier>(segmentation.orEmpty())
            }.onSuccess { saveUserSegmentation(segmentation) }.getOrNull()
        }

    /**
     * An empty or unset string makes Gson return null, and malformed JSON throws. Both end as an
     * empty list through orEmpty.
     */
    private fun fetchPremiumPlanSkus() = remoteConfig.getString("premium_plan_skus").let { value ->
        try {
            Gson().fromJson<List<String>>(value, object : TypeToken<List<String>>() {}.type)
        } catch (e: Exception) {
            null
        }
    }.orEmpty()

    /**
     * Same tier validation as fetchPromotionSegmentation, but with no network call and no write.
     * Returns null if nothing valid is stored.
     */
    fun getSavedSegment() = runCatching {
        enumValueOf<PremiumTier>(
            getSavedUserSegmentation().orEmpty()
        )
    }.getOrNull()

    /**
     * This one key is shared by the save and read paths of the segmentation flow.
     */
    private fun getSavedUserSegmentation() = appPref.getString("subscription_user_segmentation", null)

    fun getUserJourneyPromotionId() = appPref.getString("user_journey_promotion_id", null)

    fun getPromotionId() = appPref.getString("promotion_id", null)

    fun getProductReceived() = appPref.getString("PREF_PRODUCT_RECEIVED", null)

    /**
     * apply() updates the in-memory preferences right away and writes to disk in the background.
     * Passing null removes the key.
     */
    fun savePromotionId(promotionId: String?) = with(appPref.edit()) {
        putString("promotion_id", promotionId)
        apply()
    }

    fun saveUserSegmentation(segmentation: String?) = with(appPref.edit()) {
        putString("subscription_user_segmentation", segmentation)
        apply()
    }

    fun saveUserJourneyPromotionId(campaignSegmentation: String?) = with(appPref.edit()) {
        putString("user_journey_promotion_id", campaignSegmentation)
        apply()
    }

    fun saveProductReceived(productReceived: String?) = with(appPref.edit()) {
        putString("PREF_PRODUCT_RECEIVED", productReceived)
        apply()
    }

    /**
     * Both values go in one editor, so they are applied together.
     */
    fun saveSubscriberState(isSubscriber: Boolean, gateway: Int) = with(appPref.edit()) {
        putBoolean("assinante", isSubscriber)
        putInt("gateway_key", gateway)
        apply()
    }

    /**
     * A parse exception or an unset value (which Gson reads as null) falls back to an empty list,
     * which makes getPromotionAdvantagesList use the defaults.
     */
    private fun getPromotionAdvantages() = try {
        remoteConfig.getString("promotion_advantages_list").let {
            Gson().fromJson(it, SubscriptionAdvantageList::class.java) ?: SubscriptionAdvantageList()
        }
    } catch (e: Exception) {
        SubscriptionAdvantageList()
    }

    /**
     * A non-empty remote list wins. Otherwise the defaults are built from the given Context.
     */
    fun getPromotionAdvantagesList(context: Context): List<SubscriptionAdvantage> {
        val list = getPromotionAdvantages()
        return if (list.isEmpty()) {
            SubscriptionAdvantage.getDefaultList(context)
        } else {
            list.toList()
        }
    }

    /**
     * The key depends on trial_for_all_products at call time. Example: with it on and productId
     * "p1", the key is "user_tested_trialp1". If the flag is switched, flags stored under the
     * other scheme are no longer read.
     */
    fun setTrialTested(productId: String?, trialUsed: Boolean) {
        // With trial for all products, each product keeps its own flag
        val key = if (isTrialForAllProducts()) "user_tested_trial" + productId else "user_tested_trial"
        appPref.edit().putBoolean(key, trialUsed).apply()
    }

    /**
     * Uses the same key rule as setTrialTested, so both methods must agree on the flag. Returns
     * false when the key has never been written.
     */
    fun hasTestedTrial(productId: String): Boolean {
        val key = if (isTrialForAllProducts()) "user_tested_trial" + productId else "user_tested_trial"
        return appPref.getBoolean(key, false)
    }

    /**
     * The countdown text replaces the campaign title only when an end date was parsed and the
     * countdown text is non-empty.
     */
    private fun getBannerTitle(promotionDate: Date?, bannerTitle: String) = promotionDate?.let {
        getCountdownBannerText().ifEmpty { null }
    } ?: bannerTitle

    /**
     * Returns null when the feature flag hides it, when promo_segmented_product is empty, when no
     * tier resolves, when the tier has no campaign, or when the campaign's banner is disabled.
     * fetchPromotionSegmentation may save the tier as a side effect.
     */
    suspend fun getSegmentedBanner(): SubscriptionBannerModel? {
        if (FeatureFlags.hideSegmentedBanner) {
            return null
        }
        return getPromoSegmentedProduct().ifEmpty { null }?.let {
            fetchPromotionSegmentation()?.let { tier ->

                getCampaignSegmentation(tier.name)?.let { data ->
                    if (data.bannerEnabled) {
                        // An empty or unparseable end date becomes null. The banner is then shown
                        // without a countdown.
                        val promotionDate = getPromoBannerEndDate().let { endDate ->
                            runCatching { dateFormat.parse(endDate) }.getOrNull()
                        }

                        SubscriptionBannerModel(
                            subtitle = if (promotionDate == null || getCountdownBannerText().isNotEmpty()) {
                                data.bannerDescription
                            } else {
                                null
                            },
                            title = getBannerTitle(promotionDate, data.bannerTitle),
                            imageUrl = data.bannerImageUrl,
                            promotionDate = promotionDate,
                            colorPrimary = Color.parseColor(data.bannerBackgroundColor),
                            colorOnPrimary = Color.parseColor(data.bannerTextColor),
                            segmentation = tier,
                        )
                    } else {
                        null
                    }
                }
            }
        }
    }

    companion object
}
