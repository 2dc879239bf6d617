package app.util2

import android.content.Context
import br.com.galdator.controller.R

object FilterLabels {
    /**
     * English fallbacks stay in place until loadLabels replaces them with localized resource
     * strings.
     */
    var allLabel: String = "All"
        private set

    var outstandingLabel: String = "Outstanding"
        private set

    var confirmedLabel: String = "Confirmed"
        private set

    @JvmStatic
    fun loadLabels(context: Context) {
        allLabel = context.getString(R.string.todos)
        outstandingLabel = context.getString(R.string.pendentes)
        confirmedLabel = context.getString(R.string.efetuadas)
    }
}
