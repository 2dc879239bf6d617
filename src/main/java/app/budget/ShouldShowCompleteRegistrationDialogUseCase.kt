/*
 * Declares one suspending yes-or-no check over an expense month and an income month.
 */
package app.budget

import java.util.Date

interface ShouldShowCompleteRegistrationDialogUseCase {
    suspend fun execute(expenseMonth: Date, incomeMonth: Date): Boolean
}
