/*
 * Presents monthly performance cards for a selected month and year, loading them from a
 * PerformanceRepository inside a coroutine and pushing them to the view. The navigation methods
 * and setSelectedDate update month and year, show them, then call fetchCard. fetchCard and
 * fetchOnboardingCard share cardJob, so starting either cancels the load in progress, and onDetach
 * cancels both jobs.
 */
package performance

import app.repository2.PerformanceRepository
import app.result.Result
import app.ui3.month
import app.ui3.year
import app.ui3.isBeforeDate
import app.ui3.isNotAfter
import app.ui3.previousMonth
import app.ui3.today
import br.com.lanvato.data.model.myPerformance.MonthlyBalance
import br.com.lanvato.data.model.myPerformance.MonthlySaving
import br.com.lanvato.data.model.myPerformance.MyPerformanceCategory
import br.com.lanvato.data.model.myPerformance.MyPerformanceCategoryList
import br.com.lanvato.data.model.myPerformance.PerformanceItem
import br.com.lanvato.data.model.myPerformance.StatusItem
import java.util.Calendar
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PerformancePresenter(
	private val myPerformanceRepository: PerformanceRepository
) : PerformancePresenterContract() {

	private var cardJob: Job? = null
	private var onboardingJob: Job? = null
	/**
	 * Kept zero-based (0..11), matching Calendar.set and the wrap in nextMonth; the repository
	 * receives month + 1.
	 */
	private var month: Int = today().previousMonth().month
	private var year: Int = today().previousMonth().year
	/**
	 * Holds the earliest month with data; fetchCard resets it to 1 January 2021 on every call.
	 */
	private var calendar = Calendar.getInstance()

	override fun setSelectedDate(calendar: Calendar) = with(calendar) {
		this@PerformancePresenter.month = this.month
		this@PerformancePresenter.year = this.year

		view?.showMonthYear(month, year)
		fetchCard()
	}

	override fun onDetach() {
		onboardingJob?.cancel()
		cardJob?.cancel()
		super.onDetach()
	}

	override fun fetchCard() {
		// Cancelling first keeps a slower, older load from overwriting the cards of the newly
		// selected month.
		cardJob?.cancel()
		cardJob = launch {
			view?.showLoading()

			val list = mutableListOf<PerformanceItem>()

			calendar.set(2021, 0, 1)
			val selectedDate = Calendar.getInstance()
			selectedDate.set(year, month, 1)

			// Cards are only loaded for months between the start date and today
			when {
				// A month before January 2021 gets a single StatusItem(1) card and no requests.
				selectedDate.isBeforeDate(calendar) -> list.add(StatusItem(1))
				// When today is not after the first day of the selected month, nothing is
				// requested and the fallback below yields StatusItem(0).
				today().isNotAfter(selectedDate) -> { }
				else -> {
					// The four requests run one after another, and each card is added only when
					// its Result is Success with a non-null, non-zero status.
					val monthlySaving = myPerformanceRepository.getMonthlySaving(month + 1, year)
					val monthlyBalance = myPerformanceRepository.getMonthlyBalance(month + 1, year)
					val mostUsed = myPerformanceRepository.getMostUsedCategory(month + 1, year)
					val usedCategories = myPerformanceRepository.getMostUsedCategories(month + 1, year)

					if (monthlySaving is Result.Success) {
						val saving = monthlySaving.data
						if (saving == null || saving.status == 0) {
							list.add(StatusItem(saving?.status ?: 0))
						} else {
							list.add(saving)
						}
					}

					if (monthlyBalance is Result.Success) {
						val balance = monthlyBalance.data
						if (balance == null || balance.status == 0) {
							// Later empty cards add a StatusItem only while the list is still
							// empty, so at most one appears; e.g. saving status 0 and balance
							// status 2 give [StatusItem(0), balance].
							if (list.isEmpty()) {
								list.add(StatusItem(balance?.status ?: 0))
							}
						} else {
							list.add(balance)
						}
					}

					if (mostUsed is Result.Success) {
						val mostUsedCategory = mostUsed.data
						if (mostUsedCategory == null || mostUsedCategory.status == 0) {
							if (list.isEmpty()) {
								list.add(StatusItem(mostUsedCategory?.status ?: 0))
							}
						} else {
							list.add(mostUsedCategory)
						}
					}

					if (usedCategories is Result.Success) {
						val used = usedCategories.data
						// The category list counts as empty when it is missing, has no entries, or
						// its first entry has status 0; the !! runs only after isNullOrEmpty is
						// false.
						if (used == null || used.list.isNullOrEmpty() || used.list!!.first().status == 0) {
							if (list.isEmpty()) {
								list.add(StatusItem(used?.list?.firstOrNull()?.status ?: 0))
							}
						} else {
							list.add(used)
						}
					}
				}
			}

			// Ensures the view never gets an empty list, e.g. when every request failed.
			if (list.isEmpty()) { list.add(StatusItem(0)) }

			view?.showCards(list)
		}
	}

	/**
	 * Builds fixed sample cards, all with status 1, and runs them through the same filtering as
	 * fetchCard, so all four are shown.
	 */
	override fun fetchOnboardingCard() {
		cardJob?.cancel()
		cardJob = launch {
			view?.showLoading()

			// Sample cards for onboarding
			val monthlySaving = MonthlySaving(50.0, 5.0, 1)
			val monthlyBalance = MonthlyBalance(500.0, 30.0, 5.0, 1)
			val mostUsedCategory = MyPerformanceCategory("Alimentação", null, null, null, status = 1, revenuePercentage = 50.0, averageSpend = 30.0)
			val usedCategories = MyPerformanceCategoryList(
				list = listOf(
					MyPerformanceCategory("Lazer", null, null, null, status = 1, revenuePercentage = 30.0, averageSpend = 30.0),
					MyPerformanceCategory("Saúde", null, null, null, status = 1, revenuePercentage = 10.0, averageSpend = 10.0),
					MyPerformanceCategory("Educação", null, null, null, status = 1,revenuePercentage = 5.0, averageSpend = 5.0))
			)

			val list = mutableListOf<PerformanceItem>()

			if (monthlySaving.status == 0) {
				list.add(StatusItem(monthlySaving.status ?: 0))
			} else {
				list.add(monthlySaving)
			}

			if (monthlyBalance.status == 0) {
				if (list.isEmpty()) {
					list.add(StatusItem(monthlyBalance.status ?: 0))
				}
			} else {
				list.add(monthlyBalance)
			}

			if (mostUsedCategory.status == 0) {
				if (list.isEmpty()) {
					list.add(StatusItem(mostUsedCategory.status ?: 0))
				}
			} else {
				list.add(mostUsedCategory)
			}

			if (usedCategories.list.isNullOrEmpty() || usedCategories.list!!.first().status == 0) {
				if (list.isEmpty()) {
					list.add(StatusItem(usedCategories.list?.firstOrNull()?.status ?: 0))
				}
			} else {
				list.add(usedCategories)
			}

			if (list.isEmpty()) { list.add(StatusItem(0)) }

			view?.showCards(list)
		}
	}

	override fun nextMonth() {
		// Wraps December (11) to January (0) and increments the year; previousMonth mirrors this.
		if (month < 11) {
			month++
		} else {
			month = 0
			year++
		}

		view?.showMonthYear(month, year)
		fetchCard()
	}

	override fun previousMonth() {
		if (month > 0) {
			month--
		} else {
			month = 11
			year--
		}

		view?.showMonthYear(month, year)
		fetchCard()
	}

	/**
	 * Only highlights the current selection; nothing is fetched.
	 */
	override fun showCurrentMonth() {
		view?.highlightMonth(month, year)
	}
}
