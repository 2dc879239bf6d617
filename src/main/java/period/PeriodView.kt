/*
 * View side of the period screen: it renders the options and finishes with the chosen period.
 */
package period

import app.util2.PresenterView

interface PeriodView : PresenterView {
    fun showPeriods(periods: List<ImportPeriod>, selected: ImportPeriod)
    fun finishWithPeriod(period: ImportPeriod)
}
