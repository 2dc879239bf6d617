/*
 * Loads banking institutions for a list screen and debounces search text before passing it to the
 * view. loadInstitutions runs in a coroutine that shows loading, asks the repository for
 * institutions, sorts them by name, and maps each one to a BankingInstitutionItem. It then shows
 * either the list or an empty state. Mapping shares the letter field across calls, so items must
 * be mapped in sorted order for headers to group correctly.
 */
package app.bankinginstitutions

import app.config.SettingsStore
import app.core.coroutines.CoroutineScopes
import app.integration.IntegrationConfig
import app.repository2.BankingInstitutionRepository
import banking.institution.BankingInstitution
import institution.BankingInstitutionItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BankingInstitutionsPresenterImpl(
    private val appConfigRepository: SettingsStore,
    private val institutionRepository: BankingInstitutionRepository,
    private val contextProvider: CoroutineScopes = CoroutineScopes()
) : BankingInstitutionsPresenter() {

    private var queryJob: Job? = null
    private var letter: Char? = null

    private fun mapInstitution(source: BankingInstitution): BankingInstitutionItem {
        // A null or empty name gives a null letter. Example: mapping Alfa, Azul, Bravo in that
        // order gives headers true, false, true.
        val letterName = source.name?.firstOrNull()
        // A header is shown whenever the first letter changes from the previous item
        val displayNameHeader = (letter == null || letter != letterName)
        letter = letterName
        return BankingInstitutionItem(
            source.id,
            source.idWeb,
            source.name,
            source.legalName,
            source.logoUrl,
            false,
            displayNameHeader
        )
    }

    override fun searchInstitutions(text: String) {
        // Cancelling the pending job restarts the 500 ms wait, so only text left unchanged for 500
        // ms reaches the view.
        if (queryJob != null) {
            queryJob!!.cancel()
        }
        queryJob = launch(contextProvider.job) {
            delay(500)
            view?.onSearchTextChanged(text)
        }
    }

    override fun loadInstitutions() {
        launch(contextProvider.job) {
            view?.showLoading()
            val isConnected = appConfigRepository.isConnected()
            val lastUpdate = appConfigRepository.getUserId()
            val diffUpdate = System.currentTimeMillis() - lastUpdate
            val maxTimeMilli = IntegrationConfig.institutionsBankUpdateMilliDelay
            var institutions = try {
                // Example: with a 1000 ms delay and a stored value 1500 ms old, canUpdate is true.
                // The current time is then stored, and listByEnabled receives true even when not
                // connected.
                val canUpdate = diffUpdate > maxTimeMilli
                if (canUpdate) {
                    appConfigRepository.setRetryWindow(System.currentTimeMillis())
                }
                institutionRepository.listByEnabled(isConnected || canUpdate)
            } catch (ex: Exception) {
                emptyList()
            }
            institutions = institutions.sortedWith { x, y -> compareValues(x.name, y.name) }
            val institutionsData = institutions.map { mapInstitution(it) }
            if (institutionsData.isEmpty()) {
                view?.showContent()
                view?.showEmptyState()
                return@launch
            }
            appConfigRepository.setPremium(false)
            view?.showContent()
            view?.showInstitutions(institutionsData)
        }
    }


}
