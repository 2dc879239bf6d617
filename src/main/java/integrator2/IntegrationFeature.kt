/*
 * Enumerates the integration feature cards. Each card has title and subtitle strings, an optional
 * raw animation or drawable, a premium flag and the integration mode it belongs to. filter selects
 * the cards for one mode. Entries tagged NONE are shared by all modes, while ACCOUNT and
 * CREDIT_CARD entries appear only for their own mode. PREMIUM can also be dropped.
 */
package integrator2

import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import br.com.galdator.controller.R
import br.com.lanvato.entities.IntegrationMode

/**
 * A zero animationRes or imageRes means that resource is absent. FeatureViewHolder plays the
 * animation when it is non-zero and otherwise shows the image.
 */
enum class IntegrationFeature(
    @StringRes val titleRes: Int,
    @StringRes val subtitleRes: Int,
    @RawRes val animationRes: Int = 0,
    @DrawableRes val imageRes: Int = 0,
    val isPremium: Boolean = false,
    val integrationMode: IntegrationMode
) {
    /**
     * Only an animation is set, so imageRes stays 0.
     */
    START(
        R.string.integrator_async_feature_title_start,
        R.string.integrator_async_feature_subtitle_start,
        R.raw.connecting_bank,
        integrationMode = IntegrationMode.NONE
    ),
    SYNC_ACCOUNT(
        R.string.integrator_async_feature_title_sync,
        R.string.integrator_async_feature_subtitle_sync_account,
        R.raw.anim_integration_feature_limit_tags,
        R.drawable.ic_management_project,
        integrationMode = IntegrationMode.ACCOUNT
    ),
    CONFIRM_TRANSACTION_ACCOUNT(
        R.string.integrator_async_feature_title_confirm_transaction,
        R.string.integrator_async_feature_subtitle_confirm_transaction_account,
        R.raw.anim_integration_feature_monthly_planning,
        R.drawable.img_feature_monthly_planning,
        integrationMode = IntegrationMode.ACCOUNT
    ),
    INTEGRATION_LIMITS_ACCOUNT(
        R.string.integrator_async_feature_title_integration_limits_account,
        R.string.integrator_async_feature_subtitle_integration_limits_account,
        R.raw.anim_integration_feature_account_limit,
        R.drawable.img_feature_limit_accounts_limit,
        integrationMode = IntegrationMode.ACCOUNT
    ),
    /**
     * The card entries reuse the account entries' titles and media; they differ only in subtitle
     * and mode.
     */
    SYNC_CARD(
        R.string.integrator_async_feature_title_sync,
        R.string.integrator_async_feature_subtitle_sync_card,
        R.raw.anim_integration_feature_limit_tags,
        R.drawable.ic_management_project,
        integrationMode = IntegrationMode.CREDIT_CARD
    ),
    CONFIRM_TRANSACTION_CARD(
        R.string.integrator_async_feature_title_confirm_transaction,
        R.string.integrator_async_feature_subtitle_confirm_transaction_card,
        R.raw.anim_integration_feature_monthly_planning,
        R.drawable.img_feature_monthly_planning,
        integrationMode = IntegrationMode.CREDIT_CARD
    ),
    INTEGRATION_LIMITS_CARD(
        R.string.integrator_async_feature_title_integration_limits_card,
        R.string.integrator_async_feature_subtitle_integration_limits_card,
        R.raw.anim_integration_feature_account_limit,
        R.drawable.img_feature_limit_accounts_limit,
        integrationMode = IntegrationMode.CREDIT_CARD
    ),
    /**
     * With no animation, its image is shown. FeatureViewHolder also adds an icon and a clickable
     * link to its subtitle.
     */
    HELP_CENTER(
        R.string.integrator_async_feature_title_help_center,
        R.string.integrator_async_feature_subtitle_help_center,
        imageRes = R.drawable.banner_terms_email_sent,
        integrationMode = IntegrationMode.NONE
    ),
    /**
     * Like HELP_CENTER, this entry has no animation, so the view holder shows its image.
     */
    PREMIUM(
        R.string.integrator_async_feature_title_premium,
        R.string.integrator_async_feature_subtitle_premium,
        imageRes = R.drawable.img_integration_premium,
        isPremium = true,
        integrationMode = IntegrationMode.NONE
    );

    companion object {
        /**
         * Keeps declaration order. For example, excludePremium false with mode ACCOUNT yields
         * START, SYNC_ACCOUNT, CONFIRM_TRANSACTION_ACCOUNT, INTEGRATION_LIMITS_ACCOUNT,
         * HELP_CENTER and PREMIUM; with true, PREMIUM is left out.
         */
        fun filter(
            excludePremium: Boolean,
            integrationMode: IntegrationMode
        ): List<IntegrationFeature> {
            var filter = values().toList()
            // Only PREMIUM depends on excludePremium; the mode filter below applies either way.
            if (excludePremium) {
                filter = filter.filter { !it.isPremium }
            }
            // Passing NONE as the mode keeps only START, HELP_CENTER and PREMIUM.
            filter = filter.filter { it.integrationMode in listOf(IntegrationMode.NONE, integrationMode) }
            return filter
        }
    }
}
