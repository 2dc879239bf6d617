/*
 * Sorts receipts by day of month, latest first, by comparing the second receipt's day against the
 * first's, so undated receipts sort last.
 */
package app.receipts

import br.com.lanvato.dto.ReceiptDTO
import app.extensions.getDayOfMonth
import app.ui3.getDayOfMonth

// Orders by day of month, latest first
class IncomeDateComparator : Comparator<ReceiptDTO> {
    override fun compare(first: ReceiptDTO, second: ReceiptDTO): Int {
        val value = second.date?.getDayOfMonth()
        val compareTo = first.date?.getDayOfMonth()
        return compareValues(value, compareTo)
    }
}
