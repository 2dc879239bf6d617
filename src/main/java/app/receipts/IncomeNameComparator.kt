/*
 * Wraps another receipt comparator and breaks only its ties by name in ascending order, with null
 * names placed before any named receipt.
 */
package app.receipts

import br.com.lanvato.dto.ReceiptDTO

class IncomeNameComparator(
    private val comparator: Comparator<ReceiptDTO>
) : Comparator<ReceiptDTO> {
    override fun compare(first: ReceiptDTO, second: ReceiptDTO): Int {
        val comparator = this.comparator.compare(first, second)
        return if (comparator == 0) {
            compareValues(first.name, second.name)
        } else {
            comparator
        }
    }
}
