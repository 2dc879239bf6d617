/*
 * Runs repository checks in a fixed order and stops at the first one that rules the dialog out;
 * the last check also turns notifications on.
 */
package app.budget

import app.repository2.AppDataRepository
import app.result.Result
import app.util2.DateUtils
import java.util.Date

class ShouldShowCompleteRegistrationDialogUseCaseImpl(
    private val repository: AppDataRepository
) : ShouldShowCompleteRegistrationDialogUseCase {

    override suspend fun execute(
        expenseMonth: Date,
        incomeMonth: Date
    ): Boolean {
        // Branches run top to bottom, so later repository calls happen only when every earlier
        // check passes.
        return when {
            isRegistrationDismissed() -> false
            !hasRecentLaunch() -> false
            !hasActiveDaysRequired(expenseMonth, incomeMonth) -> false
            hasCompletedRegistration() -> false
            else -> true
        }
    }

    private suspend fun hasActiveDaysRequired(
        expenseMonth: Date,
        incomeMonth: Date
    ): Boolean {
        val activeDays = repository.getLastSyncTime()
        val daysBetween = DateUtils.daysBetween(expenseMonth, incomeMonth)
        // For example, 5 days between the dates against a stored 3 passes, while 2 against 3
        // fails.
        return daysBetween >= activeDays
    }

    private suspend fun hasCompletedRegistration(): Boolean {
        val appVersionResult = repository.getAppVersion()
        // A non-success result counts as completed, so the dialog stays hidden.
        if (appVersionResult !is Result.Success) return true

        val appVersion = appVersionResult.data
        repository.setNotificationsEnabled(true)
        return appVersion.data?.cadastroCompleto ?: false
    }

    private suspend fun isRegistrationDismissed(): Boolean {
        return repository.isOnboardingDone()
    }

    private suspend fun hasRecentLaunch(): Boolean {
        return repository.isPremium()
    }
}
