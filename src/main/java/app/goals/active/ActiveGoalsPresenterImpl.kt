/*
 * Only holds a nullable view reference between attachView and detachView.
 */
package app.goals.active

class ActiveGoalsPresenterImpl : ActiveGoalsPresenter {
    private var view: ActiveGoalsView? = null

    override fun attachView(view: ActiveGoalsView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }
}
