/*
 * Binds card-limit and card-transaction implementations to their interfaces in one Koin module.
 * Every binding is a factory, so each lookup builds a new instance, and each constructor's
 * arguments are resolved from the same container. Two BalanceSource implementations are told apart
 * by qualifiers, and the TotalSource implementation receives both of them.
 */
package di2

import app.finance.BalanceSource
import app.finance.IsNewCreditCardStructEnabledUseCase
import app.finance.TotalSource
import app.finance.TransactionRepository
import app.invoice.repository.CardInvoiceRepository
import creditcard.limit.CalculateAutoCardLimitSpentUseCaseImpl
import creditcard.limit.CalculateManualCardLimitSpentUseCaseImpl
import creditcard.limit.GetCreditCardLimitAmountUsedUseCaseImpl
import creditcard.limit.GetCreditCardTransactionsUseCaseImpl
import creditcard.limit.NewCreditCardStructFeatureFlag
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * These qualifiers are used at the lookups, while the bindings below build their names from the
 * same strings, so the two must stay equal.
 */
val manualQualifier = named("MANUAL_IMPL")
val autoQualifier = named("AUTO_IMPL")

val dataModule = module {

    // Feature Flag Use Case
    factory<IsNewCreditCardStructEnabledUseCase> {
        NewCreditCardStructFeatureFlag(get())
    }

    // Card transactions
    factory<TransactionRepository> {
        // The repository type is given explicitly for this lookup.
        GetCreditCardTransactionsUseCaseImpl(
            creditCardRepo = get<CardInvoiceRepository>()
        )
    }

    // Manual provider
    factory<BalanceSource>(named("MANUAL_IMPL")) {
        CalculateManualCardLimitSpentUseCaseImpl(
            invoiceRepository = get(),
            cardExpenseRepository = get(),
        )
    }

    // Auto provider
    factory<BalanceSource>(named("AUTO_IMPL")) {
        CalculateAutoCardLimitSpentUseCaseImpl(
            creditCardRepository = get(),
            getClosedInvoiceDueDateUseCase = get(),
            getInvoiceByDueDateUseCase = get(),
        )
    }

    // Facade / total
    factory<TotalSource> {
        // The qualified lookups pick the manual and the auto BalanceSource bindings.
        GetCreditCardLimitAmountUsedUseCaseImpl(
            creditCardRepository = get(),
            calculateManualCardLimitSpentUseCase = get(manualQualifier),
            calculateAutoCardLimitSpentUseCase = get(autoQualifier),
        )
    }
}
