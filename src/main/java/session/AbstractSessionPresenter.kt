package session

import app.util2.BasePresenter

/**
 * This adds loading hooks to the SessionView presenter base.
 */
abstract class AbstractSessionPresenter : BasePresenter<SessionView>() {
    abstract fun showLoading()
    abstract fun hideLoading()
}
