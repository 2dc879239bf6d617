/*
 * Contract for deleting or archiving a goal from an open confirm dialog, bound to a
 * GoalConfirmView.
 */
package app.goals.confirm

import androidx.appcompat.app.AlertDialog
import app.util2.Presenter
import br.com.lanvato.goals.data.Goal

interface GoalConfirmPresenter : Presenter<GoalConfirmView> {
    fun deleteGoal(dialog: AlertDialog, goal: Goal)
    fun archiveGoal(dialog: AlertDialog, goal: Goal)
}
