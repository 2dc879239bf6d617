/*
 * Declares one Koin module that tells the dependency container how to build a set of use cases and
 * helpers on demand. Every entry is a factory, so each request builds a fresh object and this
 * module shares none between callers. Constructor arguments are filled by get(), which Koin
 * resolves from the parameter type each constructor expects. Each such type must therefore be
 * defined in some loaded module, or the request fails when the entry is first resolved. Most
 * entries register an implementation under the type named in angle brackets, and many hand Koin a
 * named definition value instead of an inline lambda; getAppModule exposes the module for loading.
 */
package app.di6

import app.account.usecase.AccountListFilter
import app.repository.AccountBalanceDao
import app.budget.BudgetAvailableTypesProvider
import app.budget.GetBudgetsListUseCaseImpl
import app.budget.CalculatePredictedBudgetValuesUseCase
import app.budget.CalculatePredictedBudgetValuesUseCaseImpl
import app.budget.CalendarItemsSource
import app.calendarapi.FlagChecker
import app.data.dao.ReportDataSource
import app.budget.FixedExpenseInvoicePoster
import app.budget.GetAccountBalanceUseCase
import app.budget.GetRemainingBudgetUseCase
import app.budget.GetRemainingBudgetUseCaseImpl
import app.budget.InstallmentSplitter
import app.budget.MonthlyBudgetUpdateTask
import app.budget.PredictedBudgetValueUseCase
import app.budget.CalculatePredictedTotalBudgetValuesUseCaseImpl
import app.budget.RangeItemSource
import app.budget.ReferenceDateUseCase
import app.data.dao.BillDataAccess
import app.data.dao.CardDataSource
import app.data.dao.RecurrenceDataSource
import app.repository.TotalBudgetDb
import app.data.dao.TransactionDataAccess
import app.budget.PostUserBirthDateUseCase
import app.repository.BudgetDao
import app.repository.BudgetItemDao
import app.repository.MovementDao
import app.repository.ReportDao
import app.repository2.AppDataRepository
import creditcard.domain.CardCreditTotalUseCase
import creditcard.domain.CardDebitTotalUseCase
import creditcard.domain.CardExpenseQueryUseCase
import creditcard.domain.CardExpenseTotalUseCase
import creditcard.domain.CardIdTotalUseCase
import creditcard.domain.CardIntegratedCreditTotalUseCase
import creditcard.domain.CreateFixedExpenseCardUseCase
import creditcard.domain.GetInvoiceRemainingUseCase
import creditcard.domain.GetInvoiceTotalUseCase
import app.budget.GetAccountsWithBalanceUseCase
import app.budget.PostUserCPFUseCase
import app.budget.GetUserRegistrationFieldsUseCase
import app.budget.GetBlogPostsUseCase
import terms.usecase.TermsListUseCase
import terms.usecase.TermsStatusUseCase
import terms.usecase.TermsSubmitUseCase
import terms.usecase.TermsDetailsUseCase
import creditcard.domain.InvoiceSummaryUseCase
import creditcard.domain.CardIntegrationChecker
import callbacks.ChangeListener
import br.com.lanvato.creditcard.domain.DeleteCreditCardUseCase
import br.com.lanvato.account.domain.DeleteAccountUseCase
import app.budget.GetUserSegmentationsStorylyUseCase
import creditcard.domain.CreditCardOptionProvider
import app.budget.ShouldShowCompleteRegistrationDialogUseCase
import app.budget.DateRangeChecker
import app.cleanup.ClearPreferencesUseCase
import app.budget.CalendarDayChecker
import org.koin.dsl.module
import transaction.click.TransactionClickUseCase

/**
 * Built once when the file is initialised and kept private, so callers reach it only through
 * getAppModule.
 */
