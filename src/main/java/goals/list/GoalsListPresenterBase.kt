/*
 * Declares the goals list presenter operations, bound through BasePresenter to a GoalsListView;
 * GoalsListPresenter implements all five.
 */
package goals.list

import androidx.appcompat.app.AlertDialog
import app.util2.BasePresenter
import br.com.lanvato.goals.data.Goal

public abstract class GoalsListPresenterBase : BasePresenter<GoalsListView>() {
    public abstract fun editGoal(dialog: AlertDialog, goal: Goal)
    public abstract fun login()
    public abstract fun deleteGoal(dialog: AlertDialog, goal: Goal)
    public abstract fun showSortedGoals(goals: List<Goal>)
    public abstract fun loadGoals(userId: String)
}
