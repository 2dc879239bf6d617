/*
 * Callbacks for showing a loaded goal or a load failure.
 */
package goals.presenter

import app.ui2.MvpView
import br.com.lanvato.goals.data.Goal

interface GoalView : MvpView {

    fun showGoal(goal: Goal)

    fun showError()
}
