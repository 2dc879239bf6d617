package app.bank.intro

import app.util2.PresenterView

/**
 * Callbacks the presenter uses to show the alert, loading state and messages.
 */
interface IntroAlertView : PresenterView {
    fun showIntroAlert(introAlert: IntegrationIntroAlert)
    fun openIntegration()
    fun close()
    fun showMessage(title: String, message: String)
    fun showDialog(title: String, message: String)
    fun showLoading()
    fun hideLoading()
}
