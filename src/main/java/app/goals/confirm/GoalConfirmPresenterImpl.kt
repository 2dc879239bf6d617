/*
 * Runs a goal's delete or archive against the cloud store, then dismisses the dialog and notifies
 * the attached view. Archiving chains two store calls: it saves the goal, then increments the
 * goals count. The view is nullable, so callbacks that arrive after detachView skip it.
 */
package app.goals.confirm

import androidx.appcompat.app.AlertDialog
import app.backup.UserCloudStore
import br.com.lanvato.goals.data.Goal

class GoalConfirmPresenterImpl(
    private val database: UserCloudStore
) : GoalConfirmPresenter {

    private var view: GoalConfirmView? = null

    private fun onDeleteConfirmed(dialog: AlertDialog, any: Any?) {
        dialog.dismiss()
        view?.onGoalRemoved()
    }

    private fun onArchiveConfirmed(dialog: AlertDialog, any: Any?) {
        database.incrementGoalsCount { onArchiveUpdated(dialog, it) }
    }

    /**
     * The callback's argument is not checked.
     */
    private fun onArchiveUpdated(dialog: AlertDialog, any: Any?) {
        view?.onGoalRemoved()
        dialog.dismiss()
    }

    override fun deleteGoal(dialog: AlertDialog, goal: Goal) {
        try {
            database.deleteGoal(goal) { onDeleteConfirmed(dialog, it) }
        } catch (e: Exception) {
            dialog.dismiss()
            view?.onGoalRemoved()
            e.printStackTrace()
        }
    }

    override fun archiveGoal(dialog: AlertDialog, goal: Goal) {
        try {
            database.saveGoal(goal) { onArchiveConfirmed(dialog, it) }
        } catch (e: Exception) {
            dialog.dismiss()
            e.printStackTrace()
        }
    }

    override fun detachView() {
        this.view = null
    }

    override fun attachView(view: GoalConfirmView) {
        this.view = view
    }
}
