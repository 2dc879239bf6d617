/*
 * Orders checkable expenses for reminder lists by expense date, newest first.
 */
package alerts

import br.com.lanvato.models.CheckableExpense

// Newest expense date first.
class ExpenseReminderDateComparator : Comparator<CheckableExpense> {
    /**
     * The arguments are swapped, so later dates compare as smaller.
     */
    override fun compare(o1: CheckableExpense, o2: CheckableExpense) =
            compareValues(o2.despesa.dataDaDespesa,
                    o1.despesa.dataDaDespesa)
}
