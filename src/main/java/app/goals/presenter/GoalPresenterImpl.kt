/*
 * Watches one goal record through a database reference from the repository and pushes each change,
 * with its insert list, to the attached view. loadGoal moves one shared listener onto the new
 * goal's reference, and attach and detach add and remove that same listener. detach also clears
 * the view, so callbacks that arrive later are dropped by the null-safe calls. completeGoal stores
 * the remaining amount as an insert and then saves the goal as finished. addAmount stores a
 * user-entered amount and closes the dialog once it is written.
 */
package app.goals.presenter

import androidx.appcompat.app.AlertDialog
import app.state.ErrorLogger
import br.com.lanvato.goals.data.Goal
import br.com.lanvato.goals.data.GoalInsert
import br.com.lanvato.goals.data.GoalRepository
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import java.math.BigDecimal
import java.util.Calendar

class GoalPresenterImpl(private val database: GoalRepository) : GoalPresenter {

    private var goalReference: DatabaseReference? = null
    /**
     * The listener copies this onto each deserialized Goal and ignores changes while it is null.
     */
    private var goalId: String? = null
    private var view: GoalView? = null

    override fun loadGoal(id: String) {
        goalId = id
        // Removes the listener from the previous reference first, so switching goals doesn't leave
        // the old one still feeding this presenter.
        goalReference?.removeEventListener(valueListener)
        goalReference = database.getGoalByIdWithoutListener(id)
        goalReference?.addValueEventListener(valueListener)
    }

    override fun completeGoal(goal: Goal) {
        val insert = GoalInsert()
        insert.goalId = goal.id
        // Inserts only the shortfall so the goal reaches its target: value 1000 and already_saved
        // 400 give 600.
        insert.value = goal.value - goal.already_saved.toDouble()

        // Stops live updates before writing, so the goal save below doesn't trigger a reload; the
        // view is told through showInsertedGoal instead.
        goalReference?.removeEventListener(valueListener)

        // The goal is only rewritten after the insert is stored: status 2, already_saved equal to
        // value and the current time.
        database.addToGoal(insert) {
            goal.status = 2
            goal.already_saved = goal.value
            goal.date = Calendar.getInstance().timeInMillis

            database.insertGoal(goal) {
                view?.showInsertedGoal(goal)
            }
        }
    }

    override fun addAmount(goal: Goal, value: BigDecimal, dialog: AlertDialog) {
        val insert = GoalInsert()
        insert.goalId = goal.id
        insert.value = value.toDouble()

        database.addToGoal(insert) {
            dialog.dismiss()
        }
    }

    override fun detach() {
        goalReference?.removeEventListener(valueListener)
        view = null
    }

    override fun attach(view: GoalView) {
        this.view = view
        // Re-adds the listener to the reference from the last loadGoal; it does nothing before any
        // goal is loaded.
        goalReference?.addValueEventListener(valueListener)
    }

    /**
     * Puts the fetched inserts on the goal before showing it; results that arrive after detach go
     * nowhere because view is null.
     */
    fun loadInserts(goal: Goal) {
        database.listGoalsInserts(goal.id) {
            goal.inserts = it
            view?.showGoalInserts(goal)
        }
    }

    private val valueListener: ValueEventListener = object : ValueEventListener {
        override fun onDataChange(dataSnapshot: DataSnapshot) {
            try {
                // Returns without telling the view when the snapshot holds no data.
                val goal = dataSnapshot.getValue(Goal::class.java) ?: return
                goal.id = goalId ?: return
                loadInserts(goal)
            } catch (e: Exception) {
                ErrorLogger.reporter.logError(e)
                view?.showError()
            }

        }

        // Cancelled reads only show the error; unlike parse failures, they are not logged.
        override fun onCancelled(databaseError: DatabaseError) {
            view?.showError()
        }
    }
}
