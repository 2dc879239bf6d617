/*
 * Presenter contract for RateUsView: attach passes it to setView, and the fragment calls
 * applyMode, submitFeedback and dismissFlow.
 */
package app.rateus2

import app.feedback.RateUs
import feedback.Rating
import app.ui2.BasePresenter

abstract class FeedbackPresenter : BasePresenter<RateUsView>() {
    override fun attach(view: RateUsView) = setView(view)
    abstract fun submitFeedback(mode: Rating, request: RateUs)
    abstract fun dismissFlow()
    abstract fun applyMode(mode: Rating)
}
