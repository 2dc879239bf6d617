/*
 * Callbacks the presenter invokes: loading, not-logged-in, refresh and sorted goal display.
 */
package goals.list

import app.util2.PresenterView
import br.com.lanvato.goals.data.Goal

public interface GoalsListView : PresenterView {
    public fun showLoading()
    public fun showNotLoggedIn()
    public fun refreshGoals()
    public fun showGoals(goals: List<Goal>)
}
