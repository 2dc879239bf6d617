/*
 * Screen operations the rate-us presenter drives: one call per question style, the feedback form
 * and recommend screen, plus loading, validation errors, the store review, a message and dismiss2.
 */
package app.rateus2

import app.util2.BaseView

interface RateUsView : BaseView {
    fun showLoading()
    fun showNoRating()
    fun openStoreReview()
    fun showEmptyFeedbackError()
    fun showSmileOptions(title: String?, subtitle: String?, positiveButtonText: String?, negativeButtonText: String?)
    fun showYesOrNotQuestion(title: String?, subtitle: String?)
    fun showLikeOptions(title: String?, subtitle: String?, positiveButtonText: String?, negativeButtonText: String?)
    /**
     * isYesOrNotOrLike is true when the rating came from the YES_OR_NOT or LIKE question, and also
     * when the form is opened directly.
     */
    fun showFeedbackForm(
        rate: Int,
        isYesOrNotOrLike: Boolean,
        feedbackSubtitle: String?,
        feedbackHint: String?,
        positiveButtonText: String?,
        negativeButtonText: String?
    )
    fun showRecommendOptions(
        image: String?,
        title: String?,
        subtitle: String?,
        positiveText: String?,
        negativeText: String?
    )
    fun showMessage(message: String?)
    fun dismiss2()
}
