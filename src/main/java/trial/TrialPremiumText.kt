/*
 * Gson-mapped screen copy from remote config: title, subtitle, message, button, link and benefit
 * labels, plus benefits, a list of feature names that the presenter turns into PremiumFeature
 * values. Every field defaults to null, so an empty instance serves as a fallback.
 */
package trial

import com.google.gson.annotations.SerializedName

data class TrialPremiumText(
    @SerializedName("textTitle")
    val textTitle: String? = null,
    @SerializedName("textSubtitle")
    val textSubtitle: String? = null,
    @SerializedName("textMessage")
    val textMessage: String? = null,
    @SerializedName("textBtnPositive")
    val textBtnPositive: String? = null,
    @SerializedName("textBtnNegative")
    val textBtnNegative: String? = null,
    @SerializedName("textKnowMore")
    val textKnowMore: String? = null,
    @SerializedName("textRules")
    val textRules: String? = null,
    @SerializedName("benefitsHeaderText")
    val benefitsHeaderText: String? = null,
    @SerializedName("textBenefit")
    val textBenefit: String? = null,
    @SerializedName("benefits")
    val benefits: List<String>? = null
)
