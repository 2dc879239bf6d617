/*
 * Holds the attached view between attachView and detachView and has no other behavior.
 */
package app.goals.achieved

class AchievedGoalsPresenterImpl : AchievedGoalsPresenter {

    private var view: AchievedGoalsView? = null

    override fun detachView() {
        view = null
    }

    override fun attachView(view: AchievedGoalsView) {
        this.view = view
    }
}
