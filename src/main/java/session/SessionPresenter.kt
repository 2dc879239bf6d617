/*
 * Loads a FAQ session and fills the attached view with it. Attaching a view through setView starts
 * the load, with this presenter as the callback. onLoaded then shows the title, tutorial and
 * questions, while onError only reports the exception to Crashlytics.
 */
package session

import com.google.firebase.crashlytics.FirebaseCrashlytics
import faq.FaqRepository
import faq2.FaqSession
import java.util.Locale

class SessionPresenter(
    private val session: String,
    private val locale: Locale,
    private val service: FaqRepository,
    private val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
) : AbstractSessionPresenter(), FaqRepository.FaqCallback {

    override fun setView(view: SessionView) {
        super.setView(view)
        var language = locale.language ?: "en"
        // Languages other than en, pt and es fall back to en, so a fr locale loads the en session.
        if (listOf("en", "pt", "es").contains(language)) {
            service.loadFaq(session, language, this)
        } else {
            service.loadFaq(session, "en", this)
        }
    }

    override fun onLoaded(session: FaqSession) {
        this.view?.showTitle(session.title, session.description)
        val tutorial = session.tutorial
        if (tutorial != null && tutorial.isNotEmpty()) {
            this.view?.showTutorial(tutorial)
        } else {
            this.view?.hideTutorial()
        }
        // Null questions are shown as an empty list.
        this.view?.showQuestions(session.questions ?: arrayListOf())
    }

    override fun onError(e: Exception) {
        this.crashlytics.recordException(e)
    }

    override fun showLoading() {
        this.view?.showLoadingView()
    }

    override fun hideLoading() {
        this.view?.hideLoadingView()
    }
}
