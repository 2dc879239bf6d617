/*
 * Builds a rating dialog that shows one of several question screens: yes-or-no, like, smile,
 * recommend, or a feedback form with a star bar and text input. It also has a loading state. Every
 * choice the user makes becomes a 1-to-5 star value stored in `rating`. On submit, that value is
 * packed with the typed message, user, app version and device data into a `RateUs` object and
 * handed to the presenter together with the current `mode`. The presenter only receives the mode
 * after the views and listeners exist, because every show method works on `rootView`. The show
 * methods only reveal views and hide the progress view; other screens' views are hidden only by
 * `showLoading`, so screens are expected to be switched through it. `openStoreReview` closes the
 * dialog and then either runs the in-app review flow or opens the store page, depending on a
 * remote config flag and on whether the flow succeeds.
 */
package app.rateus2

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RatingBar
import androidx.appcompat.widget.AppCompatImageView
import app.feedback.AppInfo
import app.feedback.Author
import app.feedback.Device
import app.feedback.RateUs
import app.rateus2.ids.DrawableIds
import app.rateus2.ids.LayoutIds
import app.rateus2.ids.RatingStrings
import app.rateus2.ids.RatingStyles
import app.rateus2.ids.RatingViewIds
import feedback.Rating
import app.settings.AppSettings
import app.text.FeedbackToasts
import app.text.StringUtils
import app.text.loadImage
import app.ui3.gone
import app.ui3.setVisible
import app.ui3.visible
import br.com.lanvato.design_system.LanvatoProgressView
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named

/**
 * One instance acts as the listener for both radio groups, the rating bar and all four buttons, so
 * every callback goes through the shared `mapRatingToStars` and writes to the same `rating` field.
 */
class RateDialogFragment : RateUsFragment(), RadioGroup.OnCheckedChangeListener, RatingBar.OnRatingBarChangeListener, View.OnClickListener {
    
    companion object Factory {
        /**
         * The mode is stored in the fragment arguments under "ARG_MODE", which the framework keeps
         * across recreation; `onCreateDialog` reads it back with the same key.
         */
        fun newInstance(mode: Rating): RateDialogFragment {
            val fragment = RateDialogFragment()
            val bundle = Bundle()
            bundle.putSerializable("ARG_MODE", mode)
            fragment.setArguments(bundle)
            return fragment
        }
    }
    
    /**
     * Starts as YES_OR_NOT, is replaced from the arguments in `onCreateDialog`, and is overwritten
     * by each show method, so a submit always sends the mode of the screen last shown.
     */
    private var mode: Rating = Rating.YES_OR_NOT
    /**
     * Stays 0 until a choice is made; radio groups, the rating bar and `showFeedbackForm` all
     * write it, and `buildReviewRequest` copies it into the request.
     */
    private var rating: Int = 0
    /**
     * Null until `onCreateDialog` inflates the layout; before that every `rootView?.` call in this
     * class does nothing.
     */
    private var rootView: View? = null
    
    /**
     * Both values are injected lazily through Koin by qualifier, so they are resolved the first
     * time `buildReviewRequest` reads them.
     */
    private val versionName: String by inject(named("VersionName"))
    private val versionCode: Int by inject(named("VersionCode"))
    
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The presenter must be set up before `getPresenter()` is used further down in this method
        // and in the callbacks.
        this.initPresenter()
        // The safe cast means that a missing argument, or one that is not a `Rating`, falls back
        // to YES_OR_NOT instead of throwing.
        val arg = arguments?.getSerializable("ARG_MODE") as? Rating
        mode = arg ?: Rating.YES_OR_NOT
        
        // The themed wrapper is used both for inflating the layout and for the dialog builder, so
        // the content and the dialog frame share the rate-us theme.
        val context = ContextThemeWrapper(requireActivity(), RatingStyles.RateUsTheme)
        val inflater = LayoutInflater.from(context)
        // The layout is inflated with no parent because the dialog attaches it later through
        // `setView`.
        rootView = inflater.inflate(LayoutIds.RateDialog, null, false)
        
