/*
 * Registers the app's invoice and credit-card use cases with Koin by binding each interface to an
 * implementation that Koin builds on request. Every definition is a factory, so each lookup
 * constructs a new object, and any factory dependencies it pulls in are also built fresh, so no
 * consumers share an instance. Koin resolves dependencies by type when a definition is requested,
 * not when the module is loaded. Because of this, a definition may refer to one that is declared
 * later in the module.
 */
package app.di3

import app.calendarapi.BillSource
import app.calendarapi.CalendarAdjuster
import app.calendarapi.CalendarShifter
import app.calendarapi.DateFactory
import app.calendarapi.DateResolver
import app.calendarapi.FlagChecker
import app.calendarapi.HistoryLoader
import app.calendarapi.InvoiceCardExpenseUseCase
import app.calendarapi.ListLoader
import app.calendarapi.OffsetDateResolver
import app.calendarapi.PagedLoader
import app.calendarapi.PeriodBuilder
import cardexpense.repository.PriceFeed
import app.invoice.repository.CardInvoiceRepository
import invoice.usecase.GetInvoiceByDueDateUseCaseImpl
import invoice.usecase.GetInvoiceCloseDateUseCaseImpl
import invoice.usecase.GetInvoiceHistoryUseCaseImpl
import invoice.usecase.GetInvoiceOverviewUseCaseImpl
import invoice.usecase.GetInvoicesByPaymentDateUseCaseImpl
import invoice.usecase.GetNextClosedInvoiceDueDateUseCaseImpl
import invoice.usecase.GetNextUnpaidInvoiceDueDateByCardUseCaseImpl
import invoice.usecase.GetOpenInvoiceDueDateUseCaseImpl
import invoice.usecase.InvoiceCardExpenseUseCaseImpl
import invoice.usecase.InvoiceStatusUseCaseImpl
import invoice.usecase.IsInvoicePaidUseCaseImpl
import invoice.usecase.OpenInvoiceDueDateAdapter
import app.gateway.AccountLookup
import invoice.repository.ExpenseDataSource
import app.di.CreditCardQualifiers
import app.usecase.FetchByIdUseCase
import creditcard.domain.CreditCardLoader
import creditcard.domain.CreditCardsByDateProvider
import creditcard.domain.DashboardCardsFetcher
import creditcard.domain.DashboardCardsFetcherImpl
import creditcard.domain.InvoiceSummaryCalculator
import creditcard.domain.InvoiceSummaryCalculatorImpl
import creditcard.domain.DefaultInvoiceHeaderCalculator
import creditcard.domain.GetClosedCardInvoicesUseCaseImp
import creditcard.domain.GetOpenCardInvoicesUseCaseImpl
import creditcard.domain.GetInvoicesByMonthUseCaseImpl
import creditcard.domain.InvoicesByMonthFetcher
import creditcard.domain.InvoiceHeaderCalculator
import creditcard.domain.InvoiceHeaderUseCase
import android.content.Context
import app.creditcard.payment.PayPartialUseCase
import app.invoice.usecase.PayTotalUseCase
import creditcard.domain.CreateCreditNextInvoiceUseCase
import creditcard.payadvance.PayAdvanceUseCase
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The module is private, so other code can reach it only through getAppModule. If a get() names a
 * type that no loaded module declares, the failure appears when that definition is requested, not
 * at startup.
 */
