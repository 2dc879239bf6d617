package performance

import app.util2.BasePresenter
import java.util.Calendar

/**
 * The my-performance screen's presenter, as MyPerformanceActivity drives it: the cards of the
 * selected month, the onboarding card and the month navigation. onDetach runs when the view
 * detaches.
 */
abstract class PerformancePresenterContract : BasePresenter<PerformanceView>() {
    abstract fun setSelectedDate(calendar: Calendar)
    abstract fun fetchCard()
    abstract fun fetchOnboardingCard()
    abstract fun nextMonth()
    abstract fun previousMonth()
    abstract fun showCurrentMonth()

    open fun onDetach() {
    }

    override fun detachView() {
        onDetach()
        super.detachView()
    }
}
