/*
 * Presenter contract adding retry, open and question-loading actions for the help center view.
 */
package app.helpcenter

import app.util2.BasePresenter

abstract class BaseHelpCenterPresenter : BasePresenter<HelpCenterView>() {
    abstract fun onRetry()
    abstract fun onOpenHelpCenter()
    abstract fun loadQuestions()
}
