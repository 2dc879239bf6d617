/*
 * Decides when to ask the user for a rating and shows the prompt, driven by Firebase Remote Config
 * values and two SharedPreferences keys. A call to maybeShowRateUs from a feature only marks a
 * prompt as pending. showPendingRateUs later consumes that flag, stamps the time and opens the
 * view. The view type and rating mode come from remote config. The public properties expose texts
 * and switches read from remote config on every access, so callers see whatever values are
 * currently active.
 */
package app.rateus

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.rateus2.FeedbackFragment
import app.rateus2.RateDialogFragment
import app.shortcuts.ShortcutAction
import app.ui3.logEvent
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import feedback.DisplayMode
import feedback.Rating

object RateUsManager {

    /**
     * Subclassing captures the List<String> generic type so Gson can parse the feature list; a
     * plain class literal would lose the element type.
     */
    class RateUsFeaturesToken : TypeToken<List<String>>()

    /**
     * Obtained once when the object is first used; each fetch method below reads from it at call
     * time.
     */
    private val remoteConfig = FirebaseRemoteConfig.getInstance()

    /**
     * Marks a rating prompt as pending without showing it. It qualifies when the feature is listed
     * in remote config and the interval since the last shown prompt has passed, or unconditionally
     * with force. Example: with an interval of 7 days and a last prompt 8 days ago, 691,200,000 ms
     * have elapsed against 604,800,000, so it qualifies. With no stored timestamp, the default 0
     * makes the elapsed time the full clock value.
     */
    @JvmStatic
    fun maybeShowRateUs(
        activity: FragmentActivity,
        feature: ShortcutAction = ShortcutAction.DEFAULT,
        force: Boolean = false
    ) {
        val pref = activity.getSharedPreferences("App", Context.MODE_PRIVATE)
        val editor = pref.edit()
        val lastDay = pref.getLong("PREF_RATE_US_LAST", 0L)
        // interval from remote config is in days; 86400000 ms per day
        val same_day = (System.currentTimeMillis() - lastDay) > (fetchIntervalValue().toLong() * 86400000L)
        /**
         * The timestamp is updated only in showPendingRateUs, so repeated calls here keep passing
         * the interval check until the pending prompt is shown.
         */
        val isDisplay =  loadFeatures().contains(feature) && same_day

        if (isDisplay || force) {
            // Logging happens here, when the prompt is marked, although the view itself opens
            // later.
            trackFeatureDisplayed(feature)
            editor.putBoolean("PREF_RATE_US", true)
            editor.apply()
        }
    }

    /**
     * Always logs the generic event, then a feature-specific one. Creating and copying a planning
     * share one event name, and unlisted features log nothing extra.
     */
    private fun trackFeatureDisplayed(feature: ShortcutAction) {
        logEvent("ARE_YOU_ENJOYNG_DIPLAYED")
        when (feature) {
            ShortcutAction.PAY_INVOICE      -> logEvent("RATE_TOTAL_INVOICE_PAID_DISPLAYED")
            ShortcutAction.EXPENSE_CHART    -> logEvent("RATE_CHARTS_NAV_DISPLAYED")
            ShortcutAction.CREATE_PLANNING  -> logEvent("RATE_PLANNING_COPY_DISPLAYED")
            ShortcutAction.COPY_PLANNING    -> logEvent("RATE_PLANNING_COPY_DISPLAYED")
            ShortcutAction.CREATE_GOAL      -> logEvent("RATE_GOAL_CREATE_DISPLAYED")
            ShortcutAction.DONE_GOAL        -> logEvent("RATE_GOAL_FINISH_DISPLAYED")
            ShortcutAction.FILTER_TRANSACTION -> logEvent("RATE_FILTER_APPLY_DISPLAYED")
            ShortcutAction.IMPORT_NOTIFICATION -> logEvent("RATE_SMS_IMPORT_DISPLAYED")
            ShortcutAction.SUBSCRIPTION     -> logEvent("RATE_SUBSCRIPTION_DISPLAYED")
            ShortcutAction.ABOUT_MENU -> logEvent("RATE_MENU_CLICKED")
            else -> Unit
        }
    }

    /**
     * Chooses the container from the remote view setting; any other parsed value shows nothing.
     */
    @JvmStatic
    fun showRateUsView(activity: FragmentActivity) {
        when (fetchView()) {
            DisplayMode.BOTTOM_SHEET -> showBottomSheet(activity)
            DisplayMode.DIALOG -> showDialog(activity)
            else -> Unit
        }
    }

    private fun showDialog(activity: FragmentActivity) {
        val dialog = RateDialogFragment.newInstance(fetchMode())
        dialog.show(activity.supportFragmentManager, null)
    }

