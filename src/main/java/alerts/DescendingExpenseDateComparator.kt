/*
 * Orders checkable expenses by their expense date, newest first.
 */
package alerts

import br.com.lanvato.models.CheckableExpense

// Newest expense date first.
class DescendingExpenseDateComparator : Comparator<CheckableExpense> {
    /**
     * Passing o2 before o1 reverses the natural ascending order of dates.
     */
    override fun compare(o1: CheckableExpense, o2: CheckableExpense) =
            compareValues(o2.despesa.dataDaDespesa,
                    o1.despesa.dataDaDespesa)
}
