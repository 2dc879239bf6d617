/*
 * Offers all ImportPeriod values and keeps the chosen one, which is PRESENT until setPeriod is
 * called. On confirm it passes that period to the view; if no view is attached, displayPeriods and
 * confirm do nothing.
 */
package period

class PeriodPresenterImpl : BasePeriodPresenter() {

    private val periodOptions = ImportPeriod.values().toList()
    private var selectedPeriod: ImportPeriod = ImportPeriod.PRESENT

    override fun displayPeriods() {
        view?.showPeriods(periodOptions, selectedPeriod)
    }

    override fun setPeriod(period: ImportPeriod) {
        selectedPeriod = period
    }

    override fun confirm() {
        view?.finishWithPeriod(selectedPeriod)
    }
}
