/*
 * Builds a sync handler for one kind of entity, chosen by an enum value, and hands back a new
 * instance on each call. Two entry points cover this: one keyed by SyncingItem and one keyed by
 * SendingItem. Both map every kind of entity to the same handler class, so the syncing and sending
 * paths share one implementation per entity type. Every handler receives the caller's Context and
 * the same two dependencies. Those dependencies are pulled from Koin the first time any handler is
 * built and are then reused.
 */
package app.sync

import android.content.Context
import app.auth.AuthRepository
import app.model.SyncEntity
import app.network.api.SyncApi
import org.koin.core.KoinComponent

/**
 * A singleton object, so the two lazily resolved dependencies below are shared by every handler
 * the factory creates for the life of the process. It implements KoinComponent so that getKoin()
 * is available for resolving them.
 */
object SyncEntityFactory : KoinComponent {
    /**
     * Looked up from the Koin container only on first access, not when the object loads. A Koin
     * module must therefore provide SyncApi before the first handler is created.
     * LazyThreadSafetyMode.NONE means the initializer runs without any locking.
     */
    private val repository: SyncApi by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<SyncApi>() }
    /**
     * Resolved the same way as the SyncApi above. It is passed to every handler as the third
     * constructor argument.
     */
    private val manager: AuthRepository by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<AuthRepository>() }

    /**
     * JvmStatic lets Java callers write SyncEntityFactory.createHandler(...) directly, without
     * going through INSTANCE.
     */
    @JvmStatic
    fun createHandler(entity: SyncingItem, context: Context): EntitySync<out SyncEntity> {
        // The when has no else branch but is returned as an expression, so it must be exhaustive.
        // Adding a SyncingItem constant without a matching branch stops compilation instead of
        // failing at runtime. The declared return type, EntitySync<out SyncEntity>, lets each
        // branch return a handler for a different entity subtype.
        return when(entity) {
            SyncingItem.CREDIT_CARD -> CreditCardSync(context, repository, manager)
            SyncingItem.ACCOUNT -> AccountSync(context, repository, manager)
            SyncingItem.EXPENSE_CATEGORY -> ExpenseCategorySync(context, repository, manager)
            SyncingItem.INCOME_CATEGORY -> IncomeCategorySync(context, repository, manager)
            SyncingItem.ASSOCIATED_CATEGORIES_AUTOMATIC_ACCOUNT -> AssociatedCategoriesAutomaticAccountSync(context, repository, manager)
            SyncingItem.BUGDET -> BudgetSync(context, repository, manager)
            SyncingItem.DEFAULT_BUGDET -> DefaultBudgetSync(context, repository, manager)
            SyncingItem.TOTAL_BUDGET -> TotalBudgetSync(context, repository, manager)
            SyncingItem.RECURRING_CARD_EXPENSE -> RecurringCardExpenseSync(context, repository, manager)
            SyncingItem.RECURRING_EXPENSE -> RecurringExpenseSync(context, repository, manager)
            SyncingItem.RECURRING_INCOME -> RecurringIncomeSync(context, repository, manager)
            // The only branch where the handler name does not follow the enum name:
            // RECURRING_TRANSFER yields a FixedTransferSync.
            SyncingItem.RECURRING_TRANSFER -> FixedTransferSync(context, repository, manager)
            SyncingItem.ASSOCIATED_CATEGORIES_AUTOMATIC_CARD -> AssociatedCategoriesCardSync(context, repository, manager)
            SyncingItem.CARD_EXPENSE -> CardExpenseSync(context, repository, manager)
            SyncingItem.CARD_EXPENSE_REPEAT_CONTROL -> CardExpenseRepeatControlSync(context, repository, manager)
            SyncingItem.EXPENSE -> ExpenseSync(context, repository, manager)
            SyncingItem.EXPENSE_REPEAT_CONTROL -> ExpenseRepeatControlSync(context, repository, manager)
            SyncingItem.INCOME -> IncomeSync(context, repository, manager)
            SyncingItem.INCOME_REPEAT_CONTROL -> IncomeRepeatControlSync(context, repository, manager)
            SyncingItem.INVOICE -> InvoiceSync(context, repository, manager)
            SyncingItem.CUSTOM_BUDGET -> CustomBudgetSync(context, repository, manager)
            SyncingItem.TAG -> TagSync(context, repository, manager)
            SyncingItem.TRANSACTION_TAG -> TransactionTagSync(context, repository, manager)
            SyncingItem.TRANSFER -> TransferSync(context, repository, manager)
            SyncingItem.CUSTOM_BUDGET_EXPENSE_CATEGORY -> CustomBudgetExpenseCategorySync(context, repository, manager)
        }
    }

    /**
     * Also JvmStatic, for the same Java access. It mirrors createHandler, but takes SendingItem
     * values.
     */
    @JvmStatic
    fun createSendHandler(entityForSend: SendingItem, context: Context) : EntitySync<out SyncEntity> {
        // Exhaustive over SendingItem for the same reason as createHandler. Each branch builds the
        // same handler class as the matching SyncingItem branch; for example,
        // SendingItem.RECURRING_TRANSFER also yields a FixedTransferSync. A change to one mapping
        // therefore usually belongs in both methods.
        return when(entityForSend) {
            SendingItem.ACCOUNT -> AccountSync(context, repository, manager)
            SendingItem.CREDIT_CARD -> CreditCardSync(context, repository, manager)
            SendingItem.TRANSFER -> TransferSync(context, repository, manager)
            SendingItem.RECURRING_TRANSFER -> FixedTransferSync(context, repository, manager)
            SendingItem.EXPENSE_CATEGORY -> ExpenseCategorySync(context, repository, manager)
            SendingItem.INCOME_CATEGORY -> IncomeCategorySync(context, repository, manager)
            SendingItem.ASSOCIATED_CATEGORIES_AUTOMATIC_ACCOUNT -> AssociatedCategoriesAutomaticAccountSync(context, repository, manager)
            SendingItem.ASSOCIATED_CATEGORIES_AUTOMATIC_CARD -> AssociatedCategoriesCardSync(context, repository, manager)
            SendingItem.BUDGET -> BudgetSync(context, repository, manager)
            SendingItem.DEFAULT_BUDGET -> DefaultBudgetSync(context, repository, manager)
            SendingItem.TOTAL_BUDGET -> TotalBudgetSync(context, repository, manager)
            SendingItem.RECURRING_CARD_EXPENSE -> RecurringCardExpenseSync(context, repository, manager)
            SendingItem.RECURRING_EXPENSE -> RecurringExpenseSync(context, repository, manager)
            SendingItem.RECURRING_INCOME -> RecurringIncomeSync(context, repository, manager)
            SendingItem.CARD_EXPENSE -> CardExpenseSync(context, repository, manager)
            SendingItem.EXPENSE -> ExpenseSync(context, repository, manager)
            SendingItem.INCOME -> IncomeSync(context, repository, manager)
            SendingItem.INVOICE -> InvoiceSync(context,repository, manager)
            SendingItem.TAG -> TagSync(context, repository, manager)
            SendingItem.TRANSACTION_TAG -> TransactionTagSync(context, repository, manager)
            SendingItem.CARD_EXPENSE_REPEAT_CONTROL -> CardExpenseRepeatControlSync(context, repository, manager)
            SendingItem.EXPENSE_REPEAT_CONTROL -> ExpenseRepeatControlSync(context, repository, manager)
            SendingItem.INCOME_REPEAT_CONTROL -> IncomeRepeatControlSync(context, repository, manager)
            SendingItem.CUSTOM_BUDGET -> CustomBudgetSync(context, repository, manager)
            SendingItem.CUSTOM_BUDGET_EXPENSE_CATEGORY -> CustomBudgetExpenseCategorySync(context, repository, manager)
        }
    }

}
