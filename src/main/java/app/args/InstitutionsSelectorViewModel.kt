/*
 * Loads banking institutions and turns them into three lists for a selector screen, published
 * through one LiveData state. The constructor sets the title from the integration mode.
 * fetchInstitutions then raises the loading flag and queries the repository. On success it fills
 * the full list, a fixed-order manual list ending in "OTHERS", and an automatic list matching the
 * configured banks. Every change goes through updateState.
 */
package app.args

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import banking.institution.BankingInstitution
import br.com.galdator.controller.R
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import app.config.SettingsStore
import app.institutionselector.InstitutionSelectorItem
import app.integration.IntegrationConfig
import app.repository2.BankingInstitutionRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class InstitutionsSelectorViewModel(
    private val mode: IntegrationMode,
    private val repository: BankingInstitutionRepository,
    private val appConfigRepository: SettingsStore
) : ViewModel() {
    private val mutableState = MutableLiveData<InstitutionsSelectorViewState>()
    val state: LiveData<InstitutionsSelectorViewState> = mutableState

    init {
        // Any mode other than ACCOUNT gets the card title.
        updateState { state ->
            state.title = if (mode == IntegrationMode.ACCOUNT)
                R.string.choose_institution_text_title_account
            else
                R.string.choose_institution_text_title_card
        }
    }

    /**
     * Shows the loading flag first. Both success and failure clear it, and a failure leaves only
     * the "OTHERS" entry; cancellation is rethrown.
     */
    fun fetchInstitutions(): Job = viewModelScope.launch {
        updateState { state -> state.isLoading = true }

        val lastUpdate = appConfigRepository.getUserId()
        // The stored value is compared as a millisecond timestamp; past the configured delay, the
        // flag passed to listByEnabled is true and the current time is stored.
        val isUpdateStale =
            System.currentTimeMillis() - lastUpdate > IntegrationConfig.institutionsBankUpdateMilliDelay
        // runCatching also catches CancellationException, so onFailure rethrows it.
        runCatching {
            if (isUpdateStale) {
                appConfigRepository.setRetryWindow(System.currentTimeMillis())
            }
            repository.listByEnabled(isUpdateStale)
        }.onSuccess { listBankingInstitutions ->
            val automaticBankConfig = IntegrationConfig.getBanksForMode(mode)
            val integrationBanks = IntegrationConfig.getBetaBanksForMode(mode)

            // Institutions missing idWeb, name, logoUrl or countries are dropped from all three
            // lists.
            val institutionItems = listBankingInstitutions.toInstitutionItems()

            updateState { state ->
                state.isLoading = false
                state.listOfAll = institutionItems.toList()
                state.listOfManual = institutionItems.sortAndAddOthers()
                state.listOfAutomatics = buildSelectorItems(
                    integrations = institutionItems,
                    automaticBankConfig = automaticBankConfig,
                    integrationBanks = integrationBanks
                )
            }
        }.onFailure { error ->
            if (error is CancellationException) throw error
            // Only the manual list is replaced; listOfAll and listOfAutomatics keep any earlier
            // values.
            updateState { state ->
                state.isLoading = false
                // The "OTHERS" entry stays offered, so the user can still go on by hand.
                state.listOfManual = listOf(InstitutionSelectorItem(id = "OTHERS"))
            }
        }
    }

    private fun List<BankingInstitution>.toInstitutionItems(): List<InstitutionSelectorItem> {
        return mapNotNull { bankingInstitution ->
            if (bankingInstitution.idWeb != null &&
                bankingInstitution.name != null &&
                bankingInstitution.logoUrl != null &&
                bankingInstitution.countries != null
            ) {
                InstitutionSelectorItem(
                    id = bankingInstitution.idWeb!!,
                    text = bankingInstitution.name!!,
                    logoUrl = bankingInstitution.logoUrl!!,
                    countries = bankingInstitution.countries!!
                )
            } else {
                null
            }
        }
    }

    /**
     * Matching ignores case: with configured titles "Nubank" and "Inter" and only "NUBANK" loaded,
     * the result is one header item carrying the Nubank config. It is flagged beta if a beta bank
     * has that title. Configured banks with no match are skipped.
     */
    private fun buildSelectorItems(
        integrations: List<InstitutionSelectorItem>,
        automaticBankConfig: List<IntegrationBank>,
        integrationBanks: List<IntegrationBank>
    ): List<InstitutionSelectorItem> {
        // Follows the order of the configured automatic banks
        return automaticBankConfig
            .mapNotNull { bank ->
                integrations.firstOrNull { institutionItem -> institutionItem.text.equals(bank.title, ignoreCase = true) }
            }
            .mapIndexed { index, institutionItem ->
                institutionItem.copy(
                    integrationMode = mode,
                    integrationBank = automaticBankConfig.firstOrNull { institutionItem.text.equals(it.title, ignoreCase = true) },
                    isBeta = integrationBanks.any { institutionItem.text.equals(it.title, ignoreCase = true) },
                    isHeader = index == 0,
                )
            }
    }

    private fun List<InstitutionSelectorItem>.sortAndAddOthers(): List<InstitutionSelectorItem> {
        // Maps each name to its position, e.g. "Itaú" to 1, as the sort key; item text must match
        // exactly, case included.
        val institutionsOrder = listOf(
            "Nubank",
            "Itaú",
            "Banco do Brasil",
            "Caixa",
            "Bradesco",
            "Banco Inter",
            "Santander"
        )
            .withIndex()
            .associate { (index, text) -> text to index }

        // For Santander, Nubank, Nubank and Foo: Foo is dropped, the sort gives Nubank, Nubank,
        // Santander, and one Nubank is kept as header. OTHERS is appended even when nothing
        // matched.
        return asSequence()
            .filter { it.text in institutionsOrder.keys }
            .sortedBy { institutionsOrder[it.text] }
            .distinctBy { it.text }
            .mapIndexed { index, item -> item.copy(isHeader = index == 0) }
            .toList() + InstitutionSelectorItem(id = "OTHERS")
    }

    private fun updateState(block: (InstitutionsSelectorViewState) -> Unit) {
        val actualState = mutableState.value ?: InstitutionsSelectorViewState()
        block(actualState)
        // Reassigning the mutated instance notifies observers; setValue needs the main thread,
        // which viewModelScope's dispatcher provides.
        mutableState.value = actualState
    }
}
