/*
 * Contract for a presenter that loads one goal by its id.
 */
package goals.presenter

import app.ui2.Presenter

interface GoalPresenter : Presenter<GoalView> {

    fun loadGoal(id: String)
}
