/*
 * Keeps the institution the user picked on an input screen and feeds that screen suggestions. A
 * selection arrives either directly or by looking a bank up by name on a coroutine. Suggestions
 * load the banks for the locale, rank them and end with an "others" entry. Repository errors are
 * swallowed, so the view only hears about successful results.
 */
package app.institution.input

import app.core.coroutines.CoroutineScopes
import app.repository2.BankingInstitutionRepository
import banking.institution.BankingInstitution
import institution.BankingInstitutionItem
import java.util.Locale
import kotlinx.coroutines.launch

class BankingInstitutionInputPresenter(
    private val locale: Locale,
    private val repository: BankingInstitutionRepository,
    private val contextProvider: CoroutineScopes = CoroutineScopes()
) :
    InstitutionInputPresenter() {

    /**
     * Only setInstitution assigns it, and an empty name in setBankingInstitution clears it;
     * outside callers can read it but not assign it.
     */
    override var selectedInstitution: BankingInstitutionItem? = null
        private set

    override fun setInstitution(institution: BankingInstitutionItem) {
        selectedInstitution = institution
        view?.showInstitution(institution)
    }

    override fun setBankingInstitution(name: String?) {
        // A null or empty name clears the selection without telling the view, so whatever it shows
        // stays on screen.
        if (name.isNullOrEmpty()) {
            selectedInstitution = null
            return
        }

        launch(contextProvider.getJob()) {
            val bankingInstitution =
                try {
                    // No match or a thrown error ends the coroutine quietly, leaving any earlier
                    // selection in place.
                    repository.findByBankName(name) ?: return@launch
                } catch (e: Exception) {
                    return@launch
                }

            setInstitution(bankingInstitution.toInstitution())
        }
    }

    override fun fetchSuggestions() {
        launch(contextProvider.getJob()) {

            val banks =
                try {
                    repository.listByLocale(false, locale)
                } catch (e: Exception) {
                    return@launch
                }


            val institutions =
                banks.orEmpty()
                    .sortedWith { bank1, bank2 -> compareValues(bank1.ranking, bank2.ranking) }
                    .map { it.toInstitution() }
                    .take(7)
                    .toMutableList()

            // With no banks nothing reaches the view, not even the "others" entry.
            if (institutions.isEmpty()) {
                return@launch
            }

            institutions.add(BankingInstitutionItem(isOthers = true))
            view?.showSuggestions(institutions)
        }
    }

    /**
     * Evaluates to Unit whether or not a view is attached.
     */
    override fun showEmptyState() = view?.showEmptyState() ?: Unit

    override fun hideLoading() = view?.hideLoading() ?: Unit

    private fun BankingInstitution.toInstitution() = BankingInstitutionItem(id, idWeb, name, legalName, logoUrl)
}
