/*
 * Keeps a view up to date with one goal stored in a Firebase Realtime Database reference. loadGoal
 * moves the value listener to the new reference, and attach and detach add or remove it around the
 * view's lifetime. On each change the snapshot becomes a Goal tagged with the stored id. Its
 * inserts are then fetched, and the goal goes to the view with a synthetic starting insert in
 * front.
 */
package goals.presenter

import app.state.ErrorLogger
import br.com.lanvato.goals.data.Goal
import br.com.lanvato.goals.data.GoalInsert
import br.com.lanvato.goals.data.GoalRepository
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener

class GoalPresenterImpl(
    private val database: GoalRepository
) : GoalPresenter {

    override fun attach(view: GoalView) {
        this.view = view
        // Listens again on whatever reference loadGoal last set, if any.
        goalReference?.addValueEventListener(listener)
    }

    override fun detach() {
        goalReference?.removeEventListener(listener)
        view = null
    }

    fun loadInserts(goal: Goal) {
        database.listGoalsInserts(goal.id) { inserts: MutableList<GoalInsert> ->
            // The amount already saved is shown as the first insert of the goal
            val start = GoalInsert().apply {
                goalId = "start"
                created_at = goal.created_at
                value = goal.already_saved.toDouble()
            }

            // Index 0 puts the starting amount first. With already_saved 100 and fetched inserts
            // [50], the goal shows [100, 50].
            inserts.add(0, start)
            goal.inserts = inserts
            view?.showGoal(goal)
        }
    }

    override fun loadGoal(id: String) {
        goalId = id
        // Stops updates from the previous goal before switching references.
        goalReference?.removeEventListener(listener)
        goalReference = database.getGoalByIdWithoutListener(id).also {
            it?.addValueEventListener(listener)
        }
    }

    private val listener = object : ValueEventListener {

        override fun onCancelled(databaseError: DatabaseError) {
            view?.showError()
        }

        override fun onDataChange(dataSnapshot: DataSnapshot) {
            try {
                // A snapshot with no value ends quietly, without updating the view.
                val goal: Goal = dataSnapshot.getValue(Goal::class.java) ?: return
                goal.id = goalId ?: return
                loadInserts(goal)
            } catch (e: Exception) {
                // Mapping or loading failures are logged and surfaced as an error.
                ErrorLogger.logError(e)
                view?.showError()
            }
        }
    }

    private var goalReference: DatabaseReference? = null
    private var view: GoalView? = null
    private var goalId: String? = null
}
