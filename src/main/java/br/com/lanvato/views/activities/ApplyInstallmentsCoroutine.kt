package br.com.lanvato.views.activities

import app.dialog.LottieDialog
import kotlinx.coroutines.CoroutineScope
import app.model.Expense
import model.ExpenseRecord

// Applies the chosen installments option, then closes the dialog and the screen.
internal class ApplyInstallmentsCoroutine(
    private val expense: Expense,
    private val activity: FormExpenseCardActivity,
    private val selectedOption: Int,
    private val record: ExpenseRecord,
    private val dialog: LottieDialog
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Integrated expenses are updated through the use case with all their installments; others
        // are updated directly from the record.
        if (expense.isIntegrated) {
            val installments = activity.expenseService.getInstallments(expense)
            val useCase = activity.updateInstallmentsUseCase
            // A null selection becomes an empty list, so runUpdate never receives null.
            val selectedInstallments = activity.selectedInstallments ?: emptyList()
            useCase.runUpdate(expense, installments, selectedInstallments, true, selectedOption)
        } else {
            activity.updateInstallments(record, expense, selectedOption)
        }
        // Dismiss and finish only after the update returns.
        dialog.dismiss()
        activity.finish()
    }
}
