/*
 * Orders transactions by date, newest first.
 */
package alerts

import br.com.lanvato.dto.Transaction

// Newest date first.
class TransactionDateComparator : Comparator<Transaction> {
    /**
     * Passing o2 before o1 makes later dates sort ahead.
     */
    override fun compare(o1: Transaction, o2: Transaction) = compareValues(o2.date, o1.date)
}
