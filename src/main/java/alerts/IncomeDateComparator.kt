/*
 * Orders checkable incomes by income date, newest first.
 */
package alerts

import br.com.lanvato.models.CheckableReceita

// Newest income date first.
class IncomeDateComparator : Comparator<CheckableReceita> {
    /**
     * Swapping o1 and o2 turns ascending comparison into descending.
     */
    override fun compare(o1: CheckableReceita, o2: CheckableReceita) =
            compareValues(o2.receita.dataReceita,
                    o1.receita.dataReceita)
}
