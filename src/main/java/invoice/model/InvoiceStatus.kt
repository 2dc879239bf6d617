/*
 * Invoice states; Invoice.isSettled treats only PAID_TOTAL and PAID_PARTIAL as settled.
 */
package invoice.model

enum class InvoiceStatus {
    OPEN,
    CLOSED,
    PAID_TOTAL,
    PAID_PARTIAL,
    ZEROED,
    FUTURE_PARTIAL,
    OVERDUE;

    companion object
}
