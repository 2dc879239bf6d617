package app.goals.presenter

import app.ui2.MvpView
import br.com.lanvato.goals.data.Goal

interface GoalView : MvpView {

    fun showInsertedGoal(goal: Goal)
    /**
     * Called once the goal's inserts list has been loaded into it.
     */
    fun showGoalInserts(goal: Goal)
    fun showError()
}
