package br.com.lanvato.views.activities

import app.budget.InstallmentSplitter
import app.budget.UpdateCardExpensesInstallmentsUseCase
import app.database2.CardExpenseDao
import app.dialog.LottieDialog
import kotlinx.coroutines.CoroutineScope
import app.model.Expense
import app.model.RecordTwo
import org.koin.core.KoinComponent
import org.koin.core.get

// Applies the chosen installments option, then closes the dialog and the screen.
internal class ApplyInstallmentsCoroutine(
    private val expense: Expense,
    private val activity: FormExpenseCardActivity,
    private val selectedOption: Int,
    private val record: RecordTwo?,
    private val dialog: LottieDialog
) : suspend (CoroutineScope) -> Unit, KoinComponent {

    override suspend fun invoke(scope: CoroutineScope) {
        // Integrated expenses are updated through the use case with all their installments; others
        // are updated directly from the record.
        if (expense.isIntegrated) {
            val installments = InstallmentSplitter(CardExpenseDao.getInstance(activity)).findSimilarExpenses(expense)
            val useCase: UpdateCardExpensesInstallmentsUseCase = get()
            // The card form picks no tags, so the installments keep their tag links.
            useCase(expense, installments, emptyList(), false, selectedOption)
        } else {
            activity.updateInstallments(record, expense, selectedOption)
        }
        // Dismiss and finish only after the update returns.
        dialog.dismiss()
        activity.finish()
    }
}
