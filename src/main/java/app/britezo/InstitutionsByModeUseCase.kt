/*
 * Builds the list of institutions offered for an integration mode. It combines the mode's
 * configured banks that have a matching repository institution with, when issuer integration is
 * on, issuers whose bank belongs to that mode. It then narrows the result to the keywords named in
 * a JSON list from IntegrationConfig. Before any of that, it may call listActive on the repository
 * and store the current time through the settings store.
 */
package app.britezo

import app.config.SettingsStore
import app.institution.choose.ChooseInstitutionItem
import app.integration.IntegrationConfig
import app.repository2.BankingInstitutionRepository
import app.usecase.IssuerListUseCase
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class InstitutionsByModeUseCase(
    private val institutionRepository: BankingInstitutionRepository,
    private val appConfigRepository: SettingsStore,
    private val getIssuersUseCase: IssuerListUseCase
) {
    suspend fun execute(mode: IntegrationMode): List<ChooseInstitutionItem> {
        val banks = mutableListOf<ChooseInstitutionItem>()
        // Refresh the institutions only when the last update is older than the configured delay
        if ((System.currentTimeMillis() - appConfigRepository.getUserId()) > IntegrationConfig.institutionsBankUpdateMilliDelay) {
            institutionRepository.listActive()
            appConfigRepository.setRetryWindow(System.currentTimeMillis())
        }

        val integrationBanks = IntegrationConfig.getBanksForMode(mode)
        val selectedIntegration = IntegrationConfig.getBetaBanksForMode(mode)
        // Each bank configured for the mode gives at most one item, looked up by its title. An
        // institution with no logoUrl, idWeb or keyWord is skipped, because return@let only leaves
        // this lambda.
        integrationBanks.forEach { selectedIntegrationBank ->
            institutionRepository.findByCode(selectedIntegrationBank.title)?.let { institution ->
                val logoUrl = institution.logoUrl ?: return@let
                val idWeb = institution.idWeb ?: return@let
                val keyWord = institution.keyWord ?: return@let
                // isBeta is true when the bank is also in the mode's beta list; isNew is always
                // false.
                val transformBank = ChooseInstitutionItem(
                    name = selectedIntegrationBank.title,
                    logoUrl = logoUrl,
                    bank = selectedIntegrationBank,
                    mode = mode,
                    isBeta = selectedIntegration.contains(selectedIntegrationBank),
                    isNew = false,
                    keyWord = keyWord,
                    institutionId = idWeb
                )
        
                banks.add(transformBank)
            }
        }
        // Issuer items are added after the regular banks. For these, isIntegrated compares
        // beta bank names against the issuer's display name, not the bank title.
        if (IntegrationConfig.isIssuerIntegrationEnabled) {
            val issuers = getIssuersUseCase.fetchList(null)
            issuers.forEach { issuer ->
                institutionRepository.findByBankName(issuer.institutionId)?.name?.let { bankName ->
                    val integrationBank = IntegrationBank.findByTitle(bankName)
                    // An issuer counts only if its bank name resolves to an IntegrationBank
                    // already configured for this mode. Unknown names and banks of other modes add
                    // nothing.
                    if (integrationBank != null && integrationBanks.contains(integrationBank)) {
                        banks.add(
                            ChooseInstitutionItem(
                                name = issuer.name,
                                logoUrl = issuer.logoUrl,
                                bank = integrationBank,
                                mode = mode,
                                isBeta = selectedIntegration.map { it.name }.contains(issuer.name),
                                isNew = false,
                                keyWord = issuer.keyWord,
                                institutionId = issuer.institutionId,
                                issuerId = issuer.id
                            )
                        )
                    }
                }
            }
        }
        val toReturn = mutableListOf<ChooseInstitutionItem>()
        // The JSON list decides both membership and order of the result. For example, entries
        // ["xyz","abc"] over items with keywords "abcbank", "xyzpay" and "other" return xyzpay
        // then abcbank, and drop other.
        StringListTypeToken().let { listType ->
            runCatching {
                // A parse failure is caught by runCatching, and a null parse result is skipped by
                // the safe call. In both cases the method returns an empty list instead of
                // throwing.
                Gson().fromJson<List<String>>(IntegrationConfig.creditCardIntegrationList, listType.type)
            }.getOrNull()?.forEach { bank ->
                banks.firstOrNull { it.keyWord.contains(bank, ignoreCase = false) }?.run {
                    toReturn.add(this)
                }
            }
        }
        return toReturn
    }

    /**
     * Subclassing TypeToken keeps List<String> available at runtime, so Gson knows the element
     * type.
     */
    private class StringListTypeToken : TypeToken<List<String>>()
}
