/*
 * View callback fired after a goal is deleted or archived.
 */
package app.goals.confirm

import app.util2.BaseView

interface GoalConfirmView : BaseView {
    fun onGoalRemoved()
}
