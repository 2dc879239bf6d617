/*
 * Orders SMS transactions by date, newest first, because o2 is compared before o1.
 */
package alerts

import br.com.lanvato.models.SmsTransaction

// Newest date first.
class SmsDateComparator : Comparator<SmsTransaction> {
    override fun compare(o1: SmsTransaction, o2: SmsTransaction) = compareValues(o2.data, o1.data)
}
