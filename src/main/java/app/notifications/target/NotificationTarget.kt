package app.notifications.target

import br.com.lanvato.models.CheckableExpense
import br.com.lanvato.models.CheckableReceita
import br.com.lanvato.models.ConfirmationForm
import br.com.lanvato.models.InvoiceItem
import br.com.lanvato.models.PendingTransaction
import br.com.lanvato.models.SmsTransaction

/**
 * One case per notification kind. Income and IncomeReminder share a payload type, as do Expense
 * and ExpenseReminder, so only the subclass tells them apart.
 */
sealed class NotificationTarget {
    data class TransfersPending(val form: PendingTransaction) : NotificationTarget()
    data class SMS(val sms: SmsTransaction) : NotificationTarget()
    data class IncomeReminder(val income: CheckableReceita) : NotificationTarget()
    data class ExpenseReminder(val expense: CheckableExpense) : NotificationTarget()
    data class Invoice(val invoice: InvoiceItem) : NotificationTarget()
    data class Confirmation(val form: ConfirmationForm) : NotificationTarget()
    data class Income(val income: CheckableReceita) : NotificationTarget()
    data class Expense(val expense: CheckableExpense) : NotificationTarget()

    /**
     * Empty companion lets extension functions be declared on NotificationTarget.Companion.
     */
    companion object;
}
