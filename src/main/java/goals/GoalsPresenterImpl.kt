/*
 * Goals presenter that just holds its view between attachView and detachView.
 */
package goals

class GoalsPresenterImpl : GoalsPresenter {

    private var view: GoalsView? = null

    override fun detachView() {
        view = null
    }

    override fun attachView(view: GoalsView) {
        this.view = view
    }
}
