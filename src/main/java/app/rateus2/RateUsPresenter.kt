/*
 * Decides what a rate-us screen shows next from the chosen mode and rating, using RateUsManager
 * for thresholds, flags and texts and RateRemote to store written feedback. A view calls applyMode
 * to draw the first screen, then submitFeedback for each answer. submitFeedback either opens the
 * store review, asks for a rating, or saves feedback. Otherwise it works inside a coroutine,
 * sending low ratings to the feedback form or a thanks message and higher ones to the recommend
 * options or the store review.
 */
package app.rateus2

import app.feedback.RateUs
import feedback.Rating
import app.rateus.RateRemote
import app.rateus.RateUsManager
import app.extensions.logEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RateUsPresenter(
    private val manager: RateUsManager,
    private val service: RateRemote
): FeedbackPresenter() {

    override fun submitFeedback(mode: Rating, rateUs: RateUs) {
        // RECOMMEND is checked before the rating, so it opens the store review even when rate is
        // null.
        if (mode == Rating.RECOMMEND) {
            logEvent("RATE_CTA_CLICKED")
            requestStoreReview()
            return
        }

        // A null rate counts as 0 and is rejected below. For example, LIKE with a null rate only
        // calls showNoRating and logs nothing.
        val rate = rateUs.rate ?: 0
        if (rate <= 0){
            view?.showNoRating()
            return
        }

        // FEEDBACK skips the threshold check: any positive rate goes straight to saving the
        // message.
        if (mode == Rating.FEEDBACK) {
            sendFeedback(rateUs)
            return
        }

        launch {
            logEvent("AVALIOU_RATE_US"){ putInt("nota", rate) }

            // Ratings that isAboveMinValue rejects end here, either in the feedback form or in the
            // thanks message and dismiss2 when feedback is disabled.
            if (!manager.isAboveMinValue(rate)) {
                logEvent("ARE_YOU_ENJOYNG_NO_CLICKED")
                if (manager.isFeedbackEnabled) {
                    view?.showLoading()
                    // A short loading state is shown before the next screen replaces it.
                    delay(300)
                    // The flag is true only for YES_OR_NOT and LIKE, and false for SMILE.
                    view?.showFeedbackForm(
                        rate,
                        mode in listOf(Rating.YES_OR_NOT, Rating.LIKE),
                        manager.feedbackSubtitle,
                        manager.feedbackHint,
                        manager.positiveButtonText,
                        manager.negativeButtonText
                    )
                } else {
                    finishFlow()
                }
                return@launch
            }

            logEvent("ARE_YOU_ENJOYNG_YES_CLICKED")
            // With recommend disabled, a high rating goes straight to the store review instead of
            // the recommend screen.
            if (!manager.isRecommendEnabled) {
                requestStoreReview()
                return@launch
            }

            logEvent("RATE_DISPLAYED")
            view?.showLoading()
            delay(300)
            view?.showRecommendOptions(
                manager.recommendImage,
                manager.recommendTitle,
                manager.recommendSubtitle,
                manager.recommendPositiveText,
                manager.recommendNegativeText
            )
        }
    }

    override fun applyMode(mode: Rating) {
        when(mode) {
            Rating.SMILE -> view?.showSmileOptions(manager.title, manager.subtitle, manager.positiveButtonText, manager.negativeButtonText)
            Rating.YES_OR_NOT -> view?.showYesOrNotQuestion(manager.title, manager.subtitle)
            Rating.LIKE ->  view?.showLikeOptions(manager.title, manager.subtitle, manager.positiveButtonText, manager.negativeButtonText)
            // Opened directly, the form has no rating yet, so rate 0 is passed with the flag set.
            Rating.FEEDBACK -> view?.showFeedbackForm(0, true, manager.feedbackSubtitle, manager.feedbackHint, manager.positiveButtonText, manager.negativeButtonText)
            Rating.RECOMMEND -> view?.showRecommendOptions(
                manager.recommendImage, manager.recommendTitle, manager.recommendSubtitle, manager.recommendPositiveText, manager.recommendNegativeText
            )
            else -> {}
        }
    }

    private fun requestStoreReview(){
        view?.openStoreReview()
    }

    override fun dismissFlow() {
        logEvent("CANCELOU_RATE_US")
        view?.dismiss2()
    }

    private fun sendFeedback(rateUs: RateUs){
        val message = rateUs.message
        // Null and empty messages are both rejected before anything is logged or saved.
        if (message.isNullOrEmpty()){
            view?.showEmptyFeedbackError()
            return
        }
        // Logged before saving, so the rating is recorded even if saveRate throws.
        logEvent("AVALIOU_RATE_US"){ putInt("nota", rateUs.rate ?: 0) }
        launch {
            view?.showLoading()
            // A failed save is only printed, and the user still gets the thanks message and the
            // dialog closes.
            try {
                service.saveRate(rateUs)
            } catch (e: Exception){
                e.printStackTrace()
            }
            delay(200)
            finishFlow()
        }
    }

    private fun finishFlow(){
        view?.showMessage(manager.thanksMessage)
        view?.dismiss2()
    }
}
