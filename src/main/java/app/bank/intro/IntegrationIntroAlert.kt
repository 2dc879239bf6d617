/*
 * Holds one intro alert for a bank integration, keyed by integration mode and alert type, and
 * turns it into display text and an image path. getTitle and getSubtitle pick a string resource
 * from the mode and type pair and fill it with the bank title or, for some titles, the convert
 * name. getImageUrl builds a relative path from the bank code, the mode code and the type value.
 * The class is Serializable and defines equals and hashCode over all four properties.
 */
package app.bank.intro

import android.content.Context
import br.com.galdator.controller.R
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import java.io.Serializable

class IntegrationIntroAlert(
    val bank: IntegrationBank,
    val mode: IntegrationMode,
    val type: IntroAlertType,
    val convertName: String? = null,
) : Serializable {
    
    /**
     * Matches on the mode and type pair; all three alert types are covered for CREDIT_CARD and
     * ACCOUNT, so null comes back only for any other mode, making the result a nullable String.
     */
    fun getTitle(context: Context) = when (mode to type) {
        IntegrationMode.CREDIT_CARD to IntroAlertType.NEW_FEATURE ->
            context.getString(R.string.nubank_intro_integration_credit_card_new_feature_title,
                bank.title)
        IntegrationMode.CREDIT_CARD to IntroAlertType.CONVERT_TO_AUTOMATIC -> {
            // With no convertName the convert alert falls back to the new-feature title with the
            // bank title, so its heading matches a NEW_FEATURE alert.
            if (convertName != null) {
                context.getString(R.string.nubank_intro_integration_credit_card_convert_title,
                    convertName)
            } else {
                context.getString(R.string.nubank_intro_integration_credit_card_new_feature_title,
                    bank.title)
            }
        }
        IntegrationMode.CREDIT_CARD to IntroAlertType.CONTINUE_USING_INTEGRATION ->
            context.getString(
                R.string.nubank_intro_integration_credit_card_continue_title,
                bank.title)
        IntegrationMode.ACCOUNT to IntroAlertType.NEW_FEATURE ->
            context.getString(R.string.nubank_intro_integration_account_new_feature_title,
                bank.title)
        IntegrationMode.ACCOUNT to IntroAlertType.CONVERT_TO_AUTOMATIC -> {
            if (convertName != null) {
                context.getString(R.string.nubank_intro_integration_account_convert_title,
                    convertName)
            } else {
                context.getString(R.string.nubank_intro_integration_account_new_feature_title,
                    bank.title)
            }
        }
        IntegrationMode.ACCOUNT to IntroAlertType.CONTINUE_USING_INTEGRATION ->
            context.getString(
                R.string.nubank_intro_integration_account_continue_title,
                bank.title)
        else -> null
    }
    
    /**
     * Uses the same mode and type match as getTitle, but the convert subtitles always use
     * bank.title and ignore convertName; the continue subtitles pass bank.title as both format
     * arguments.
     */
    fun getSubtitle(context: Context) = when (mode to type) {
        IntegrationMode.CREDIT_CARD to IntroAlertType.NEW_FEATURE ->
            context.getString(R.string.nubank_intro_integration_credit_card_new_feature_subtitle,
                bank.title)
        IntegrationMode.CREDIT_CARD to IntroAlertType.CONVERT_TO_AUTOMATIC ->
            context.getString(
                R.string.nubank_intro_integration_credit_card_convert_subtitle,
                bank.title)
        IntegrationMode.CREDIT_CARD to IntroAlertType.CONTINUE_USING_INTEGRATION ->
            context.getString(
                R.string.nubank_intro_integration_credit_card_continue_subtitle,
                bank.title,
                bank.title)
        IntegrationMode.ACCOUNT to IntroAlertType.NEW_FEATURE ->
            context.getString(R.string.nubank_intro_integration_account_new_feature_subtitle,
                bank.title)
        IntegrationMode.ACCOUNT to IntroAlertType.CONVERT_TO_AUTOMATIC ->
            context.getString(
                R.string.nubank_intro_integration_account_convert_subtitle,
                bank.title)
        IntegrationMode.ACCOUNT to IntroAlertType.CONTINUE_USING_INTEGRATION ->
            context.getString(
                R.string.nubank_intro_integration_account_continue_subtitle,
                bank.title,
                bank.title)
        else -> null
    }
    
    /**
     * For a convert alert this gives
     * "/integration/intro-alert/<bank.code>/<mode.code>/convert-to-automatic.png", a relative path
     * with no host.
     */
    fun getImageUrl() =
        String.format("/integration/intro-alert/%s/%s/%s.png",
            bank.code,
            mode.code,
            type.value)
    
    /**
     * True exactly when getTitle takes its convert-name branch: the type is CONVERT_TO_AUTOMATIC
     * and convertName is non-null.
     */
    fun isConvertToAutomatic() =
        type == IntroAlertType.CONVERT_TO_AUTOMATIC && convertName != null
    
    /**
     * All four properties must match, so two alerts that differ only in convertName are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IntegrationIntroAlert) return false
        
        if (bank != other.bank) return false
        if (mode != other.mode) return false
        if (type != other.type) return false
        if (convertName != other.convertName) return false
        
        return true
    }
    
    /**
     * Combines the same fields as equals with the multiplier 31, and a null convertName adds 0, so
     * equal alerts always share a hash.
     */
    override fun hashCode(): Int {
        var result = bank.hashCode()
        result = 31 * result + mode.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (convertName?.hashCode() ?: 0)
        return result
    }
    
    override fun toString(): String {
        return "IntegratorIntroAlert(bank=$bank, mode=$mode, type=$type, convertName=$convertName)"
    }
}
