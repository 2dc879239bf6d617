package br.com.lanvato.views.activities

import app.model.ReportRow

class TransactionValueComparator<T> : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int {
        // Sorts ascending by value; any argument that is not a ReportRow throws
        // ClassCastException.
        return compareValues((o1 as ReportRow).value, (o2 as ReportRow).value)
    }
}
