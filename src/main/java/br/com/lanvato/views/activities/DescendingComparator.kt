/*
 * Sorts step items with completed ones first, because the arguments are swapped so true precedes
 * false.
 */
package br.com.lanvato.views.activities

import finance.StepItem
import java.util.Comparator

class DescendingComparator : Comparator<StepItem> {
    override fun compare(o1: StepItem, o2: StepItem): Int =
        compareValues(o2.isCompleted, o1.isCompleted)
}
