/*
 * Builds the content for a premium upsell screen from a numeric feature id. The result is an image
 * resource, a localized title, a subtitle, a discount flag and an optional set of three analytics
 * event names. Callers use the public getFeatureLimit. It creates an empty PremiumFeatureLimit and
 * stores the id, the product's discount flag and the result of getEvents. A when block then fills
 * in the drawable and the texts, and getSubtitle builds the subtitle. No state is shared between
 * calls: each call reads the Context and AppSettings and returns a new object.
 */
package banking.institution

import android.content.Context
import android.text.SpannableString
import app.billing.PremiumProduct
import app.settings.AppSettings
import app.ui3.concatAll
import app.ui3.relativeSize
import app.ui3.toSpannable
import br.com.galdator.controller.R

/**
 * Mutable data class that holds one upsell screen. Every field has a default, so
 * PremiumFeatureLimit() yields featureId 0, image 0, empty spans, no discount and null events.
 * getFeatureLimit depends on those defaults before it overwrites each field. Because it is a data
 * class, equals and copy compare and copy all six fields, including the SpannableStrings and the
 * events object.
 */
data class PremiumFeatureLimit(
    var featureId: Int = 0,
    var image: Int = 0,
    var title: SpannableString = toSpannable(""),
    var subtitle: SpannableString = toSpannable(""),
    var hasDiscount: Boolean = false,
    var events: PremiumFeatureLimitEvent? = null,
) {

    /**
     * Holds the feature id constants and the factory that turns an id into a filled
     * PremiumFeatureLimit; all helpers here except getFeatureLimit are private.
     */
    companion object {
        /**
         * The ids below are the keys matched by both getEvents and getFeatureLimit. Each value
         * must stay unique, because a when block takes the first branch whose constant equals the
         * id. The numbering is not contiguous, so don't derive an id by counting its position in
         * this list.
         */
        const val CREDIT_CARD_LIMIT_ID = 1
        const val ACCOUNTS_LIMIT_ID = 2
        const val CREDIT_CARD_EXPENSES_LIMIT_ID = 3
        const val MONTHLY_BUDGET_LIMIT_ID = 4
        const val CUSTOM_BUDGET_LIMIT_ID = 5
        const val RECURRING_CARD_EXPENSE_LIMIT_ID = 6
        const val INVESTMENTS_LIMIT_ID = 7
        const val TAGS_LIMIT_ID = 8
        const val TAGS_TRANSACTION_LIMIT_ID = 9
        const val TAGS_TRANSFER_LIMIT_ID = 10
        const val ATTACHMENTS_LIMIT_ID = 11
        const val GOALS_LIMIT_ID = 12
        const val RECURRING_TRANSFER_LIMIT_ID = 13
        const val SUBCATEGORY_LIMIT_ID = 14
        const val EXPENSE_CHART_LIMIT_ID = 15
        const val CREDIT_CARD_CHART_LIMIT_ID = 16
        const val MONTHLY_BALANCE_LIMIT_ID = 17
        const val NOTIFICATION_IMPORT_LIMIT_ID = 18
        const val CHARGEBACK_LIMIT_ID = 19
        const val BALANCE_PROJECTION_LIMIT_ID = 20
        const val ACCOUNT_BALANCE_LIMIT_ID = 21
        const val FAVORITE_TRANSACTION_LIMIT_ID = 22
        const val TRANSACTIONS_FILTER_LIMIT_ID = 23
        const val SAVED_FILTER_LIMIT_ID = 24
        const val IMPORT_DATA_LIMIT_ID = 25
        const val EXPORT_DATA_LIMIT_ID = 27
        const val CALENDAR_TRANSACTION_LIMIT_ID = 30
        const val OCR_LIMIT_ID = 31
        const val TRAVEL_MODE_LIMIT_ID = 32
        const val PASSWORD_LIMIT_ID = 33
        const val ACCOUNT_TRANSACTION_LIMIT_ID = 34
        /**
         * Ids 35 and 36 have their own branches in both getEvents and getFeatureLimit. Their event
         * names start with PREMIUM_AD rather than PREMIUM_FT, and their titles come from different
         * strings than the limit branches use.
         */
        const val EXPENSE_DYNAMIC_OFFER_ID = 35
        const val DYNAMIC_OFFER_ID = 36
        const val CHARTS_SUBCATEGORY_LIMIT_ID = 37
        const val CREDIT_CARD_CHARTS_ID = 38

        /**
         * Maps a feature id to its three event names, building a new PremiumFeatureLimitEvent on
         * each call. Any id not listed, including the default 0, falls to the else branch and
         * returns null. getFeatureLimit stores that null unchanged in events, so consumers must
         * handle a screen that has no events.
         */
        private fun getEvents(eventId: Int): PremiumFeatureLimitEvent? {
            return when (eventId) {
                // Each branch passes three names positionally, ending in OPENED, CLICK and SUCCESS
                // in that order, as the other branches do. Keep that order when adding an id.
                CREDIT_CARD_LIMIT_ID -> PremiumFeatureLimitEvent(
                    "PREMIUM_FT_SUBSCRIBE_C_CARD_OPENED",
                    "PREMIUM_FT_SUBSCRIBE_C_CARD_CLICK",
                    "PREMIUM_FT_SUBSCRIBE_C_CARD_SUCCESS"
                )

                ACCOUNTS_LIMIT_ID -> PremiumFeatureLimitEvent(
                    "PREMIUM_FT_SUBSCRIBE_ACCOUNT_OPENED",
                    "PREMIUM_FT_SUBSCRIBE_ACCOUNT_CLICK",
                    "PREMIUM_FT_SUBSCRIBE_ACCOUNT_SUCCESS"
                )

                CREDIT_CARD_EXPENSES_LIMIT_ID -> PremiumFeatureLimitEvent(
                    "PREMIUM_FT_SUBSCRIBE_C_EXP_OPENED",
                    "PREMIUM_FT_SUBSCRIBE_C_EXP_CLICK",
                    "PREMIUM_FT_SUBSCRIBE_C_EXP_SUCCESS"
                )

                // Ids 3, 4 and 5 all return the same three names. Each call still builds a
                // separate object, so editing the strings in one branch leaves the other two
                // unchanged.
                MONTHLY_BUDGET_LIMIT_ID -> PremiumFeatureLimitEvent(
                    "PREMIUM_FT_SUBSCRIBE_C_EXP_OPENED",
                    "PREMIUM_FT_SUBSCRIBE_C_EXP_CLICK",
                    "PREMIUM_FT_SUBSCRIBE_C_EXP_SUCCESS"
                )

                CUSTOM_BUDGET_LIMIT_ID -> PremiumFeatureLimitEvent(
                    "PREMIUM_FT_SUBSCRIBE_C_EXP_OPENED",
                    "PREMIUM_FT_SUBSCRIBE_C_EXP_CLICK",
                    "PREMIUM_FT_SUBSCRIBE_C_EXP_SUCCESS"
                )

                RECURRING_CARD_EXPENSE_LIMIT_ID -> PremiumFeatureLimitEvent(
                    "PREMIUM_FT_SUBSCRIBE_FC_EXP_OPENED",
                    "PREMIUM_FT_SUBSCRIBE_FC_EXP_CLICK",
                    "PREMIUM_FT_SUBSCRIBE_FC_EXP_SUCCESS"
                )

                INVESTMENTS_LIMIT_ID -> PremiumFeatureLimitEvent(
                    "PREMIUM_FT_SUBSCRIBE_INVESTMENTS_OPENED",
                    "PREMIUM_FT_SUBSCRIBE_INVESTMENTS_CLICK",
                    "PREMIUM_FT_SUBSCRIBE_INVESTMENTS_SUCCESS"
                )

                TAGS_LIMIT_ID -> PremiumFeatureLimitEvent(
                    "PREMIUM_FT_SUBSCRIBE_TAGS_OPENED",
                    "PREMIUM_FT_SUBSCRIBE_TAGS_CLICK",
                    "PREMIUM_FT_SUBSCRIBE_TAGS_SUCCESS"
                )

                // Ids 8 and 9 return the same names as each other, while id 10 uses its own
                // TAGS_TRANSF names.
                TAGS_TRANSACTION_LIMIT_ID -> PremiumFeatureLimitEvent(
                    "PREMIUM_FT_SUBSCRIBE_TAGS_OPENED",
                    "PREMIUM_FT_SUBSCRIBE_TAGS_CLICK",
                    "PREMIUM_FT_SUBSCRIBE_TAGS_SUCCESS"
                )

                TAGS_TRANSFER_LIMIT_ID -> PremiumFeatureLimitEvent(
                    "PREMIUM_FT_SUBSCRIBE_TAGS_TRANSF_OPENED",
                    "PREMIUM_FT_SUBSCRIBE_TAGS_TRANSF_CLICK",
                    "PREMIUM_FT_SUBSCRIBE_TAGS_TRANSF_SUCCESS"
                )

                ATTACHMENTS_LIMIT_ID -> PremiumFeatureLimitEvent(
                    "PREMIUM_FT_SUBSCRIBE_ATTACHMENT_OPENED",
                    "PREMIUM_FT_SUBSCRIBE_ATTACHMENT_CLICK",
                    "PREMIUM_FT_SUBSCRIBE_ATTACHMENT_SUCCESS"
                )

                GOALS_LIMIT_ID -> PremiumFeatureLimitEvent(
                    "PREMIUM_FT_SUBSCRIBE_GOALS_OPENED",
                    "PREMIUM_FT_SUBSCRIBE_GOALS_CLICK",
                    "PREMIUM_FT_SUBSCRIBE_GOALS_SUCCESS"
                )

                RECURRING_TRANSFER_LIMIT_ID -> PremiumFeatureLimitEvent(
                    "PREMIUM_FT_SUBSCRIBE_F_TRANSFER_OPENED",
                    "PREMIUM_FT_SUBSCRIBE_F_TRANSFER_CLICK",
                    "PREMIUM_FT_SUBSCRIBE_F_TRANSFER_SUCCESS"
                )

                SUBCATEGORY_LIMIT_ID -> PremiumFeatureLimitEvent(
                    "PREMIUM_FT_SUBSCRIBE_SUBCATEGORY_OPENED",
                    "PREMIUM_FT_SUBSCRIBE_SUBCATEGORY_CLICK",
                    "PREMIUM_FT_SUBSCRIBE_SUBCATEGORY_SUCCESS"
                )

                EXPENSE_CHART_LIMIT_ID -> PremiumFeatureLimitEvent(
                    "PREMIUM_FT_SUBSCRIBE_GRAPHICS_OPENED",
                    "PREMIUM_FT_SUBSCRIBE_GRAPHICS_CLICK",
                    "PREMIUM_FT_SUBSCRIBE_GRAPHICS_SUCCESS"
                )

                CREDIT_CARD_CHART_LIMIT_ID -> PremiumFeatureLimitEvent(
                    "PREMIUM_FT_SUBSCRIBE_GRAPHICS_CC_OPENED",
                    "PREMIUM_FT_SUBSCRIBE_GRAPHICS_CC_CLICK",
                    "PREMIUM_FT_SUBSCRIBE_GRAPHICS_CC_SUCCESS"
                )

                MONTHLY_BALANCE_LIMIT_ID -> PremiumFeatureLimitEvent(
                    "PREMIUM_FT_SUBSCRIBE_MONTH_B_OPENED",
                    "PREMIUM_FT_SUBSCRIBE_MONTH_B_CLICK",
                    "PREMIUM_FT_SUBSCRIBE_MONTH_B_SUCCESS"
                )

                NOTIFICATION_IMPORT_LIMIT_ID -> PremiumFeatureLimitEvent(
                    "PREMIUM_FT_SUBSCRIBE_IMP_NOTIF_OPENED",
                    "PREMIUM_FT_SUBSCRIBE_IMP_NOTIF_CLICK",
                    "PREMIUM_FT_SUBSCRIBE_IMP_NOTIF_SUCCESS"
                )

                CHARGEBACK_LIMIT_ID -> PremiumFeatureLimitEvent(
                    "PREMIUM_FT_SUBSCRIBE_CBACK_CC_OPENED",
                    "PREMIUM_FT_SUBSCRIBE_CBACK_CC_CLICK",
                    "PREMIUM_FT_SUBSCRIBE_CBACK_CC_SUCCESS"
                )

                BALANCE_PROJECTION_LIMIT_ID -> PremiumFeatureLimitEvent(
                    "PREMIUM_FT_SUBSCRIBE_BAL_PROJ_OPENED",
                    "PREMIUM_FT_SUBSCRIBE_BAL_PROJ_CLICK",
                    "PREMIUM_FT_SUBSCRIBE_BAL_PROJ_SUCCESS"
                )

                ACCOUNT_BALANCE_LIMIT_ID -> PremiumFeatureLimitEvent(
                    "PREMIUM_FT_SUBSCRIBE_ACCOUNT_B_OPENED",
                    "PREMIUM_FT_SUBSCRIBE_ACCOUNT_B_CLICK",
                    "PREMIUM_FT_SUBSCRIBE_ACCOUNT_B_SUCCESS"
                )

                FAVORITE_TRANSACTION_LIMIT_ID -> PremiumFeatureLimitEvent(
                    "PREMIUM_FT_SUBSCRIBE_FAV_TRAN_OPENED",
                    "PREMIUM_FT_SUBSCRIBE_FAV_TRAN_CLICK",
                    "PREMIUM_FT_SUBSCRIBE_FAV_TRAN_SUCCESS"
                )

                TRANSACTIONS_FILTER_LIMIT_ID -> PremiumFeatureLimitEvent(
                    "PREMIUM_FT_SUBSCRIBE_FILTER_TRAN_OPENED",
                    "PREMIUM_FT_SUBSCRIBE_FILTER_TRAN_CLICK",
                    "PREMIUM_FT_SUBSCRIBE_FILTER_TRAN_SUCCESS"
                )

                SAVED_FILTER_LIMIT_ID -> PremiumFeatureLimitEvent(
                    "PREMIUM_FT_SUBSCRIBE_SAVE_FILTER_OPENED",
                    "PREMIUM_FT_SUBSCRIBE_SAVE_FILTER_CLICK",
                    "PREMIUM_FT_SUBSCRIBE_SAVE_FILTER_SUCCESS"
                )

                IMPORT_DATA_LIMIT_ID -> PremiumFeatureLimitEvent(
                    "PREMIUM_FT_SUBSCRIBE_DATA_IMPORT_OPENED",
                    "PREMIUM_FT_SUBSCRIBE_DATA_IMPORT_CLICK",
                    "PREMIUM_FT_SUBSCRIBE_DATA_IMPORT_SUCCESS"
                )

                EXPORT_DATA_LIMIT_ID -> PremiumFeatureLimitEvent(
                    "PREMIUM_FT_SUBSCRIBE_DATA_EXPORT_OPENED",
                    "PREMIUM_FT_SUBSCRIBE_DATA_EXPORT_CLICK",
                    "PREMIUM_FT_SUBSCRIBE_DATA_EXPORT_SUCCESS"
                )

                CALENDAR_TRANSACTION_LIMIT_ID -> PremiumFeatureLimitEvent(
                    "PREMIUM_FT_SUBSCRIBE_CALENDAR_OPENED",
                    "PREMIUM_FT_SUBSCRIBE_CALENDAR_CLICK",
                    "PREMIUM_FT_SUBSCRIBE_CALENDAR_SUCCESS"
                )

                OCR_LIMIT_ID -> PremiumFeatureLimitEvent(
                    "PREMIUM_FT_SUBSCRIBE_OCR_OPENED",
                    "PREMIUM_FT_SUBSCRIBE_OCR_CLICK",
                    "PREMIUM_FT_SUBSCRIBE_OCR_SUCCESS"
                )

                TRAVEL_MODE_LIMIT_ID -> PremiumFeatureLimitEvent(
                    "PREMIUM_FT_SUBSCRIBE_TRAVEL_MODE_OPENED",
                    "PREMIUM_FT_SUBSCRIBE_TRAVEL_MODE_CLICK",
                    "PREMIUM_FT_SUBSCRIBE_TRAVEL_MODE_SUCCESS"
                )

                PASSWORD_LIMIT_ID -> PremiumFeatureLimitEvent(
                    "PREMIUM_FT_SUBSCRIBE_PASS_LOCK_OPENED",
                    "PREMIUM_FT_SUBSCRIBE_PASS_LOCK_CLICK",
                    "PREMIUM_FT_SUBSCRIBE_PASS_LOCK_SUCCESS"
                )

                ACCOUNT_TRANSACTION_LIMIT_ID -> PremiumFeatureLimitEvent(
                    "PREMIUM_FT_SUBSCRIBE_TRAN_ACOUNT_OPENED",
                    "PREMIUM_FT_SUBSCRIBE_TRAN_ACOUNT_CLICK",
                    "PREMIUM_FT_SUBSCRIBE_TRAN_ACOUNT_SUCCESS"
                )

                // Unlike the OPENED names elsewhere, the first name in this branch and in the id
                // 36 branch has no suffix; only the second and third end in _CLICK and _SUCCESS.
                EXPENSE_DYNAMIC_OFFER_ID -> PremiumFeatureLimitEvent(
                    "PREMIUM_AD_SUBSCRIBE_ADD_EXPENSE",
                    "PREMIUM_AD_SUBSCRIBE_ADD_EXPENSE_CLICK",
                    "PREMIUM_AD_SUBSCRIBE_ADD_EXPENSE_SUCCESS"
                )

                DYNAMIC_OFFER_ID -> PremiumFeatureLimitEvent(
                    "PREMIUM_AD_SUBSCRIBE_ACCESS_USER",
                    "PREMIUM_AD_SUBSCRIBE_ACCESS_USER_CLICK",
                    "PREMIUM_AD_SUBSCRIBE_ACCESS_USER_SUCCESS"
                )

                // Ids 37 and 38 use names prefixed PREMIUM_FT_CHARTS with no SUBSCRIBE segment. In
                // getFeatureLimit they have no branch of their own, so their screens use the
                // default texts.
                CHARTS_SUBCATEGORY_LIMIT_ID -> PremiumFeatureLimitEvent(
                    "PREMIUM_FT_CHARTS_SUBCATEGORY_OPENED",
                    "PREMIUM_FT_CHARTS_SUBCATEGORY_CLICK",
                    "PREMIUM_FT_CHARTS_SUBCATEGORY_SUCCESS"
                )

                CREDIT_CARD_CHARTS_ID -> PremiumFeatureLimitEvent(
                    "PREMIUM_FT_CHARTS_CREDIT_CARD_OPENED",
                    "PREMIUM_FT_CHARTS_CREDIT_CARD_CLICK",
                    "PREMIUM_FT_CHARTS_CREDIT_CARD_SUCCESS"
                )

                else -> null
            }
        }

        /**
         * Resolves a string resource through the given Context and wraps it with toSpannable; used
         * for every plain title in getFeatureLimit.
         */
        private fun getSpan(context: Context, stringRes: Int): SpannableString {
            return toSpannable(context.getString(stringRes))
        }

        /**
         * Chooses the subtitle for one feature. withDiscount set to false always gives the default
         * string. withDiscount set to true gives the composed discount text only when product is
         * non-null and hasDiscount() returns true; a null product or no discount falls back to the
         * default string.
         */
        private fun getSubtitle(
            context: Context,
            defaultStringRes: Int,
            discountStringRes: Int,
            withDiscount: Boolean,
            product: PremiumProduct?
        ): SpannableString {
            // When withDiscount is false, the product is not consulted at all, even if it has a
            // discount.
            return if (!withDiscount) {
                context.getString(defaultStringRes).toSpannable()
            } else if (product?.hasDiscount() == true) {
                // Comparing product?.hasDiscount() with true in the else-if condition smart-casts
                // product to non-null here, so its price and introductoryPrice can be read
                // directly. Either of those may still be null, as the elvis operators below show.
                val (price, introductoryPrice) = product.price to product.introductoryPrice

                // Joins four spans with concatAll: the discount text followed by a blank line,
                // then the sale_was label with the full price at factor 0.85f, then the with_deal
                // label and the introductory price, both at 1.65f. For example, a price of 9.99
                // and an introductory price of 4.99 give "<discount>\n\n<was> 9.99\n<with deal>
                // 4.99". A null price or introductory price leaves only its label.
                listOf(
                    toSpannable("${context.getString(discountStringRes)}\n\n"),
                    toSpannable("${context.getString(R.string.sale_was)} ${price ?: ""}\n").relativeSize(
                        0.85f
                    ),
                    toSpannable("${context.getString(R.string.with_deal)} ").relativeSize(1.65f),
                    toSpannable(introductoryPrice ?: "").relativeSize(1.65f)
                ).concatAll()

            } else {
                // Reached when withDiscount is true but the product is null or hasDiscount() is
                // not true; the result is the same as the first branch.
                context.getString(defaultStringRes).toSpannable()
            }
        }

        /**
         * Public entry point. It returns a new, fully populated PremiumFeatureLimit for featureId.
         * Ids 1 to 14, 35 and 36 get their own image and texts. Every other id, including 15 to
         * 34, 37, 38 and unknown values, gets the default image and texts. Events still come from
         * getEvents, so ids such as 20 keep their own event names while showing default text.
         */
        fun getFeatureLimit(
            context: Context,
            featureId: Int,
            withDiscount: Boolean,
            product: PremiumProduct?
        ): PremiumFeatureLimit {
            // Starts from the all-default instance, then overwrites fields one by one; the when
            // block below sets image, title and subtitle on every path.
            val featureLimit = PremiumFeatureLimit()
            featureLimit.featureId = featureId
            // The discount flag depends only on the product, not on withDiscount. With
            // withDiscount false and a discounted product, hasDiscount is true while the subtitle
            // is the plain default text.
            featureLimit.hasDiscount = product?.hasDiscount() == true
            // Event lookup happens before, and independently of, the when block below. An id can
            // therefore have events but default texts, or, for an unknown id, default texts with
            // null events.
            featureLimit.events = getEvents(featureId)

            when (featureId) {
                // The offer ids reuse the default image. Id 35 takes its title straight from a
                // string resource, unlike id 36 below, which builds a personalized greeting.
                EXPENSE_DYNAMIC_OFFER_ID -> {
                    featureLimit.image = R.drawable.img_feature_limit_default
                    featureLimit.title = getSpan(context, R.string.expense_created)
                    featureLimit.subtitle = getSubtitle(
                        context,
                        R.string.premium_expense_offer_subtitle,
                        R.string.premium_expense_offer_subtitle_discount,
                        withDiscount,
                        product
                    )
                }

                // Id 36 builds a two-line title: a greeting formatted with the user's first name,
                // then a second line from do_you_know_lanvato_premium.
                DYNAMIC_OFFER_ID -> {
                    featureLimit.image = R.drawable.img_feature_limit_default

                    // Takes the text before the first space of the stored user name. split(" ")
                    // always returns at least one element, so a null or empty name becomes "". A
                    // name with a leading space also gives "", because the first piece is empty.
                    // The orEmpty below only matters to satisfy the nullable type.
                    val userName = AppSettings.userName.orEmpty().split(" ").firstOrNull()
                    // The first name fills the ola_concat_name format argument, and a literal
                    // newline separates it from the second string; with an empty name, the
                    // greeting is formatted with "".
                    featureLimit.title = toSpannable(
                        context.getString(
                            R.string.ola_concat_name,
                            userName.orEmpty()
                        ) + "\n" + context.getString(R.string.do_you_know_lanvato_premium)
                    )

                    featureLimit.subtitle = getSubtitle(
                        context,
                        R.string.premium_dynamic_offer_subtitle,
                        R.string.premium_dynamic_offer_subtitle_discount,
                        withDiscount,
                        product
                    )
                }

                // Each limit branch below follows the same pattern: a feature drawable, a title
                // through getSpan, and a subtitle from a default and a discount string pair. To
                // add a feature, give it a constant, an event triple in getEvents and a branch
                // here.
                CREDIT_CARD_LIMIT_ID -> {
                    featureLimit.image = R.drawable.img_feature_limit_credit_card
                    featureLimit.title = getSpan(context, R.string.premium_credit_card_limit_title)
                    featureLimit.subtitle = getSubtitle(
                        context,
                        R.string.premium_credit_card_limit_subtitle,
                        R.string.premium_credit_card_limit_subtitle_discount,
                        withDiscount,
                        product
                    )
                }

                ACCOUNTS_LIMIT_ID -> {
                    featureLimit.image = R.drawable.img_feature_limit_accounts_limit
                    featureLimit.title = getSpan(context, R.string.premium_accounts_limit_title)
                    featureLimit.subtitle = getSubtitle(
                        context,
                        R.string.premium_accounts_limit_subtitle,
                        R.string.premium_accounts_limit_subtitle_discount,
                        withDiscount,
                        product
                    )
                }

                CREDIT_CARD_EXPENSES_LIMIT_ID -> {
                    featureLimit.image = R.drawable.img_feature_limit_card_expenses
                    featureLimit.title =
                        getSpan(context, R.string.premium_credit_card_expense_limit_title)
                    featureLimit.subtitle = getSubtitle(
                        context,
                        R.string.premium_credit_card_expense_limit_subtitle,
                        R.string.premium_credit_card_expense_limit_subtitle_discount,
                        withDiscount,
                        product
                    )
                }

                MONTHLY_BUDGET_LIMIT_ID -> {
                    featureLimit.image = R.drawable.img_feature_limit_budget
                    featureLimit.title =
                        getSpan(context, R.string.premium_monthly_budget_limit_title)
                    featureLimit.subtitle = getSubtitle(
                        context,
                        R.string.premium_monthly_budget_limit_subtitle,
                        R.string.premium_monthly_budget_limit_subtitle_discount,
                        withDiscount,
                        product
                    )
                }

                CUSTOM_BUDGET_LIMIT_ID -> {
                    featureLimit.image = R.drawable.img_feature_limit_custom_budget
                    featureLimit.title =
                        getSpan(context, R.string.premium_custom_budget_limit_title)
                    featureLimit.subtitle = getSubtitle(
                        context,
                        R.string.premium_custom_budget_limit_subtitle,
                        R.string.premium_custom_budget_limit_subtitle_discount,
                        withDiscount,
                        product
                    )
                }

                // Id 6 reuses the card expenses drawable also used by id 3.
                RECURRING_CARD_EXPENSE_LIMIT_ID -> {
                    featureLimit.image = R.drawable.img_feature_limit_card_expenses
                    featureLimit.title =
                        getSpan(context, R.string.premium_recurring_card_expense_limit_title)
                    featureLimit.subtitle = getSubtitle(
                        context,
                        R.string.premium_recurring_card_expense_limit_subtitle,
                        R.string.premium_recurring_card_expense_limit_subtitle_discount,
                        withDiscount,
                        product
                    )
                }

                INVESTMENTS_LIMIT_ID -> {
                    featureLimit.image = R.drawable.img_feature_limit_investment
                    featureLimit.title = getSpan(context, R.string.premium_investment_limit_title)
                    featureLimit.subtitle = getSubtitle(
                        context,
                        R.string.premium_investment_limit_subtitle,
                        R.string.premium_investment_limit_subtitle_discount,
                        withDiscount,
                        product
                    )
                }

                TAGS_LIMIT_ID -> {
                    featureLimit.image = R.drawable.img_feature_limit_tags
                    featureLimit.title = getSpan(context, R.string.premium_tags_limit_title)
                    featureLimit.subtitle = getSubtitle(
                        context,
                        R.string.premium_tags_limit_subtitle,
                        R.string.premium_tags_limit_subtitle_discount,
                        withDiscount,
                        product
                    )
                }

                // Ids 8, 9, 10 and 14 all show img_feature_limit_tags but use separate title and
                // subtitle strings.
                TAGS_TRANSACTION_LIMIT_ID -> {
                    featureLimit.image = R.drawable.img_feature_limit_tags
                    featureLimit.title =
                        getSpan(context, R.string.premium_tags_transaction_limit_title)
                    featureLimit.subtitle = getSubtitle(
                        context,
                        R.string.premium_tags_transaction_limit_subtitle,
                        R.string.premium_tags_transaction_limit_subtitle_discount,
                        withDiscount,
                        product
                    )
                }

                TAGS_TRANSFER_LIMIT_ID -> {
                    featureLimit.image = R.drawable.img_feature_limit_tags
                    featureLimit.title =
                        getSpan(context, R.string.premium_tags_transfer_limit_title)
                    featureLimit.subtitle = getSubtitle(
                        context,
                        R.string.premium_tags_transfer_limit_subtitle,
                        R.string.premium_tags_transfer_limit_subtitle_discount,
                        withDiscount,
                        product
                    )
                }

                ATTACHMENTS_LIMIT_ID -> {
                    featureLimit.image = R.drawable.img_feature_limit_attachments
                    featureLimit.title = getSpan(context, R.string.premium_attachments_limit_title)
                    featureLimit.subtitle = getSubtitle(
                        context,
                        R.string.premium_attachments_limit_subtitle,
                        R.string.premium_attachments_limit_subtitle_discount,
                        withDiscount,
                        product
                    )
                }

                GOALS_LIMIT_ID -> {
                    featureLimit.image = R.drawable.img_feature_limit_goals
                    featureLimit.title = getSpan(context, R.string.premium_goals_limit_title)
                    featureLimit.subtitle = getSubtitle(
                        context,
                        R.string.premium_goals_limit_subtitle,
                        R.string.premium_goals_limit_subtitle_discount,
                        withDiscount,
                        product
                    )
                }

                RECURRING_TRANSFER_LIMIT_ID -> {
                    // Id 13 is the only branch that uses img_feature_transaction, a drawable
                    // outside the img_feature_limit_ naming used by the others.
                    featureLimit.image = R.drawable.img_feature_transaction
                    featureLimit.title =
                        getSpan(context, R.string.premium_recurring_transfer_limit_title)
                    featureLimit.subtitle = getSubtitle(
                        context,
                        R.string.premium_recurring_transfer_limit_subtitle,
                        R.string.premium_recurring_transfer_limit_subtitle_discount,
                        withDiscount,
                        product
                    )
                }

                SUBCATEGORY_LIMIT_ID -> {
                    featureLimit.image = R.drawable.img_feature_limit_tags
                    featureLimit.title = getSpan(context, R.string.premium_subcategory_limit_title)
                    featureLimit.subtitle = getSubtitle(
                        context,
                        R.string.premium_subcategory_limit_subtitle,
                        R.string.premium_subcategory_limit_subtitle_discount,
                        withDiscount,
                        product
                    )
                }

                else -> {
                    // Fallback for every id without a branch, including 0 and negative values. It
                    // shows the default image and texts, and getSubtitle still applies the
                    // discount rule with the default string pair.
                    featureLimit.image = R.drawable.img_feature_limit_default
                    featureLimit.title = getSpan(context, R.string.premium_default_limit_title)
                    featureLimit.subtitle = getSubtitle(
                        context,
                        R.string.premium_default_subtitle,
                        R.string.premium_default_discount,
                        withDiscount,
                        product
                    )
                }
            }
            // The object is returned with all fields set; callers get a new instance on each call,
            // so mutating it does not affect later calls.
            return featureLimit
        }
    }
}
