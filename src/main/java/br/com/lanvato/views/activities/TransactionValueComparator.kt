package br.com.lanvato.views.activities

import app.model.Transaction2

class TransactionValueComparator<T> : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int {
        // Sorts ascending by value; any argument that is not a Transaction2 throws
        // ClassCastException.
        return compareValues((o1 as Transaction2).value, (o2 as Transaction2).value)
    }
}
