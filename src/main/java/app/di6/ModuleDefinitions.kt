/*
 * Builds the Koin definitions for a set of budget, account, credit card, terms and cleanup use
 * cases, and puts each one straight into the module's root scope. When Koin applies this object to
 * a Module, invoke runs and makes one save call per class. Each call pairs a class key with the
 * factory object that builds it. No instance is created here; each factory runs only when a caller
 * resolves that class. Registration order does not affect resolution, but each class appears once
 * with no qualifier, so the keys cannot collide.
 */
package app.di6

import app.account.usecase.AccountListFilter
import app.budget.CalculatePredictedBudgetValuesUseCase
import app.budget.CalendarDayChecker
import app.budget.CalendarItemsSource
import app.budget.CreditCardListProcessor
import app.budget.DateRangeChecker
import app.budget.GetAccountBalanceUseCase
import app.budget.GetAccountsWithBalanceUseCase
import app.budget.GetBlogPostsUseCase
import app.budget.GetRemainingBudgetUseCase
import app.budget.GetUserRegistrationFieldsUseCase
import app.budget.GetUserSegmentationsStorylyUseCase
import app.budget.InstallmentSplitter
import app.budget.MonthlyBudgetUpdateTask
import app.budget.PostUserBirthDateUseCase
import app.budget.PostUserCPFUseCase
import app.budget.PredictedBudgetValueUseCase
import app.budget.RangeItemSource
import app.budget.ReferenceDateUseCase
import app.budget.ShouldShowCompleteRegistrationDialogUseCase
import app.budget.UpdateCardExpensesInstallmentsUseCase
import app.cleanup.ClearPreferencesUseCase
import app.cleanup.DatabaseCleanupUseCase
import app.net.api.SyncTask
import br.com.lanvato.account.domain.DeleteAccountUseCase
import br.com.lanvato.creditcard.domain.DeleteCreditCardUseCase
import callbacks.ChangeListener
import creditcard.domain.CardCreditTotalUseCase
import creditcard.domain.CardDebitTotalUseCase
import creditcard.domain.CardExpenseQueryUseCase
import creditcard.domain.CardExpenseTotalUseCase
import creditcard.domain.CardIdTotalUseCase
import creditcard.domain.CardIntegratedCreditTotalUseCase
import creditcard.domain.CardIntegrationChecker
import creditcard.domain.CreateFixedExpenseCardUseCase
import creditcard.domain.CreditCardOptionProvider
import creditcard.domain.GetInvoiceRemainingUseCase
import creditcard.domain.GetInvoiceTotalUseCase
import creditcard.domain.InvoiceSummaryUseCase
import kotlin.jvm.internal.Lambda
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.module.Module
import org.koin.core.scope.ScopeDefinition
import terms.usecase.TermsDetailsUseCase
import terms.usecase.TermsListUseCase
import terms.usecase.TermsStatusUseCase
import terms.usecase.TermsSubmitUseCase
import transaction.click.TransactionClickUseCase

/** Registers every use case of this module as a factory in the module's root scope. */
object ModuleDefinitions : Lambda<Unit>(1), Function1<Module, Unit> {

