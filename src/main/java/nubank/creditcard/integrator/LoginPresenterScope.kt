/*
 * View contract the login presenter drives, joining LoginView navigation with PresenterView and
 * adding lifecycle hooks, retry, progress, empty-state and dialog calls.
 */
package nubank.creditcard.integrator

import app.util2.PresenterView

interface LoginPresenterScope:
        LoginView,
        PresenterView {
    fun onResume2()
    fun showRetry()

    fun finishLogin()
    fun showStartIntegrationDialog()

    fun onCreate2()
    fun onDestroy2()
    fun showProgress(integer: Int)
    fun showEmptyState()
    fun dismissDialog()
}
