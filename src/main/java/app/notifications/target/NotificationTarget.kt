/*
 * Closed set of notification destinations, each data class wrapping exactly one model object, so a
 * when over NotificationTarget can be exhaustive without an else branch.
 */
package app.notifications.target

import br.com.lanvato.models.CheckableExpense
import br.com.lanvato.models.CheckableReceita
import br.com.lanvato.models.ConfirmationForm
import br.com.lanvato.models.InvoiceItem
import br.com.lanvato.models.PendingTransaction
import br.com.lanvato.models.SmsTransaction

sealed class NotificationTarget {
    data class TransfersPendingTarget(val form: PendingTransaction) : NotificationTarget()
    data class SmsTarget(val sms: SmsTransaction) : NotificationTarget()
    /**
     * Same payload type as IncomeTarget; only the subclass distinguishes a reminder.
     */
    data class IncomeReminderTarget(val income: CheckableReceita) : NotificationTarget()
    data class ExpenseReminderTarget(val expense: CheckableExpense) : NotificationTarget()
    data class InvoiceTarget(val invoice: InvoiceItem) : NotificationTarget()
    data class ConfirmationTarget(val form: ConfirmationForm) : NotificationTarget()
    data class IncomeTarget(val income: CheckableReceita) : NotificationTarget()
    data class ExpenseTarget(val expense: CheckableExpense) : NotificationTarget()

    /**
     * Empty companion lets extensions be declared on NotificationTarget.Companion.
     */
    companion object;
}