        rootView?.apply {
            // Any edit to the input clears the error that `showEmptyFeedbackError` places on the
            // surrounding layout.
            findViewById<TextInputEditText>(RatingViewIds.InputFeedback).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    findViewById<TextInputLayout>(RatingViewIds.LabelInputFeedback).setError(null)
                }
            })
            
            // Listeners are registered before `applyMode`, so the controls already respond when
            // the presenter reacts to the mode.
            findViewById<RadioGroup>(RatingViewIds.ContainerRatingLike)?.setOnCheckedChangeListener(this@RateDialogFragment)
            findViewById<RadioGroup>(RatingViewIds.ContainerRatingSmile)?.setOnCheckedChangeListener(this@RateDialogFragment)
            findViewById<RatingBar>(RatingViewIds.RateBar)?.setOnRatingBarChangeListener(this@RateDialogFragment)
            
            findViewById<MaterialButton>(RatingViewIds.OptionGood)?.setOnClickListener(this@RateDialogFragment)
            findViewById<MaterialButton>(RatingViewIds.OptionBad)?.setOnClickListener(this@RateDialogFragment)
            findViewById<MaterialButton>(RatingViewIds.OptionPositive)?.setOnClickListener(this@RateDialogFragment)
            findViewById<MaterialButton>(RatingViewIds.OptionNegative)?.setOnClickListener(this@RateDialogFragment)
        }
        
        getPresenter()?.applyMode(mode)
        
        return MaterialAlertDialogBuilder(context, RatingStyles.RateUsBackground)
            .setView(rootView)
            .create()
    }
    
    /**
     * Takes a snapshot of the current state: the message is null when there is no root view or
     * input, and `rate` is whatever `rating` holds at this moment, possibly 0.
     */
    private fun buildReviewRequest(): RateUs {
        return RateUs().apply {
            message = rootView?.findViewById<TextInputEditText>(RatingViewIds.InputFeedback)?.text?.toString()
            rate = rating
            author = Author().apply {
                uid = AppSettings.userId
                name = AppSettings.userName
                email = AppSettings.userEmail
            }
            app = AppInfo().apply {
                // The injected Int code is widened to Long for the request.
                versionCode = this@RateDialogFragment.versionCode.toLong()
                versionName = this@RateDialogFragment.versionName
            }
            device = Device().apply {
                platform = "Android"
                version = Build.VERSION.RELEASE
            }
        }
    }
    
    // Translates the id of the chosen option into a star rating from 1 to 5 (0 when unknown).
    private fun mapRatingToStars(viewId: Int): Int = when (viewId) {
        RatingViewIds.OptionRatingFiveStars, RatingViewIds.OptionLike, RatingViewIds.OptionGood -> 5
        RatingViewIds.OptionRatingFourStars -> 4
        RatingViewIds.OptionRatingThreeStars -> 3
        RatingViewIds.OptionRatingTwoStars -> 2
        RatingViewIds.OptionRatingOneStar, RatingViewIds.OptionDislike, RatingViewIds.OptionBad -> 1
        // The rating bar value is truncated, not rounded: 3.5 stars gives 3, and an unset bar
        // gives 0.
        RatingViewIds.RateBar -> rootView?.findViewById<RatingBar>(RatingViewIds.RateBar)?.rating?.toInt() ?: 0
        else -> 0
    }
    
    /**
     * A null view gives a null id, and ids not listed here are ignored, so neither case does
     * anything.
     */
    override fun onClick(view: View?) {
        val viewId = view?.id
        when (viewId) {
            // These two buttons ignore the stored `rating` and send a fixed value: OptionGood
            // gives 5 and OptionBad gives 1.
            RatingViewIds.OptionGood, RatingViewIds.OptionBad -> {
                getPresenter()?.submitFeedback(
                    mode,
                    buildReviewRequest().apply { rate = mapRatingToStars(viewId) }
                )
            }
            // The stored `rating` is sent as is, so submitting before any choice sends 0.
            RatingViewIds.OptionPositive -> getPresenter()?.submitFeedback(mode, buildReviewRequest())
            // Declining neither sends a request nor changes `rating`.
            RatingViewIds.OptionNegative -> getPresenter()?.dismissFlow()
        }
    }
    
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // When a group's check is cleared, RadioGroup passes -1, which falls to the else branch
        // and resets `rating` to 0.
        this.rating = mapRatingToStars(checkedId)
    }
    
    override fun onRatingChanged(ratingBar: RatingBar?, starsValue: Float, fromUser: Boolean) {
        // The star value passed in is ignored and the bar is read back instead. This also fires
        // for programmatic changes, such as the one made in `showFeedbackForm`.
        this.rating = mapRatingToStars(RatingViewIds.RateBar)
    }
    
    override fun showYesOrNotQuestion(title: String?, content: String?) {
        // The screen's views are only made visible here; views left over from another screen stay
        // on unless `showLoading` ran first.
        this@RateDialogFragment.mode = Rating.YES_OR_NOT
        rootView?.apply {
            findViewById<LanvatoProgressView>(RatingViewIds.Loading)?.gone()
            findViewById<MaterialTextView>(RatingViewIds.LabelTitle)?.visible()
            findViewById<MaterialTextView>(RatingViewIds.LabelTitle)?.text =
                StringUtils.getStringOrDefault(this@RateDialogFragment.requireContext(), title, RatingStrings.DefaultMsgTitle)
            findViewById<MaterialTextView>(RatingViewIds.LabelSubtitle)?.visible()
            findViewById<MaterialTextView>(RatingViewIds.LabelSubtitle)?.text =
                StringUtils.getStringOrDefault(this@RateDialogFragment.requireContext(), content, RatingStrings.DefaultMsgSubtitle)
            // This screen shows the yes/no container; it does not reveal the positive or negative
            // buttons that the other screens use.
            findViewById<LinearLayout>(RatingViewIds.ContainerYesOrNotQuestion)?.visible()
        }
    }
    
    override fun showLikeOptions(title: String?, subtitle: String?, positiveText: String?, negativeText: String?) {
        // Like the smile screen, this one differs from the others only in which radio group it
        // reveals; titles and buttons fall back to the same default strings.
        this@RateDialogFragment.mode = Rating.LIKE
        rootView?.apply {
            findViewById<LanvatoProgressView>(RatingViewIds.Loading)?.gone()
            findViewById<MaterialTextView>(RatingViewIds.LabelTitle)?.visible()
            findViewById<MaterialTextView>(RatingViewIds.LabelTitle)?.text =
                StringUtils.getStringOrDefault(this@RateDialogFragment.requireContext(), title, RatingStrings.DefaultMsgTitle)
            findViewById<MaterialTextView>(RatingViewIds.LabelSubtitle)?.visible()
            findViewById<MaterialTextView>(RatingViewIds.LabelSubtitle)?.text =
                StringUtils.getStringOrDefault(this@RateDialogFragment.requireContext(), subtitle, RatingStrings.DefaultMsgSubtitle)
            // A check in this group reaches `onCheckedChanged`, and the like and dislike options
            // become 5 and 1.
            findViewById<RadioGroup>(RatingViewIds.ContainerRatingLike)?.visible()
            findViewById<MaterialButton>(RatingViewIds.OptionPositive)?.visible()
            findViewById<MaterialButton>(RatingViewIds.OptionPositive)?.text =
                StringUtils.getStringOrDefault(this@RateDialogFragment.requireContext(), positiveText, RatingStrings.DefaultPositive)
            findViewById<MaterialButton>(RatingViewIds.OptionNegative)?.visible()
            findViewById<MaterialButton>(RatingViewIds.OptionNegative)?.text =
                StringUtils.getStringOrDefault(this@RateDialogFragment.requireContext(), negativeText, RatingStrings.DefaultNegative)
        }
    }
    
    override fun showSmileOptions(title: String?, subtitle: String?, positiveText: String?, negativeText: String?) {
        // This screen uses the smile group; its options map through `mapRatingToStars` to 1 to 5.
        this@RateDialogFragment.mode = Rating.SMILE
        rootView?.apply {
            findViewById<LanvatoProgressView>(RatingViewIds.Loading)?.gone()
            findViewById<MaterialTextView>(RatingViewIds.LabelTitle)?.visible()
            findViewById<MaterialTextView>(RatingViewIds.LabelTitle)?.text =
                StringUtils.getStringOrDefault(this@RateDialogFragment.requireContext(), title, RatingStrings.DefaultMsgTitle)
            findViewById<MaterialTextView>(RatingViewIds.LabelSubtitle)?.visible()
            findViewById<MaterialTextView>(RatingViewIds.LabelSubtitle)?.text =
                StringUtils.getStringOrDefault(this@RateDialogFragment.requireContext(), subtitle, RatingStrings.DefaultMsgSubtitle)
            findViewById<RadioGroup>(RatingViewIds.ContainerRatingSmile)?.visible()
            findViewById<MaterialButton>(RatingViewIds.OptionPositive)?.visible()
            findViewById<MaterialButton>(RatingViewIds.OptionPositive)?.text =
                StringUtils.getStringOrDefault(this@RateDialogFragment.requireContext(), positiveText, RatingStrings.DefaultPositive)
            findViewById<MaterialButton>(RatingViewIds.OptionNegative)?.visible()
            findViewById<MaterialButton>(RatingViewIds.OptionNegative)?.text =
                StringUtils.getStringOrDefault(this@RateDialogFragment.requireContext(), negativeText, RatingStrings.DefaultNegative)
        }
    }
    
    override fun showRecommendOptions(imageUrl: String?, title: String?, subtitle: String?, positiveText: String?, negativeText: String?) {
        // When no image URL is given, the bundled drawable is used.
        this@RateDialogFragment.mode = Rating.RECOMMEND
        rootView?.apply {
            findViewById<LanvatoProgressView>(RatingViewIds.Loading)?.gone()
            findViewById<AppCompatImageView>(RatingViewIds.ImageRecommend)?.visible()
            when {
                imageUrl.isNullOrEmpty() ->
                    findViewById<AppCompatImageView>(RatingViewIds.ImageRecommend)?.setImageResource(DrawableIds.SVG_Recommend)
                else -> {
                    // The current drawable is cleared before the remote load starts, so the
                    // bundled image is not shown while the remote one loads.
                    findViewById<AppCompatImageView>(RatingViewIds.ImageRecommend)?.setImageResource(0)
                    findViewById<AppCompatImageView>(RatingViewIds.ImageRecommend)?.loadImage(imageUrl)
                }
            }
            findViewById<MaterialTextView>(RatingViewIds.LabelTitle)?.visible()
            findViewById<MaterialTextView>(RatingViewIds.LabelTitle)?.text =
                StringUtils.getStringOrDefault(this@RateDialogFragment.requireContext(), title, RatingStrings.DefaultMsgShareRateUsTitle)
            findViewById<MaterialTextView>(RatingViewIds.LabelSubtitle)?.visible()
            findViewById<MaterialTextView>(RatingViewIds.LabelSubtitle)?.text =
                StringUtils.getStringOrDefault(this@RateDialogFragment.requireContext(), subtitle, RatingStrings.DefaultMsgShareRateUsSubtitle)
            findViewById<MaterialButton>(RatingViewIds.OptionPositive)?.visible()
            findViewById<MaterialButton>(RatingViewIds.OptionPositive)?.text =
                StringUtils.getStringOrDefault(this@RateDialogFragment.requireContext(), positiveText, RatingStrings.DefaultShareMsgPositive)
            findViewById<MaterialButton>(RatingViewIds.OptionNegative)?.visible()
            findViewById<MaterialButton>(RatingViewIds.OptionNegative)?.text =
                StringUtils.getStringOrDefault(this@RateDialogFragment.requireContext(), negativeText, RatingStrings.DefaultShareMsgNegative)
        }
    }
    
    override fun showFeedbackForm(rate: Int, canRate: Boolean, title: String?, placeholder: String?, positiveText: String?, negativeText: String?) {
        // The passed `rate` is stored and also shown on the bar. If `canRate` is false, the bar is
        // hidden but its value still ends up in the request.
        this@RateDialogFragment.mode = Rating.FEEDBACK
        this@RateDialogFragment.rating = rate
        rootView?.apply {
            findViewById<LanvatoProgressView>(RatingViewIds.Loading)?.gone()
            findViewById<MaterialTextView>(RatingViewIds.LabelSubtitle)?.visible()
            // The given title goes into the subtitle label; the title label is left as it was.
            findViewById<MaterialTextView>(RatingViewIds.LabelSubtitle)?.text =
                StringUtils.getStringOrDefault(this@RateDialogFragment.requireContext(), title, RatingStrings.DefaultMsgRateUsSubtitle)
            findViewById<RatingBar>(RatingViewIds.RateBar)?.setVisible(canRate)
            // Setting the bar fires `onRatingChanged`, which reads the bar back into `rating`. For
            // example, a rate of 4 becomes 4.0 on the bar and then 4 again.
            findViewById<RatingBar>(RatingViewIds.RateBar)?.rating = rate.toFloat()
            findViewById<TextInputLayout>(RatingViewIds.LabelInputFeedback)?.visible()
            findViewById<TextInputLayout>(RatingViewIds.LabelInputFeedback)?.hint =
                StringUtils.getStringOrDefault(this@RateDialogFragment.requireContext(), placeholder, RatingStrings.DefaultMsgInputPlaceholder)
            findViewById<MaterialButton>(RatingViewIds.OptionPositive)?.visible()
            findViewById<MaterialButton>(RatingViewIds.OptionPositive)?.text =
                StringUtils.getStringOrDefault(this@RateDialogFragment.requireContext(), positiveText, RatingStrings.DefaultMsgOptionPositiveFeedback)
            findViewById<MaterialButton>(RatingViewIds.OptionNegative)?.visible()
            findViewById<MaterialButton>(RatingViewIds.OptionNegative)?.text =
                StringUtils.getStringOrDefault(this@RateDialogFragment.requireContext(), negativeText, RatingStrings.DefaultMsgOptionNegativeFeedback)
        }
    }
    
    /**
     * This is the only method here that hides the views of every screen, so it resets the layout
     * before the next show method reveals its own views.
     */
    override fun showLoading() {
        rootView?.apply {
            findViewById<AppCompatImageView>(RatingViewIds.ImageRecommend)?.gone()
            findViewById<MaterialTextView>(RatingViewIds.LabelTitle)?.gone()
            findViewById<MaterialTextView>(RatingViewIds.LabelSubtitle)?.gone()
            findViewById<LinearLayout>(RatingViewIds.ContainerYesOrNotQuestion)?.gone()
            findViewById<RadioGroup>(RatingViewIds.ContainerRatingSmile)?.gone()
            findViewById<RadioGroup>(RatingViewIds.ContainerRatingLike)?.gone()
            findViewById<RatingBar>(RatingViewIds.RateBar)?.gone()
            findViewById<TextInputLayout>(RatingViewIds.LabelInputFeedback)?.gone()
            findViewById<MaterialButton>(RatingViewIds.OptionPositive)?.gone()
            findViewById<MaterialButton>(RatingViewIds.OptionNegative)?.gone()
            findViewById<LanvatoProgressView>(RatingViewIds.Loading)?.visible()
        }
    }
    
    override fun showMessage(msg: String?) {
        // `RatingStrings.UnknownError` is passed as the default for a null or unusable message.
        val message = StringUtils.getStringOrDefault(
            this@RateDialogFragment.requireContext(),
            msg,
            RatingStrings.UnknownError
        )
        showToast(message)
    }
    
    override fun showEmptyFeedbackError() {
        // This error stays until the text watcher set in `onCreateDialog` clears it on the next
        // edit.
        rootView?.findViewById<TextInputLayout>(RatingViewIds.LabelInputFeedback)?.error =
            getString(RatingStrings.MessageError)
    }
    
    override fun showNoRating() {
        showToast(getString(RatingStrings.DefaultMsgNoRating))
    }
    
    override fun openStoreReview() {
        // The method returns early when the fragment has no activity, is not added, or its
        // activity is finishing.
        val activity = this.activity ?: return
        val isDestroyed = activity.isFinishing || !isAdded
        if (isDestroyed) return

        // The flag is read from the values Remote Config currently holds; a key with no value
        // reads as false, which leads to the store page.
        val rc = FirebaseRemoteConfig.getInstance()
        // Falls back to the store page when the in-app review flow is disabled or fails.
        if (!rc.getBoolean("in_app_review_enabled")) {
            dismissAllowingStateLoss()
            FeedbackToasts.openStore(activity)
            return
        }

        // Exceptions thrown synchronously while creating the manager or requesting the flow are
        // caught below. Failures of the asynchronous request arrive in the listener's else branch
        // instead.
        try {
            val manager: ReviewManager = ReviewManagerFactory.create(activity)
            val request: Task<ReviewInfo> = manager.requestReviewFlow()
            request.addOnCompleteListener { task ->
                dismissAllowingStateLoss()
                if (task.isSuccessful) {
                    // The result of launching the flow is not observed.
                    manager.launchReviewFlow(activity, task.result)
                } else {
                    FeedbackToasts.openStore(activity)
                }
            }
        } catch (e: Exception) {
            dismissAllowingStateLoss()
            FeedbackToasts.openStore(activity)
        }
    }

    /**
     * A plain dismiss throws if the host state has already been saved, so the state-loss variant
     * is used.
     */
    override fun dismiss2() {
        dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        // Only the base class work runs here; `rootView` keeps its reference after the view is
        // destroyed.
        super.onDestroyView()
    }
}
