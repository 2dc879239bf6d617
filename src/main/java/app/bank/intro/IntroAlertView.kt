package app.bank.intro

import app.util2.PresenterView

/**
 * Callbacks the presenter uses to show the alert, open the integration screens and log messages.
 */
interface IntroAlertView : PresenterView {
    fun showIntroAlert(introAlert: IntegrationIntroAlert)
    fun openIntegration()
    fun close()
    fun showMessage(title: String, message: String)
    fun showDialog(title: String, message: String)
    fun openIntegrator()
    fun openIntegrationManager()
}
