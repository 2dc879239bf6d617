package app.rateus2

import app.feedback.RateUs
import feedback.Rating
import app.ui2.BasePresenter

/**
 * Receives user actions from the rating sheet and chooses its mode.
 */
internal abstract class FeedbackPresenter : BasePresenter<RateUsView>() {
    abstract fun submitFeedback(mode: Rating, request: RateUs)
    abstract fun dismissFlow()
    abstract fun applyMode(mode: Rating)
}
