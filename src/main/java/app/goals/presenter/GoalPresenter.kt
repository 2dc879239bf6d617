/*
 * Contract for a single-goal presenter: load a goal by id, complete it, or add an amount through a
 * dialog.
 */
package app.goals.presenter

import androidx.appcompat.app.AlertDialog
import app.ui2.Presenter
import br.com.lanvato.goals.data.Goal
import java.math.BigDecimal

interface GoalPresenter : Presenter<GoalView> {

    fun loadGoal(id: String)
    fun completeGoal(goal: Goal)
    fun addAmount(goal: Goal, value: BigDecimal, dialog: AlertDialog)
}