    /**
     * Koin calls this with the module being declared. All definitions go into module.rootScope, so
     * callers can resolve them without opening a named scope first.
     */
    override fun invoke(module: Module) {
        // Argument order: owning scope, primary class key, qualifier (null, so only the class
        // identifies it), factory object, kind, secondary types, options. Kind.Factory means each
        // get runs the factory again, so callers never share an instance. makeOptions(false)
        // passes false for override.
        module.rootScope.save(BeanDefinition(module.rootScope, GetAccountBalanceUseCase::class, null, ModuleDefinition21, Kind.Factory, emptyList(), module.makeOptions(false)))
        // The factory object is matched to its class only by its position as the fourth argument.
        // Its name does not reliably match the class it builds, so read the object itself before
        // changing a pairing.
        module.rootScope.save(BeanDefinition(module.rootScope, GetAccountsWithBalanceUseCase::class, null, CategoryListFactory, Kind.Factory, emptyList(), module.makeOptions(false)))
        module.rootScope.save(BeanDefinition(module.rootScope, PostUserBirthDateUseCase::class, null, ModuleDefinition14, Kind.Factory, emptyList(), module.makeOptions(false)))
        module.rootScope.save(BeanDefinition(module.rootScope, PostUserCPFUseCase::class, null, GoalFactory, Kind.Factory, emptyList(), module.makeOptions(false)))
        module.rootScope.save(BeanDefinition(module.rootScope, GetUserRegistrationFieldsUseCase::class, null, ReminderFactory, Kind.Factory, emptyList(), module.makeOptions(false)))
        module.rootScope.save(BeanDefinition(module.rootScope, GetBlogPostsUseCase::class, null, InvoiceFactory, Kind.Factory, emptyList(), module.makeOptions(false)))
        // With emptyList() as secondary types, each class can be found only by its exact key here.
        // Asking for a supertype or interface it implements will not find this definition.
        module.rootScope.save(BeanDefinition(module.rootScope, TermsStatusUseCase::class, null, BalanceFactory, Kind.Factory, emptyList(), module.makeOptions(false)))
        module.rootScope.save(BeanDefinition(module.rootScope, TermsListUseCase::class, null, ExchangeRateFactory, Kind.Factory, emptyList(), module.makeOptions(false)))
        module.rootScope.save(BeanDefinition(module.rootScope, TermsSubmitUseCase::class, null, StatementFactory, Kind.Factory, emptyList(), module.makeOptions(false)))
        module.rootScope.save(BeanDefinition(module.rootScope, TermsDetailsUseCase::class, null, ModuleDefinition01, Kind.Factory, emptyList(), module.makeOptions(false)))
        // A factory resolves this use case's dependencies only when it runs. A missing dependency
        // therefore surfaces at the first get of this class, not while invoke registers it.
        module.rootScope.save(BeanDefinition(module.rootScope, CardExpenseQueryUseCase::class, null, ModuleDefinition03, Kind.Factory, emptyList(), module.makeOptions(false)))
        module.rootScope.save(BeanDefinition(module.rootScope, AccountListFilter::class, null, ModuleDefinition05, Kind.Factory, emptyList(), module.makeOptions(false)))
        module.rootScope.save(BeanDefinition(module.rootScope, CardExpenseTotalUseCase::class, null, ModuleDefinition07, Kind.Factory, emptyList(), module.makeOptions(false)))
        module.rootScope.save(BeanDefinition(module.rootScope, CardCreditTotalUseCase::class, null, ModuleDefinition09, Kind.Factory, emptyList(), module.makeOptions(false)))
        module.rootScope.save(BeanDefinition(module.rootScope, CardIntegratedCreditTotalUseCase::class, null, ModuleDefinition11, Kind.Factory, emptyList(), module.makeOptions(false)))
        module.rootScope.save(BeanDefinition(module.rootScope, CardDebitTotalUseCase::class, null, ModuleDefinition13, Kind.Factory, emptyList(), module.makeOptions(false)))
        module.rootScope.save(BeanDefinition(module.rootScope, CardIdTotalUseCase::class, null, ModuleDefinition15, Kind.Factory, emptyList(), module.makeOptions(false)))
        module.rootScope.save(BeanDefinition(module.rootScope, GetInvoiceTotalUseCase::class, null, ModuleDefinition17, Kind.Factory, emptyList(), module.makeOptions(false)))
        module.rootScope.save(BeanDefinition(module.rootScope, GetInvoiceRemainingUseCase::class, null, ModuleDefinition19, Kind.Factory, emptyList(), module.makeOptions(false)))
        // Registering the same class again with a null qualifier would clash with this entry. A
        // second definition would need its own qualifier rather than a repeated null.
        module.rootScope.save(BeanDefinition(module.rootScope, InvoiceSummaryUseCase::class, null, CreditCardBillFactory, Kind.Factory, emptyList(), module.makeOptions(false)))
        // The multi-line calls take exactly the same arguments as the one-line calls. The layout
        // change does not change the kind, scope or options.
        module.rootScope.save(
            BeanDefinition(
                module.rootScope,
                CardIntegrationChecker::class,
                null,
                TransactionRepositoryFactory,
                Kind.Factory,
                emptyList(),
                module.makeOptions(false)
            )
        )
        // ChangeListener is keyed by its own class here. Code that resolves it gets a new object
        // from SyncManagerFactory on each request, not a shared listener.
        module.rootScope.save(BeanDefinition(module.rootScope, ChangeListener::class, null, SyncManagerFactory, Kind.Factory, emptyList(), module.makeOptions(false)))
        // Both delete use cases come from a different package from most of the others. They still
        // sit in the same root scope, so the module's callers resolve them the same way.
        module.rootScope.save(
            BeanDefinition(
                module.rootScope,
                DeleteCreditCardUseCase::class,
                null,
                DeleteCreditCardUseCaseFactory,
                Kind.Factory,
                emptyList(),
                module.makeOptions(false)
            )
        )
        module.rootScope.save(
            BeanDefinition(
                module.rootScope,
                DeleteAccountUseCase::class,
                null,
                DeleteAccountUseCaseFactory,
                Kind.Factory,
                emptyList(),
                module.makeOptions(false)
            )
        )
        // The factory object here keeps its name as it stands. Only the class key,
        // GetUserSegmentationsStorylyUseCase, identifies this definition.
        module.rootScope.save(
            BeanDefinition(
                module.rootScope,
                GetUserSegmentationsStorylyUseCase::class,
                null,
                RecurringBillFactory,
                Kind.Factory,
                emptyList(),
                module.makeOptions(false)
            )
        )
        module.rootScope.save(BeanDefinition(module.rootScope, CreditCardOptionProvider::class, null, ReportFactory, Kind.Factory, emptyList(), module.makeOptions(false)))
        module.rootScope.save(
            BeanDefinition(
                module.rootScope,
                ShouldShowCompleteRegistrationDialogUseCase::class,
                null,
                NotificationFactory,
                Kind.Factory,
                emptyList(),
                module.makeOptions(false)
            )
        )
        // DateRangeChecker is registered as a factory, so each caller gets a new instance. Any
        // state the checker keeps stays with the caller that requested it.
        module.rootScope.save(BeanDefinition(module.rootScope, DateRangeChecker::class, null, BackupFactory, Kind.Factory, emptyList(), module.makeOptions(false)))
        // The two cleanup definitions are only registered here and are not run. Clearing happens
        // only when a caller resolves one of them and calls into it.
        module.rootScope.save(
            BeanDefinition(
                module.rootScope,
                ClearPreferencesUseCase::class,
                null,
                PreferencesStoreFactory,
                Kind.Factory,
                emptyList(),
                module.makeOptions(false)
            )
        )
        module.rootScope.save(
            BeanDefinition(
                module.rootScope,
                DatabaseCleanupUseCase::class,
                null,
                AppSessionDefinition,
                Kind.Factory,
                emptyList(),
                module.makeOptions(false)
            )
        )
        // SyncTask is also a factory, so each get builds a new task object. Two callers resolving
        // it do not receive the same task.
        module.rootScope.save(BeanDefinition(module.rootScope, SyncTask::class, null, ConnectionDefinition, Kind.Factory, emptyList(), module.makeOptions(false)))
        module.rootScope.save(BeanDefinition(module.rootScope, CreditCardListProcessor::class, null, SyncDefinition, Kind.Factory, emptyList(), module.makeOptions(false)))
        // The scope argument and the root scope that stores the definition must be the same
        // object. Every call passes module.rootScope for both.
        module.rootScope.save(
            BeanDefinition(
                module.rootScope,
                UpdateCardExpensesInstallmentsUseCase::class,
                null,
                RepositoryDefinition,
                Kind.Factory,
                emptyList(),
                module.makeOptions(false)
            )
        )
        // This and the following single-line definitions keep the factory-per-get rule. Switching
        // one to a single would require a different kind, not just a different factory object.
        module.rootScope.save(BeanDefinition(module.rootScope, InstallmentSplitter::class, null, ModuleDefinition02, Kind.Factory, emptyList(), module.makeOptions(false)))
        module.rootScope.save(BeanDefinition(module.rootScope, TransactionClickUseCase::class, null, ModuleDefinition04, Kind.Factory, emptyList(), module.makeOptions(false)))
        module.rootScope.save(BeanDefinition(module.rootScope, MonthlyBudgetUpdateTask::class, null, ModuleDefinition06, Kind.Factory, emptyList(), module.makeOptions(false)))
        module.rootScope.save(BeanDefinition(module.rootScope, CreateFixedExpenseCardUseCase::class, null, ModuleDefinition08, Kind.Factory, emptyList(), module.makeOptions(false)))
        // makeOptions(false) sets override to false. If an identical class key and qualifier
        // already exist, this definition is not marked to replace it.
        module.rootScope.save(
            BeanDefinition(
                module.rootScope,
                CalculatePredictedBudgetValuesUseCase::class,
                null,
                ModuleDefinition10,
                Kind.Factory,
                emptyList(),
                module.makeOptions(false)
            )
        )
        // The predicted-budget definitions are separate keys. Resolving
        // PredictedBudgetValueUseCase does not go through the
        // CalculatePredictedBudgetValuesUseCase definition unless its factory asks for it.
        module.rootScope.save(BeanDefinition(module.rootScope, PredictedBudgetValueUseCase::class, null, ModuleDefinition12, Kind.Factory, emptyList(), module.makeOptions(false)))
        module.rootScope.save(BeanDefinition(module.rootScope, CalendarItemsSource::class, null, ModuleDefinition16, Kind.Factory, emptyList(), module.makeOptions(false)))
        module.rootScope.save(BeanDefinition(module.rootScope, RangeItemSource::class, null, ModuleDefinition18, Kind.Factory, emptyList(), module.makeOptions(false)))
        module.rootScope.save(BeanDefinition(module.rootScope, GetRemainingBudgetUseCase::class, null, ModuleDefinition20, Kind.Factory, emptyList(), module.makeOptions(false)))
        // ReferenceDateUseCase is built by the object in the fourth argument each time it is
        // resolved. This happens regardless of the order in which the definitions were saved.
        module.rootScope.save(BeanDefinition(module.rootScope, ReferenceDateUseCase::class, null, ReportSummaryFactory, Kind.Factory, emptyList(), module.makeOptions(false)))
        // This is the last registration, and invoke returns nothing. Once it finishes, every class
        // above is available through the root scope, but none has been built yet.
        module.rootScope.save(BeanDefinition(module.rootScope, CalendarDayChecker::class, null, CategoryBudgetFactory, Kind.Factory, emptyList(), module.makeOptions(false)))
    }
}
