/*
 * Decides which bank-integration intro alert, if any, to show for account or credit-card mode.
 * getIntegrationAlert sends each mode to one of two mirrored checks. Each check reads integrated
 * and manual rows from the account and card databases, walks the configured banks in order and
 * stops at the first bank that still qualifies. Before returning that bank's alert, it records in
 * SettingsStore that the intro was shown, so repeated calls move on to later banks and eventually
 * return null. Koin resolves the injected dependencies lazily, on first use.
 */
package app.bank.intro

import android.content.Context
import app.config.SettingsStore
import app.database.BankingInstitutionDao
import app.database2.CapitalSqliteRepository
import app.database2.CreditCardDatabase
import app.integration.IntegrationConfig
import app.preferences2.IntegrationIntroAlertPreferences
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import logging.Logger.logVerbose
import org.koin.core.KoinComponent
import org.koin.core.inject

object IntegratorIntroManager : KoinComponent {

    /**
     * Holds one IntegrationIntroAlertPreferences entry per bank, keyed by the bank's
     * introPreference; it is read to skip banks and written by saveIntroShown.
     */
    private val preferences by inject<SettingsStore>()
    /**
     * Looked up by bank title to get the idWeb that links integrated accounts and cards to a bank.
     */
    private val bankRepository by inject<BankingInstitutionDao>()

    /**
     * Returns at most one alert: the first bank in accountBanksExcludingLegacy whose account intro
     * has not been shown, which has a non-empty idWeb and has no integrated account yet.
     */
    private suspend fun checkAccountIntegrationAlert(context: Context): IntegrationIntroAlert? {
        val integrationConfig = IntegrationConfig
        if (!integrationConfig.isIntegrationFeatured) return null

        val ccDatabase = CreditCardDatabase.getInstance(context)
        val accountDatabase = CapitalSqliteRepository.getInstance(context)

        // Integrated cards with ativo = 0; these only choose the alert type and never cause a bank
        // to be skipped.
        val cards = ccDatabase.getByName("SELECT * FROM CartaoCredito WHERE ativo = 0 AND idSourceIntegration > 0")
        // Every integrated account regardless of ativo; a match here means the bank already has an
        // automatic account, so it gets no intro.
        val accounts = accountDatabase.findByName("SELECT * FROM Capital WHERE origemIntegracaoId > 0")
        // Manual accounts with ativo = 0 are the candidates for the conversion alert.
        val manualAccounts = accountDatabase.findByName("SELECT * FROM Capital WHERE origemIntegracaoId = 0 AND ativo = 0")

        integrationConfig.accountBanksExcludingLegacy
            .forEach { integrationBank ->
                val shouldShowAlert = preferences.fetchValue(integrationBank.introPreference, IntegrationIntroAlertPreferences::class.java)
                    ?.didShowAccountIntro != true
                // A missing preference entry, or one whose flag is not true, counts as not shown.
                if (!shouldShowAlert) return@forEach

                // A bank with no stored record or an empty idWeb is skipped without writing any
                // flag, so it is checked again on the next call.
                val id = bankRepository.findById(integrationBank.title)?.idWeb
                    ?.takeIf { it.isNotEmpty() } ?: return@forEach

                // Integrated rows carry the bank's idWeb in observacao for accounts and in apelido
                // for cards.
                val hasAutomaticAccount = accounts.any { it.observacao == id }
                if (hasAutomaticAccount) return@forEach

                val mode = IntegrationMode.ACCOUNT
                // Only the first two characters of the account-mode name are matched. A name shorter
                // than two characters makes substring throw.
                val searchTerm = integrationBank.getName(mode).substring(0, 2)
                val hasAutomaticCard = cards.any { it.apelido == id }
                // Example: a mode name starting with "Ab" matches a manual account named "my AB
                // savings", because the check is a case-insensitive substring test; the first
                // match in query order supplies the name.
                val manualCardName = manualAccounts.firstOrNull { it.nome.contains(searchTerm, ignoreCase = true) }?.nome
                val hasManualAccount = !manualCardName.isNullOrEmpty()

                // Only the conversion alert carries the name of the manual account
                val alert = when {
                    // Branch order matters: an integrated card wins over a matching manual
                    // account. For example, if the bank's idWeb equals a card's apelido and a
                    // manual account also matches, the result is CONTINUE_USING_INTEGRATION.
                    hasAutomaticCard -> IntegrationIntroAlert(integrationBank, mode, IntroAlertType.CONTINUE_USING_INTEGRATION)
                    hasManualAccount -> IntegrationIntroAlert(integrationBank, mode, IntroAlertType.CONVERT_TO_AUTOMATIC, manualCardName)
                    else -> IntegrationIntroAlert(integrationBank, mode, IntroAlertType.NEW_FEATURE)
                }

                // The flag is written before returning, so later calls skip this bank whether or
                // not the caller displays the alert.
                saveIntroShown(integrationBank.introPreference, "did-show-account-intro")
                // forEach is inline, so this returns from checkAccountIntegrationAlert itself and
                // ends the loop.
                return alert
            }
        return null
    }

