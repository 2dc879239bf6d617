/*
 * Decides whether a date pair passes four chained repository-backed checks; the profile check also
 * writes a repository setting before reading the returned fields.
 */
package app.budget

import app.lookup.CompleteRegistrationFieldsResponse
import app.repository2.AppDataRepository
import app.result.Result
import app.util2.DateUtils
import java.util.Date

class RegistrationDialogUseCaseImpl(private val repository: AppDataRepository): DateRangeChecker {

    /**
     * The && chain short-circuits left to right, so later repository calls, including setDarkMode,
     * run only when the earlier checks pass.
     */
    override suspend fun isInRange(startDate: Date, endDate: Date): Boolean =
        !isNegativado() &&
                hasRegistrationEnabled() &&
                hasActiveDaysRequired(startDate, endDate) &&
                !hasCompletedRegistration()

    private suspend fun isNegativado(): Boolean = repository.isLoggedIn()

    private suspend fun hasRegistrationEnabled(): Boolean = repository.isPremium()

    private suspend fun hasActiveDaysRequired(startDate: Date, endDate: Date): Boolean {
        // This value is the minimum day count: with 30, daysBetween must return at least 30.
        val requiredDays = repository.getLastSyncTime()
        return DateUtils.daysBetween(startDate, endDate) >= requiredDays
    }

    private suspend fun hasCompletedRegistration(): Boolean {
        val result = repository.getUserProfile()

        // Any non-success result returns true here, which makes isInRange false.
        if (result !is Result.Success) {
            return true // assume registered on failure
        }

        repository.setDarkMode(true)

        return isNegativadoWithFullName(result.data)
    }

    private fun isNegativadoWithFullName(response: CompleteRegistrationFieldsResponse): Boolean {
        val data = response.data
        val hasNegativado = data?.negativado != null
        // A null data or name counts as one part; "Ana Souza" gives 2 parts and passes.
        val fullNameParts = data?.nome?.split(" ")?.size ?: 1
        val hasFullName = fullNameParts >= 2

        return hasNegativado && hasFullName
    }
}