private val appModule = module {

    // The explicit type argument makes Koin look up the AppDataRepository definition, whatever
    // type the constructor parameter declares.
    factory<PostUserBirthDateUseCase> {
        PostUserBirthDateUseCase(get<AppDataRepository>())
    }

    // Registered only under GetRemainingBudgetUseCase, so a request for
    // GetRemainingBudgetUseCaseImpl itself finds no definition here; each of the six get() calls
    // is resolved from the declared type of the matching constructor parameter.
    factory<GetRemainingBudgetUseCase> {
        GetRemainingBudgetUseCaseImpl(
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    // The container keys this entry by CalendarItemsSource, so callers must ask for that type to
    // receive a GetBudgetsListUseCaseImpl.
    factory<CalendarItemsSource> {
        GetBudgetsListUseCaseImpl(
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }

    // Each request builds a new splitter; the BillDataAccess it receives follows whatever lifetime
    // that type's own definition gives it.
    factory<InstallmentSplitter> {
        InstallmentSplitter(get<BillDataAccess>())
    }

    factory<AccountListFilter> {
        AccountListFilter(get())
    }

    factory<GetAccountBalanceUseCase> {
        GetAccountBalanceUseCase(
            get(),
            get(),
            get(),
            get(),
        )
    }

    factory<CreateFixedExpenseCardUseCase> {
        CreateFixedExpenseCardUseCase(
            get(),
            get(),
            get(),
        )
    }

    // The click callback is supplied by the caller as the first definition parameter
    factory { (event: TransactionClickUseCase.TransactionClickCallback) ->
        TransactionClickUseCase(
            get<MovementDao>(),
            get<BillDataAccess>(),
            get<FlagChecker>(),
            get<ReportDao>(),
            get<ReportDataSource>(),
            get<TransactionDataAccess>(),
            get<CardDataSource>(),
            get<BudgetDao>(),
            get<BudgetItemDao>(),
            get<RecurrenceDataSource>(),
            event
        )
    }

    // A request for MonthlyBudgetUpdateTask yields a new FixedExpenseInvoicePoster built from five
    // resolved dependencies.
    factory<MonthlyBudgetUpdateTask> {
        FixedExpenseInvoicePoster(
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    factory<CardCreditTotalUseCase> {
        CardCreditTotalUseCase(
            get(),
            get(),
        )
    }

    factory<CardDebitTotalUseCase> {
        CardDebitTotalUseCase(
            get(),
            get(),
        )
    }

    // PredictedBudgetValueUseCase and CalculatePredictedBudgetValuesUseCase further down are
    // separate keys with separate implementations; swapping the type arguments would hand callers
    // the other implementation.
    factory<PredictedBudgetValueUseCase> {
        CalculatePredictedTotalBudgetValuesUseCaseImpl(
            get(),
            get(),
            get(),
            get(),
        )
    }

    factory<CardIntegratedCreditTotalUseCase> {
        CardIntegratedCreditTotalUseCase(
            get(),
            get(),
        )
    }

    // ReportSummaryFactory is passed as the definition itself, so it must have Koin's definition
    // shape: it takes the scope and the parameters and returns a ReferenceDateUseCase.
    factory<ReferenceDateUseCase>(definition = ReportSummaryFactory)

    factory<CardIdTotalUseCase> {
        CardIdTotalUseCase(
            get(),
        )
    }

    factory<CardExpenseQueryUseCase> {
        CardExpenseQueryUseCase(
            get(),
        )
    }


    // Registered as RangeItemSource, not under BudgetAvailableTypesProvider's own class.
    factory<RangeItemSource> {
        BudgetAvailableTypesProvider(
            get(),
            get()
        )
    }

    factory<CalculatePredictedBudgetValuesUseCase> {
        CalculatePredictedBudgetValuesUseCaseImpl(
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }

    factory<CardExpenseTotalUseCase> {
        CardExpenseTotalUseCase(
            get(),
            get()
        )
    }

    // This entry and GetInvoiceTotalUseCase below both take three dependencies, but each list is
    // resolved against its own constructor's parameter types.
    factory<GetInvoiceRemainingUseCase> {
        GetInvoiceRemainingUseCase(
            get(),
            get(),
            get()
        )
    }

    factory<GetInvoiceTotalUseCase> {
        GetInvoiceTotalUseCase(
            get(),
            get(),
            get()
        )
    }

    // The use cases below are built by the factory functions of this package.
    factory<GetAccountsWithBalanceUseCase>(definition = CategoryListFactory)
    // In each entry below, the bracketed type alone is the key callers ask for. The named
    // definition only decides how the object is built, so changing a type argument changes which
    // callers receive it.
    factory<PostUserCPFUseCase>(definition = GoalFactory)
    factory<GetUserRegistrationFieldsUseCase>(definition = ReminderFactory)
    factory<GetBlogPostsUseCase>(definition = InvoiceFactory)
    factory<TermsStatusUseCase>(definition = BalanceFactory)
    factory<TermsListUseCase>(definition = ExchangeRateFactory)
    factory<TermsSubmitUseCase>(definition = StatementFactory)
    // With no type argument, this entry is keyed by TermsDetailsUseCase's own class, inferred from
    // the lambda's result.
    factory { TermsDetailsUseCase(get()) }
    factory<InvoiceSummaryUseCase>(definition = CreditCardBillFactory)
    factory<CardIntegrationChecker>(definition = TransactionRepositoryFactory)
    factory<ChangeListener>(definition = SyncManagerFactory)
    factory<DeleteCreditCardUseCase>(definition = DeleteCreditCardUseCaseFactory)
    factory<DeleteAccountUseCase>(definition = DeleteAccountUseCaseFactory)
    factory<GetUserSegmentationsStorylyUseCase>(definition = RecurringBillFactory)
    factory<CreditCardOptionProvider>(definition = ReportFactory)
    factory<ShouldShowCompleteRegistrationDialogUseCase>(definition = NotificationFactory)
    factory<DateRangeChecker>(definition = BackupFactory)
    factory<ClearPreferencesUseCase>(definition = PreferencesStoreFactory)
    factory<CalendarDayChecker>(definition = CategoryBudgetFactory)
}

/**
 * Returns the single module held in appModule instead of building a new module on each call.
 */
fun getAppModule() = appModule
