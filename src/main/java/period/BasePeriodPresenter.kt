/*
 * Presenter contract for the period screen: list the periods, record a choice and confirm it.
 */
package period

import app.util2.BasePresenter

abstract class BasePeriodPresenter : BasePresenter<PeriodView>() {
    abstract fun displayPeriods()
    abstract fun setPeriod(period: ImportPeriod)
    abstract fun confirm()
}