private val appModule = module {
    // CalendarShifter wraps the CalendarAdjuster declared further down, and this works because
    // lookup happens per request rather than in declaration order.
    factory<CalendarShifter> { OpenInvoiceDueDateAdapter(get<CalendarAdjuster>()) }
    // BillSource and HistoryLoader receive the same seven dependencies in the same order, but they
    // are bound to different implementations.
    factory<BillSource> { GetInvoiceByDueDateUseCaseImpl(
        get<ExpenseDataSource>(),
        get<CardInvoiceRepository>(),
        get<AccountLookup>(),
        get<PriceFeed>(),
        get<PeriodBuilder>(),
        get<CalendarAdjuster>(),
        get<DateFactory>()
    ) }
    factory<HistoryLoader> { GetInvoicesByPaymentDateUseCaseImpl(
        get<ExpenseDataSource>(),
        get<CardInvoiceRepository>(),
        get<AccountLookup>(),
        get<PriceFeed>(),
        get<PeriodBuilder>(),
        get<CalendarAdjuster>(),
        get<DateFactory>()
    ) }
    // A get() without a type argument takes its type from the constructor parameter it fills by
    // name.
    factory<InvoiceCardExpenseUseCase> {
        InvoiceCardExpenseUseCaseImpl(
            getInvoiceByDueDateUC = get(),
            cardExpenseRepo = get()
        )
    }
    // ListLoader and PagedLoader each wrap their own newly built BillSource, since a factory never
    // hands out the same instance twice.
    factory<ListLoader> {
        GetInvoiceHistoryUseCaseImpl(
            get<BillSource>()
        )
    }

    factory<PagedLoader> {
        GetInvoiceOverviewUseCaseImpl(getInvoiceByDueDateUseCase = get<BillSource>())
    }
    // PeriodBuilder, CalendarAdjuster and DateFactory take no dependencies, yet they are still
    // rebuilt for every consumer that asks for them.
    factory<PeriodBuilder> { InvoiceStatusUseCaseImpl() }

    factory<CalendarAdjuster> { GetOpenInvoiceDueDateUseCaseImpl() }

    // Both arguments are resolved by type from the implementation's constructor parameters.
    factory<DateResolver> { GetNextClosedInvoiceDueDateUseCaseImpl(get(), get()) }
    factory<DateFactory> { GetInvoiceCloseDateUseCaseImpl() }

    factory<FlagChecker> {
        IsInvoicePaidUseCaseImpl(get(), get(), get())
    }

    factory<OffsetDateResolver> { GetNextUnpaidInvoiceDueDateByCardUseCaseImpl(get()) }

    // The card list's open and closed invoices of the new card structure, and their headers: the
    // open one names the card whose invoice is due last, the closed one the nearest due date.
    factory<CreditCardLoader> { GetOpenCardInvoicesUseCaseImpl(get(), get(), get(), get(), get(), get(), get(), get()) }
    factory<CreditCardsByDateProvider> { GetClosedCardInvoicesUseCaseImp(get(), get(), get(), get(), get(), get(), get(), get()) }
    // The card list's invoices of one month (its date filter).
    factory<InvoicesByMonthFetcher> { GetInvoicesByMonthUseCaseImpl(get(), get(), get(), get(), get(), get(), get()) }
    // The home screen's credit-card card: the month's invoices (open or closed), headed by their summary.
    factory<InvoiceSummaryCalculator> { InvoiceSummaryCalculatorImpl() }
    factory<DashboardCardsFetcher> { DashboardCardsFetcherImpl(get(), get(), get(), get()) }
    // InvoiceHeaderUseCase is bound twice under different qualifiers, so a consumer must name the
    // default or alternative qualifier to choose which calculator it receives.
    factory<InvoiceHeaderUseCase>(CreditCardQualifiers.defaultQualifier()) { DefaultInvoiceHeaderCalculator() }
    factory<InvoiceHeaderUseCase>(CreditCardQualifiers.alternativeQualifier()) { InvoiceHeaderCalculator() }

    // The invoice payment sheets' use cases (pay in full, in part, in advance); each sheet passes
    // its context as the definition parameter.
    factory { CreateCreditNextInvoiceUseCase(androidContext(), get(), get(), get(), get()) }
    // A caller must pass its Context as a definition parameter, for example with
    // parametersOf(context), or resolution fails. CreateCreditNextInvoiceUseCase, declared just
    // above, instead takes the context registered through androidContext(), which must have been
    // set when Koin was started.
    factory { (context: Context) -> PayTotalUseCase(context, get(), get(), get(), get(), get()) }
    factory { (context: Context) -> PayPartialUseCase(context, get(), get(), get(), get(), get(), get()) }
    factory { (context: Context) -> PayAdvanceUseCase(context, get(), get(), get()) }

}

/**
 * Returns the same module object on every call.
 */
fun getAppModule():Module{
    return appModule
}
