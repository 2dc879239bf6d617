/*
 * Filter labels kept as mutable static fields with English defaults; loadLabels replaces them with
 * localized strings, and readers see the defaults until it runs.
 */
package app.util2

import android.content.Context
import br.com.galdator.controller.R

object FilterLabels {
    @JvmField
    var allLabel: String = "All"

    @JvmField
    var outstandingLabel: String = "Outstanding"

    @JvmField
    var confirmedLabel: String = "Confirmed"

    @JvmStatic
    fun loadLabels(context: Context) {
        allLabel = context.getString(R.string.todos)
        outstandingLabel = context.getString(R.string.pendentes)
        confirmedLabel = context.getString(R.string.efetuadas)
    }
}
