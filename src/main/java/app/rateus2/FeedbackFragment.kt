/*
 * Shows a bottom-sheet rating prompt in one of several styles (yes/no, recommend, like, smiles,
 * free-text feedback), records the rate the user picks and hands a RateUs request to a presenter.
 * create() stores the starting mode in the arguments, onCreateView reads it back and calls
 * initPresenter, and onViewCreated calls applyMode before wiring every listener. The presenter
 * then drives the screen through the show* methods, each of which also resets mode. Selection
 * listeners keep the rate field current, and button clicks either build a request for
 * submitFeedback or call dismissFlow. All view lookups go through a per-view-lifetime cache that
 * onDestroyView empties.
 */
package app.rateus2

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.feedback.AppInfo
import app.feedback.Author
import app.feedback.Device
import app.feedback.RateUs
import feedback.Rating
import br.com.galdator.controller.R
import app.settings.AppSettings
import app.text.FeedbackToasts
import app.text.StringUtils
import app.text.loadImage
import app.ui3.gone
import app.ui3.setVisible
import app.ui3.visible
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named

internal class FeedbackFragment : RateUsBottomSheet(), RadioGroup.OnCheckedChangeListener,
    RatingBar.OnRatingBarChangeListener, View.OnClickListener {

    /**
     * Maps a view id to the view found in the current hierarchy; it must be emptied when the view
     * is destroyed, or lookups after recreation would return views from the old layout.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Last rate picked by the user, 0 while nothing is chosen; set by the radio and rating
     * listeners and by showFeedbackForm, and copied into every request.
     */
    private var rate: Int = 0
    /**
     * Both version values are resolved through Koin by qualifier name on first access, which
     * happens in buildReviewRequest.
     */
    private val versionName: String by inject(named("VersionName"))
    private val versionCode: Int by inject(named("VersionCode"))
    /**
     * Starts as YES_OR_NOT, is replaced from the arguments in onCreateView and is overwritten by
     * each show* method, so submitFeedback always reports the last style shown.
     */
    private var mode: Rating = Rating.YES_OR_NOT

    companion object {
        /**
         * Mode travels in the fragment arguments under ARG_MODE, so it is available again when the
         * fragment is recreated.
         */
        fun create(mode: Rating): FeedbackFragment {
            return FeedbackFragment().apply {
                val args = Bundle()
                args.putSerializable("ARG_MODE", mode)
                arguments = args
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The safe cast makes a missing or wrongly typed argument fall back to YES_OR_NOT.
        mode = arguments?.getSerializable("ARG_MODE") as? Rating ?: Rating.YES_OR_NOT
        return inflater.inflate(R.layout.fragment_rate_us, container, false).also {
            // Runs right after inflation and before onViewCreated, which calls getPresenter().
            initPresenter()
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-applies the sheet height each time the fragment resumes.
        syncSheetHeight()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The mode is handed to the presenter before any listener is attached.
        getPresenter()?.applyMode(mode)

        val editTextFeedback = findCachedView(R.id.editTextFeedback) as TextInputEditText
        // Once the text changes, any error set by showEmptyFeedbackError is removed.
        editTextFeedback.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

            override fun afterTextChanged(s: Editable?) {
                (findCachedView(R.id.inputLayoutFeedback) as TextInputLayout).error = null
            }
        })

        (findCachedView(R.id.radioGroupLike) as? RadioGroup)?.setOnCheckedChangeListener(this)
        (findCachedView(R.id.radioGroupSmile) as? RadioGroup)?.setOnCheckedChangeListener(this)
        (findCachedView(R.id.ratingBar) as? RatingBar)?.onRatingBarChangeListener = this
        (findCachedView(R.id.buttonYes) as? MaterialButton)?.setOnClickListener(this)
        (findCachedView(R.id.buttonNo) as? MaterialButton)?.setOnClickListener(this)
        (findCachedView(R.id.buttonPositive) as? MaterialButton)?.setOnClickListener(this)
        (findCachedView(R.id.buttonNegative) as? MaterialButton)?.setOnClickListener(this)
    }

    /**
     * Takes a snapshot of the current state: message text (null if the field has none), the stored
     * rate (0 if none chosen), the user fields from AppSettings, the app version and the OS
     * release.
     */
    private fun buildReviewRequest(): RateUs {
        return RateUs().apply {
            message = (findCachedView(R.id.editTextFeedback) as TextInputEditText).text?.toString()
            // The label is needed because inside apply a bare rate would refer to the RateUs
            // property.
            rate = this@FeedbackFragment.rate
            author = Author().apply {
                uid = AppSettings.userId
                name = AppSettings.userName
                email = AppSettings.userEmail
            }
            app = AppInfo().apply {
                // The injected Int is widened to the Long the AppInfo field takes.
                versionCode = this@FeedbackFragment.versionCode.toLong()
                versionName = this@FeedbackFragment.versionName
            }
            device = Device().apply {
                platform = "Android"
                version = Build.VERSION.RELEASE
            }
        }
    }

    // Maps the chosen option (or the rating bar) to a rate from 1 to 5
    private fun ratingFromViewId(id: Int): Int {
        // For example radioSmileThree gives 3, buttonNo gives 1, and an id not listed here, such
        // as -1, gives 0.
        return when (id) {
            R.id.radioSmileOne, R.id.radioDislike, R.id.buttonNo -> 1
            R.id.radioSmileTwo -> 2
            R.id.radioSmileThree -> 3
            R.id.radioSmileFour -> 4
            R.id.radioSmileFive, R.id.radioLike, R.id.buttonYes -> 5
            // toInt truncates, so 4.5 stars gives 4; if the bar is not in the layout the result is
            // 0.
            R.id.ratingBar -> (findCachedView(R.id.ratingBar) as? RatingBar)?.rating?.toInt() ?: 0
            else -> 0
        }
    }

    private fun syncSheetHeight() {
        // Uses the height declared in layoutContent's layout params, not a measured size, both as
        // the peek height and as the fragment root's height.
        getBehavior()?.setPeekHeight((findCachedView(R.id.layoutContent) as LinearLayout).layoutParams.height)
        // The params are assigned back to the view after being changed so the new height takes
        // effect.
        view?.layoutParams = view?.layoutParams?.also {
            it.height = (findCachedView(R.id.layoutContent) as LinearLayout).layoutParams.height
        }
    }

    override fun onClick(view: View?) {
        // Yes and No carry their own rate (No gives 1, Yes gives 5) and ignore the stored field;
        // Positive sends whatever the listeners recorded; Negative ends the flow without building
        // a request.
        if (view?.id == R.id.buttonYes || view?.id == R.id.buttonNo) {
            getPresenter()?.let {
                // The rate is overwritten after building, replacing the value copied from the
                // field.
                val request = buildReviewRequest().apply { rate = ratingFromViewId(view.id) }
                it.submitFeedback(mode, request)
            }
        } else if (view?.id == R.id.buttonPositive) {
            getPresenter()?.submitFeedback(mode, buildReviewRequest())
        } else if (view?.id == R.id.buttonNegative) {
            getPresenter()?.dismissFlow()
        }
    }

    /**
     * The arguments are ignored and the bar is read again. This also runs when showFeedbackForm
     * sets the rating in code, which leaves the same integer.
     */
    override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
        rate = ratingFromViewId(R.id.ratingBar)
    }

    /**
     * A cleared group reports -1, which falls to the else branch and resets rate to 0.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        rate = ratingFromViewId(checkedId)
    }

    /**
     * Drops every cached reference; later lookups search the view tree again.
     */
    override fun clearViews() {
        viewCache.clear()
    }

    /**
     * Like the other show* methods this only makes views visible; showLoading is the only place
     * that hides them, so switching styles without it in between leaves earlier controls on
     * screen.
     */
    override fun showYesOrNotQuestion(headerText: String?, bodyText: String?) {
        mode = Rating.YES_OR_NOT
        findCachedView(R.id.progressView)?.gone()
        findCachedView(R.id.textTitle)?.visible()
        (findCachedView(R.id.textTitle) as? TextView)?.text =
            StringUtils.getStringOrDefault(requireContext(), headerText, R.string.rate_us_title)
        findCachedView(R.id.textDescription)?.visible()
        (findCachedView(R.id.textDescription) as? TextView)?.text =
            StringUtils.getStringOrDefault(requireContext(), bodyText, R.string.rate_us_description)
        findCachedView(R.id.layoutYesOrNot)?.visible()
    }

    override fun showRecommendOptions(
        imageUrl: String?,
        headerText: String?,
        bodyText: String?,
        likeText: String?,
        notLikeText: String?,
    ) {
        mode = Rating.RECOMMEND
        findCachedView(R.id.progressView)?.gone()
        findCachedView(R.id.imageHeader)?.visible()
        // A null or empty URL shows the bundled drawable. Otherwise the current drawable is
        // cleared with resource 0 before loadImage fetches the URL.
        if (imageUrl.isNullOrEmpty()) {
            (findCachedView(R.id.imageHeader) as? AppCompatImageView)?.setImageResource(R.drawable.ic_rate_us)
        } else {
            (findCachedView(R.id.imageHeader) as? AppCompatImageView)?.setImageResource(0)
            (findCachedView(R.id.imageHeader) as? AppCompatImageView)?.loadImage(imageUrl)
        }
        findCachedView(R.id.textTitle)?.visible()
        (findCachedView(R.id.textTitle) as? TextView)?.text =
            StringUtils.getStringOrDefault(requireContext(), headerText, R.string.rate_us_recommend_title)
        findCachedView(R.id.textDescription)?.visible()
        (findCachedView(R.id.textDescription) as? TextView)?.text =
            StringUtils.getStringOrDefault(requireContext(), bodyText, R.string.rate_us_recommend_description)
        findCachedView(R.id.buttonPositive)?.visible()
        (findCachedView(R.id.buttonPositive) as? MaterialButton)?.text =
            StringUtils.getStringOrDefault(requireContext(), likeText, R.string.rate_us_recommend_positive_button)
        findCachedView(R.id.buttonNegative)?.visible()
        (findCachedView(R.id.buttonNegative) as? MaterialButton)?.text =
            StringUtils.getStringOrDefault(requireContext(), notLikeText, R.string.rate_us_recommend_negative_button)
    }

    override fun showLikeOptions(
        headerText: String?,
        bodyText: String?,
        likeText: String?,
        notLikeText: String?,
    ) {
        mode = Rating.LIKE
        findCachedView(R.id.progressView)?.gone()
        findCachedView(R.id.textTitle)?.visible()
        (findCachedView(R.id.textTitle) as? TextView)?.text =
            StringUtils.getStringOrDefault(requireContext(), headerText, R.string.rate_us_title)
        findCachedView(R.id.textDescription)?.visible()
        (findCachedView(R.id.textDescription) as? TextView)?.text =
            StringUtils.getStringOrDefault(requireContext(), bodyText, R.string.rate_us_description)
        findCachedView(R.id.radioGroupLike)?.visible()
        findCachedView(R.id.buttonPositive)?.visible()
        (findCachedView(R.id.buttonPositive) as? MaterialButton)?.text =
            StringUtils.getStringOrDefault(requireContext(), likeText, R.string.rate_us_positive_button)
        findCachedView(R.id.buttonNegative)?.visible()
        (findCachedView(R.id.buttonNegative) as? MaterialButton)?.text =
            StringUtils.getStringOrDefault(requireContext(), notLikeText, R.string.rate_us_negative_button)
    }

    override fun showSmileOptions(
        headerText: String?,
        bodyText: String?,
        likeText: String?,
        notLikeText: String?,
    ) {
        mode = Rating.SMILE
        findCachedView(R.id.progressView)?.gone()
        findCachedView(R.id.textTitle)?.visible()
        (findCachedView(R.id.textTitle) as? TextView)?.text =
            StringUtils.getStringOrDefault(requireContext(), headerText, R.string.rate_us_title)
        findCachedView(R.id.textDescription)?.visible()
        (findCachedView(R.id.textDescription) as? TextView)?.text =
            StringUtils.getStringOrDefault(requireContext(), bodyText, R.string.rate_us_description)
        findCachedView(R.id.radioGroupSmile)?.visible()
        findCachedView(R.id.buttonPositive)?.visible()
        (findCachedView(R.id.buttonPositive) as? MaterialButton)?.text =
            StringUtils.getStringOrDefault(requireContext(), likeText, R.string.rate_us_positive_button)
        findCachedView(R.id.buttonNegative)?.visible()
        (findCachedView(R.id.buttonNegative) as? MaterialButton)?.text =
            StringUtils.getStringOrDefault(requireContext(), notLikeText, R.string.rate_us_negative_button)
    }

    override fun showFeedbackForm(
        rating: Int,
        showStars: Boolean,
        bodyText: String?,
        hint: String?,
        positiveText: String?,
        negativeText: String?,
    ) {
        mode = Rating.FEEDBACK
        // The given rating is stored, so submitting without touching the stars still sends it.
        this.rate = rating
        findCachedView(R.id.progressView)?.gone()
        findCachedView(R.id.textDescription)?.visible()
        (findCachedView(R.id.textDescription) as? TextView)?.text =
            StringUtils.getStringOrDefault(requireContext(), bodyText, R.string.rate_us_feedback_description)
        // When showStars is false the bar is hidden, but its value is still set below.
        findCachedView(R.id.ratingBar)?.setVisible(showStars)
        (findCachedView(R.id.ratingBar) as? RatingBar)?.rating = rating.toFloat()
        findCachedView(R.id.inputLayoutFeedback)?.visible()
        (findCachedView(R.id.inputLayoutFeedback) as? TextInputLayout)?.hint =
            StringUtils.getStringOrDefault(requireContext(), hint, R.string.rate_us_feedback_hint)
        findCachedView(R.id.buttonPositive)?.visible()
        (findCachedView(R.id.buttonPositive) as? MaterialButton)?.text =
            StringUtils.getStringOrDefault(requireContext(), positiveText, R.string.rate_us_feedback_positive_button)
        findCachedView(R.id.buttonNegative)?.visible()
        (findCachedView(R.id.buttonNegative) as? MaterialButton)?.text =
            StringUtils.getStringOrDefault(requireContext(), negativeText, R.string.rate_us_feedback_negative_button)
    }

    override fun openStoreReview() {
        // Gives up silently if the fragment is detached or its activity is finishing.
        val activity = activity ?: return
        if (activity.isFinishing || !isAdded) {
            return
        }
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // A missing key reads as false in Firebase Remote Config, so in that case the sheet closes
        // with an error toast and no review is requested.
        if (!remoteConfig.getBoolean("in_app_review_enabled")) {
            dismissAllowingStateLoss()
            FeedbackToasts.showErrorToast(activity)
            return
        }
        try {
            val manager = ReviewManagerFactory.create(activity)
            val request = manager.requestReviewFlow()
            // The sheet closes whether the request succeeds or fails; on success the review flow
            // is launched on the activity captured above.
            request.addOnCompleteListener { task ->
                dismissAllowingStateLoss()
                if (task.isSuccessful) {
                    manager.launchReviewFlow(activity, task.result)
                } else {
                    FeedbackToasts.showErrorToast(activity)
                }
            }
        } catch (_: Exception) {
            dismissAllowingStateLoss()
            FeedbackToasts.showErrorToast(activity)
        }
    }

    /**
     * Hides every content view and shows only the progress indicator; the show* methods later
     * reveal what their style needs.
     */
    override fun showLoading() {
        findCachedView(R.id.imageHeader)?.gone()
        findCachedView(R.id.textTitle)?.gone()
        findCachedView(R.id.textDescription)?.gone()
        findCachedView(R.id.layoutYesOrNot)?.gone()
        findCachedView(R.id.radioGroupSmile)?.gone()
        findCachedView(R.id.radioGroupLike)?.gone()
        findCachedView(R.id.ratingBar)?.gone()
        findCachedView(R.id.inputLayoutFeedback)?.gone()
        findCachedView(R.id.buttonPositive)?.gone()
        findCachedView(R.id.buttonNegative)?.gone()
        findCachedView(R.id.progressView)?.visible()
    }

    override fun showEmptyFeedbackError() {
        (findCachedView(R.id.inputLayoutFeedback) as? TextInputLayout)?.error =
            getString(R.string.rate_us_feedback_empty)
    }

    override fun showNoRating() {
        // Error text comes from a fixed resource; no rate value is shown.
        showToast(getString(R.string.rate_us_rate_is_invalid))
    }

    override fun showMessage(messageText: String?) {
        // A null messageText is passed on together with the rate_us_message default resource.
        val message = StringUtils.getStringOrDefault(requireContext(), messageText, R.string.rate_us_message)
        showToast(message)
    }

    override fun dismiss2() {
        // dismissAllowingStateLoss does not throw if the host state has already been saved.
        dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super so the cache no longer points into the destroyed layout.
        clearViews()
    }

    // Caches views found by id until the view is destroyed
    fun findCachedView(resId: Int): View? {
        // Only non-null views are stored, so a hit here never returns null.
        if (viewCache.containsKey(resId)) {
            return viewCache[resId]
        }
        // With no view (before it is created or after it is destroyed) null is returned without
        // caching, so later calls search again.
        val view = view?.findViewById<View>(resId) ?: return null
        viewCache[resId] = view
        return view
    }
}
