/*
 * Holds one invoice's dates and values; status is set after construction and drives the settled
 * checks.
 */
package invoice.model

import java.math.BigDecimal
import java.util.Calendar

data class Invoice(
    val dueDate: Calendar,
    val paymentDate: Calendar,
    val paidValue: BigDecimal,
    val totalValue: BigDecimal,
    var accountId: Int,
    val creditCardId: Int
) {
    var refundDate: Calendar? = null
    var status: InvoiceStatus? = null
    var flagged: Boolean? = null

    /**
     * A null status, OPEN, OVERDUE or any other status counts as not settled.
     */
    fun isSettled(): Boolean = isPaidPartial() || isPaidTotal()

    fun isPaidPartial(): Boolean = InvoiceStatus.PAID_PARTIAL == status

    fun isPaidTotal(): Boolean = InvoiceStatus.PAID_TOTAL == status

}
