/*
 * Declares cardInstallmentsModule, a Koin module whose factory builds
 * UpdateCardExpensesInstallmentsUseCase from resolved DAOs and use cases.
 */
package app.di6

import app.budget.UpdateCardExpensesInstallmentsUseCase
import org.koin.dsl.module

/**
 * Koin module that provides [UpdateCardExpensesInstallmentsUseCase].
 */
val cardInstallmentsModule = module {
    // A new UpdateCardExpensesInstallmentsUseCase per request.
    factory<UpdateCardExpensesInstallmentsUseCase> {
        // Arguments are resolved by type when this factory runs, so a missing definition fails
        // here rather than at startup.
        UpdateCardExpensesInstallmentsUseCase(
            invoiceDAO = get(),
            expenseDAO = get(),
            cardExpenseDAO = get(),
            tagDAO = get(),
            tagTransactionDAO = get(),
            getInvoiceByDueDateUseCase = get(),
            isNewStructEnabledUseCase = get()
        )
    }
}
