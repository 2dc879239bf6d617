/*
 * Orders checkable incomes for reminder lists by income date, newest first.
 */
package alerts

import br.com.lanvato.models.CheckableReceita

// Newest income date first.
class IncomeReminderDateComparator : Comparator<CheckableReceita> {
    /**
     * The arguments are swapped, so later dates compare as smaller.
     */
    override fun compare(o1: CheckableReceita, o2: CheckableReceita) =
            compareValues(o2.receita.dataReceita,
                    o1.receita.dataReceita)
}