    /**
     * Mirrors the account check with the roles swapped: an existing integrated card skips the
     * bank, and an integrated account with ativo = 0 selects the continue alert.
     */
    private suspend fun checkCardIntegrationAlert(context: Context): IntegrationIntroAlert? {
        logVerbose("checkCardIntegrationAlert:before")
        val integrationConfig = IntegrationConfig
        if (!integrationConfig.isIntegrationFeatured) return null
        logVerbose("checkCardIntegrationAlert:after")

        val accountDatabase = CapitalSqliteRepository.getInstance(context)
        val ccDatabase = CreditCardDatabase.getInstance(context)

        val accounts = accountDatabase.findByName("SELECT * FROM Capital WHERE ativo = 0 AND origemIntegracaoId > 0")
        // All integrated cards regardless of ativo, used to skip banks that are already synced.
        val cards = ccDatabase.getByName("SELECT * FROM CartaoCredito WHERE idSourceIntegration > 0")
        // Manual cards with ativo = 0 are the candidates for conversion.
        val manualCards = ccDatabase.getByName("SELECT * FROM CartaoCredito WHERE idSourceIntegration = 0 AND ativo = 0")

        integrationConfig.creditCardBanks
            .forEach { integrationBank ->
                // No card intro is offered for these banks
                if (integrationBank == IntegrationBank.ITAU || integrationBank == IntegrationBank.CAIXA || integrationBank == IntegrationBank.SANTANDER) {
                    return@forEach
                }
                val shouldShowAlert = preferences.fetchValue(integrationBank.introPreference, IntegrationIntroAlertPreferences::class.java)
                    ?.didShowCardIntro != true
                if (!shouldShowAlert) return@forEach

                val id = bankRepository.findById(integrationBank.title)?.idWeb
                    ?.takeIf { it.isNotEmpty() } ?: return@forEach

                val hasAutomaticCard = cards.any { it.apelido == id }
                if (hasAutomaticCard) return@forEach

                val mode = IntegrationMode.CREDIT_CARD
                val searchTerm = integrationBank.getName(mode).substring(0, 2)
                val hasAutomaticAccount = accounts.any { it.observacao == id }
                val manualCardName = manualCards.firstOrNull { it.nome.contains(searchTerm, ignoreCase = true) }?.nome
                val hasManualCard = !manualCardName.isNullOrEmpty()

                // Only the conversion alert carries the name of the manual card
                val alert = when {
                    // An integrated account takes precedence over a matching manual card.
                    hasAutomaticAccount -> IntegrationIntroAlert(integrationBank, mode, IntroAlertType.CONTINUE_USING_INTEGRATION)
                    hasManualCard -> IntegrationIntroAlert(integrationBank, mode, IntroAlertType.CONVERT_TO_AUTOMATIC, manualCardName)
                    else -> IntegrationIntroAlert(integrationBank, mode, IntroAlertType.NEW_FEATURE)
                }

                // Uses a different key than the account check, so the two intros are tracked
                // separately for each bank.
                saveIntroShown(integrationBank.introPreference, "did-show-card-intro")
                return alert
            }
        return null
    }

    /**
     * Only ACCOUNT and CREDIT_CARD produce alerts; any other mode returns null without touching
     * the databases or preferences.
     */
    suspend fun getIntegrationAlert(context: Context, mode: IntegrationMode): IntegrationIntroAlert? {
        return when (mode) {
            IntegrationMode.ACCOUNT -> checkAccountIntegrationAlert(context)
            IntegrationMode.CREDIT_CARD -> checkCardIntegrationAlert(context)
            else -> null
        }
    }

    /**
     * Stores a single-entry map of value to true under the bank's preference key.
     */
    private fun saveIntroShown(key: String, value: String) {
        preferences.saveParameters(key, mapOf(value to true))
    }
}
