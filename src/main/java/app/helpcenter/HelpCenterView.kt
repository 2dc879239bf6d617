/*
 * Screen contract for the help center. The presenter pushes info texts, colors, an image reference
 * and the FAQ questions into it, and asks it to open links. Its text and color arguments are
 * nullable.
 */
package app.helpcenter

import app.util2.PresenterView
import faq2.FaqQuestion

interface HelpCenterView : PresenterView {
    fun showErrorMessage()
    fun showLoading()
    fun showQuestions(questions: List<FaqQuestion>)
    fun showAppInfo(
        title: String?, 
        description: String?,
        howItWorksTitle: String?,
        howItWorksDescription: String?,
        joinTitle: String?,
        joinDescription: String?,
        joinButtonTitle: String?
    )

    fun openUrl(url: String)
    /**
     * Receives the button color, button text color and join button title color strings, in that
     * order.
     */
    fun showVersionInfo(
        primaryColor: String?,
        textColor: String?,
        titleColor: String?
    )

    fun showTitle(title: String?)
}
