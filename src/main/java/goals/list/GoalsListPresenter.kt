/*
 * Runs the goals list screen. Login fetches the user id off the main thread and passes it to
 * loadGoals, which reads the user's goals from the cloud store. The goals are then sorted by a
 * stored preference and handed to the attached view. Edits and deletes close their dialog and
 * refresh the view once the store calls back.
 */
package goals.list

import android.content.SharedPreferences
import androidx.appcompat.app.AlertDialog
import app.backup.UserCloudStore
import app.core.coroutines.CoroutineScopes
import app.extensions.logEvent
import app.user.UserManager
import br.com.lanvato.goals.data.Goal
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

public class GoalsListPresenter(
		private val userManager: UserManager,
		private val database: UserCloudStore,
		private val prefs: SharedPreferences,
		private val contextProvider: CoroutineScopes = CoroutineScopes()) : GoalsListPresenterBase() {

	/**
	 * The refresh and dismissal run only after both the save and the count-increment callbacks
	 * complete; if saveGoal throws directly, the dialog just closes without a refresh.
	 */
	override fun editGoal(dialog: AlertDialog, goal: Goal) {
		try {
			database.saveGoal(goal) {
				database.incrementGoalsCount {
					logEvent("OBJECTIVE_EDITED")
					view?.refreshGoals()
					dialog.dismiss()
				}
			}
		} catch (e: Exception) {
			dialog.dismiss()
			e.printStackTrace()
		}
	}

	override fun login() {
		view?.showLoading()
		launch(contextProvider.job) {
			// Any exception from the lookup becomes null, so a failed lookup shows the same
			// not-logged-in state as a missing user.
			val userId = withContext(contextProvider.io) {
				try {
					userManager.getUserId()
				} catch (e: Exception) {
					null
				}
			}
			if (userId == null) {
				view?.showNotLoggedIn()
				return@launch
			}
			loadGoals(userId)
		}
	}

	override fun deleteGoal(dialog: AlertDialog, goal: Goal) {
		database.deleteGoal(goal) {
			logEvent("OBJECTIVE_DELETED")
			dialog.dismiss()
			view?.refreshGoals()
		}
	}

	override fun loadGoals(userId: String) {
		database.loadGoals(userId) {
			// A null result from the store is dropped, and the view is left as it was.
			if (it == null) return@loadGoals
			showSortedGoals(it)
		}
	}

	override fun showSortedGoals(goals: List<Goal>) {
		// Sort order is the one the user picked, stored under "sort_goals"
		when (prefs.getInt("sort_goals", 0)) {
			// A missing preference defaults to 0, which sorts by name; a stored value outside 0–6
			// matches no branch, so showGoals is never called. For example, with 2, goals at 30
			// and 80 percent show 80 first.
			0 -> view?.showGoals(goals.sortedWith(NameComparator()))
			1 -> view?.showGoals(goals.sortedWith(PercentComparator()))
			2 -> view?.showGoals(goals.sortedWith(PercentDescComparator()))
			3 -> view?.showGoals(goals.sortedWith(ValueComparator()))
			4 -> view?.showGoals(goals.sortedWith(ValueDescComparator()))
			5 -> view?.showGoals(goals.sortedWith(DateComparator()))
			6 -> view?.showGoals(goals.sortedWith(DateDescComparator()))
		}

	}

	/**
	 * compareValues puts nulls before other values; the Desc variants swap their arguments, so
	 * nulls come last.
	 */
	class NameComparator : Comparator<Goal> {

		override fun compare(o1: Goal, o2: Goal): Int {
			return compareValues(o1.name, o2.name)
		}
	}

	class PercentComparator : Comparator<Goal> {

		override fun compare(o1: Goal, o2: Goal): Int {
			return compareValues(o1.percent, o2.percent)
		}
	}

	class ValueComparator : Comparator<Goal> {

		override fun compare(o1: Goal, o2: Goal): Int {
			return compareValues(o1.value, o2.value)
		}
	}

	class DateComparator : Comparator<Goal> {

		override fun compare(o1: Goal, o2: Goal): Int {
			return compareValues(o1.date, o2.date)
		}
	}

	class PercentDescComparator : Comparator<Goal> {

		override fun compare(o1: Goal, o2: Goal): Int {
			return compareValues(o2.percent, o1.percent)
		}
	}

	class ValueDescComparator : Comparator<Goal> {

		override fun compare(o1: Goal, o2: Goal): Int {
			return compareValues(o2.value, o1.value)
		}
	}

	class DateDescComparator : Comparator<Goal> {

		override fun compare(o1: Goal, o2: Goal): Int {
			return compareValues(o2.date, o1.date)
		}
	}
}
