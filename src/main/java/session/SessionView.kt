/*
 * Screen contract that SessionPresenter drives to show a FAQ session's title, tutorial link,
 * questions and loading state.
 */
package session

import app.util2.PresenterView
import faq2.FaqQuestion

interface SessionView : PresenterView {
    fun hideTutorial()
    fun showLoadingView()
    fun showQuestions(questions: List<FaqQuestion>)
    fun showTitle(title: String?, subtitle: String?)
    fun showTutorial(link: String)
    fun hideLoadingView()
}