    /**
     * Consumes the pending flag set by maybeShowRateUs. It clears the flag and records the show
     * time before opening the view, so the prompt appears once per flag and the interval restarts
     * from now.
     */
    @JvmStatic
    fun showPendingRateUs(activity: FragmentActivity) {
        val pref = activity.getSharedPreferences("App", Context.MODE_PRIVATE)
        val editor = pref.edit()
        val value = pref.getBoolean("PREF_RATE_US", false)

        if (value) {
            editor.putBoolean("PREF_RATE_US", false)
            editor.putLong("PREF_RATE_US_LAST", System.currentTimeMillis())
            editor.apply()
            showRateUsView(activity)
        }
    }

    private fun showBottomSheet(activity: FragmentActivity) {
        FeedbackFragment
            .create(fetchMode())
            .show(activity.supportFragmentManager, null)
    }

    /**
     * Parses the remote feature list as a JSON array of strings. Malformed JSON and a null parse
     * result both become an empty list before conversion to actions.
     */
    private fun fetchFeatures(): List<ShortcutAction> {
        val value = remoteConfig.getString("rate_us_features")
        val element = try {
            Gson().fromJson<List<String>>(value, RateUsFeaturesToken().type)
        } catch (e: Exception) {
            emptyList<String>()
        }
        return ShortcutAction.getList(element ?: emptyList())
    }

    private fun fetchNegativeButtonText(): String {
        return remoteConfig.getString("rate_us_btn_negative")
    }

    private fun fetchPositiveButtonText(): String {
        return remoteConfig.getString("rate_us_btn_positive")
    }

    private fun loadFeatures(): List<ShortcutAction> = fetchFeatures()

    private fun fetchFeedbackEnabled(): Boolean {
        return remoteConfig.getBoolean("rate_us_feedback_enabled")
    }

    private fun fetchFeedbackHint(): String {
        return remoteConfig.getString("rate_us_feedback_hint")
    }

    private fun fetchFeedbackSubtitle(): String {
        return remoteConfig.getString("rate_us_feedback_subtitle")
    }

    /**
     * Interpreted as a number of days by maybeShowRateUs.
     */
    private fun fetchIntervalValue(): Long {
        return remoteConfig.getLong("rate_us_interval_value")
    }

    private fun fetchMinValue(): Long {
        return remoteConfig.getLong("rate_us_min_value")
    }

    private fun fetchMode(): Rating {
        return Rating.parse(remoteConfig.getString("rate_us_mode"))
    }

    private fun fetchRecommendNegativeText(): String {
        return remoteConfig.getString("rate_us_recommend_btn_negative")
    }

    private fun fetchRecommendPositiveText(): String {
        return remoteConfig.getString("rate_us_recommend_btn_positive")
    }

    private fun fetchRecommendEnabled(): Boolean {
        return remoteConfig.getBoolean("rate_us_recommend_enabled")
    }

    private fun fetchRecommendImage(): String {
        return remoteConfig.getString("rate_us_recommend_image")
    }

    private fun fetchRecommendSubtitle(): String {
        return remoteConfig.getString("rate_us_recommend_subtitle")
    }

    private fun fetchRecommendTitle(): String {
        return remoteConfig.getString("rate_us_recommend_title")
    }

    private fun fetchSubtitle(): String {
        return remoteConfig.getString("rate_us_subtitle")
    }

    private fun fetchThanksMessage(): String {
        return remoteConfig.getString("rate_us_thanks_message")
    }

    private fun fetchTitle(): String {
        return remoteConfig.getString("rate_us_title")
    }

    private fun fetchView(): DisplayMode {
        return DisplayMode.parse(remoteConfig.getString("rate_us_view"))
    }

    /**
     * Each property below re-reads remote config on access rather than caching a value.
     */
    val recommendImage: String
        get() = fetchRecommendImage()

    val recommendSubtitle: String
        get() = fetchRecommendSubtitle()

    val recommendTitle: String
        get() = fetchRecommendTitle()

    val subtitle: String
        get() = fetchSubtitle()

    val thanksMessage: String
        get() = fetchThanksMessage()

    val title: String
        get() = fetchTitle()

    val isFeedbackEnabled: Boolean
        get() = fetchFeedbackEnabled()

    val isRecommendEnabled: Boolean
        get() = fetchRecommendEnabled()

    /**
     * True when the given value reaches the remote minimum, inclusive: with a minimum of 4, a
     * value of 4 passes and 3 fails.
     */
    fun isAboveMinValue(minValue: Int): Boolean {
        return minValue >= fetchMinValue()
    }

    val negativeButtonText: String
        get() = fetchNegativeButtonText()

    val positiveButtonText: String
        get() = fetchPositiveButtonText()

    val feedbackHint: String
        get() = fetchFeedbackHint()

    val feedbackSubtitle: String
        get() = fetchFeedbackSubtitle()

    val recommendNegativeText: String
        get() = fetchRecommendNegativeText()

    val recommendPositiveText: String
        get() = fetchRecommendPositiveText()

}
