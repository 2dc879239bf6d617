/*
 * Shows monthly performance cards for one selected month, reached through a presenter built from
 * an injected repository. onCreate attaches this activity as the presenter's view, binds the
 * adapter, titles the month before today and wires the header buttons. On first use it asks for an
 * onboarding card, and the tap-target tour runs once cards arrive. On later visits it installs the
 * scroll listener and fetches cards at once. A flag in default preferences, true by default, picks
 * between these two paths, and the tour's completion listener clears it and then starts the normal
 * path.
 */
package br.com.lanvato.myPerformance

import myperformance.adapter.PerformanceAdapter
import app.dialog.CustomAlertDialogBuilder
import analytics2.AnalyticsSession
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.widget.NestedScrollView
import br.com.galdator.controller.R
import br.com.lanvato.data.model.myPerformance.DiscountCoupon
import br.com.lanvato.data.model.myPerformance.LoadingItem
import br.com.lanvato.data.model.myPerformance.MonthlyBalance
import br.com.lanvato.data.model.myPerformance.MonthlySaving
import br.com.lanvato.data.model.myPerformance.MyPerformanceCategory
import br.com.lanvato.data.model.myPerformance.MyPerformanceCategoryList
import br.com.lanvato.data.model.myPerformance.PerformanceItem
import br.com.lanvato.help_center.HelpCenterActivity
import br.com.lanvato.myPerformance.cupom.MyPerformanceCouponBannerActivity
import br.com.lanvato.views.activities.BaseDetailActivity
import app.ui3.monthNumber
import app.ui3.yearNumber
import app.ui3.previousMonth
import app.ui3.relativeSize
import app.ui3.toSpannable
import app.ui3.today
import ui.dialog.MonthSelectionCallback
import ui.dialog.showMonthPickerDialog
import app.extensions.dpToPx
import androidx.core.view.isVisible
import app.extensions.logEvent
import app.extensions.setVisible
import app.extensions.show
import extensions.playAnimation as startAnimation
import java.util.Calendar
import java.util.Locale
import kotlinx.android.synthetic.main.activity_my_performance.*
import org.koin.android.ext.android.inject
import performance.PerformancePresenter
import performance.PerformancePresenterContract
import performance.PerformanceView
import app.preferences.PreferenceOptions
import uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.RectanglePromptBackground
import app.repository2.PerformanceRepository
import ui.sheet2.AddCardBottomSheet
import app.backup.PreferencesSync
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetSequence
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal
import app.util2.PreferencesHelper
import app.util2.DateUtils.getMonthName

class MyPerformanceActivity : BaseDetailActivity(), PerformanceView, MonthSelectionCallback, PerformanceAdapter.PerformanceAdapterListener, AddCardBottomSheet.Listener {

    /**
     * Set once in onCreate and detached in onDestroy; every use goes through ?. so calls made
     * while it is null do nothing.
     */
    private var presenter: PerformancePresenterContract? = null

    /**
     * Injected through Koin and used only to build the presenter.
     */
    private val service: PerformanceRepository by inject()

    /**
     * Lazy so the preferences are resolved on first use, after the activity has a context.
     */
    private val preferences: SharedPreferences by lazy { PreferencesHelper.getDefaultPreferences(this) }

    /**
     * Receives this activity in both arguments; as a PerformanceAdapterListener, the adapter's
     * share, coupon and add-to-dashboard callbacks land in the methods below.
     */
    private val adapter: PerformanceAdapter by lazy { PerformanceAdapter(this, this) }

    override fun getLayoutResource() = R.layout.activity_my_performance

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Logged on every onCreate, so recreating the activity logs the event again.
        logEvent(EVENT_OPEN)

        toolbar?.setNavigationIcon(R.drawable.ic_arrow_left_outlined)
        toolbar?.setNavigationOnClickListener { onBackClicked(it) }

        // The view is attached before either fetch below, so the presenter already has a view when
        // it starts.
        presenter = PerformancePresenter(service).also { presenter ->
            presenter.setView(this)
        }

        recycler.adapter = adapter

        // Only sets the title and the adapter's month and year for the month before today; it
        // loads no data.
        today().previousMonth().let { defaultDate -> showMonthYear(defaultDate.monthNumber, defaultDate.yearNumber) }

        scroll_to_top.setOnClickListener { onScrollToTopClicked(it) }
        previousMonthButton.setOnClickListener { onPreviousMonthClicked(it) }
        nextMonthButton.setOnClickListener { onNextMonthClicked(it) }
        month_title.setOnClickListener { onMonthTitleClicked(it) }

        // On the onboarding path the scroll listener and fetchCard are deferred to the tour's
        // completion listener in showOnboarding.
        if (shouldShowOnboarding()) {
            presenter?.fetchOnboardingCard()
        } else {
            setupScrollListener()
            presenter?.fetchCard()
        }
    }

    override fun onDestroy() {
        // Detaches before super so the presenter releases this view while the activity is being
        // torn down.
        presenter?.detachView()
        super.onDestroy()
    }

    private fun shouldShowOnboarding(): Boolean {
        // Missing key reads as true, so a fresh install starts on the onboarding path.
        return preferences.getBoolean(PREFS_SHOULD_SHOW_ONBOARDING, true)
    }

    private fun postOnboardingVisibility(shouldShow: Boolean) {
        // Pushes the flag through PreferencesSync, separate from the local preferences write done
        // when the tour completes.
        PreferencesSync.writePreference(PreferenceOptions.MyPerformanceOptions(shouldShow))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_my_performance, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_help -> {
                // Opens the help center tagged with the performance analytics session, then still
                // returns the superclass result instead of consuming the item.
                startActivity(HelpCenterActivity.createIntent(this, AnalyticsSession.MY_PERFORMANCE))
                super.onOptionsItemSelected(item)
            }
            else -> return super.onOptionsItemSelected(item)
        }

    }

    override fun showLoading() {
        // Three placeholder rows replace whatever list the adapter held.
        adapter.updateItems(
            listOf(
                LoadingItem(),
                LoadingItem(),
                LoadingItem()
            )
        )
    }

    override fun showCards(items: List<PerformanceItem>) {
        adapter.updateItems(items)
        // Runs after the items are set so the recycler can have children to target; when the flag
        // is already false it does nothing.
        showOnboarding()
    }

    override fun onAddToDashboard(position: Int) {
        // One sheet per request, tied to the tapped position; any exception from show is printed
        // and swallowed, so the sheet just does not appear.
        AddCardBottomSheet.newInstance(position).also {
            it.listener = this
            try {
                it.show(this.supportFragmentManager, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onAddClick() {
        // Configures the attention dialog's title, message, OK text and image, then calls create
        // inside the builder scope.
        CustomAlertDialogBuilder(this).apply {
            setTitle(getString(R.string.my_performance_share_error_title))
            setMessage(getString(R.string.my_performance_share_error_subtitle))
            okText = getString(R.string.ok)
            imageResId = R.drawable.img_attention_graphic_smartphone_app
            this.create()
        }
    }

    override fun onCardAdded() {
        // Rebinds every row so the adapter reflects the added card.
        adapter.notifyDataSetChanged()
    }

    override fun showMonthYear(monthNumber: Int, year: Int) {
        val month = getMonthName(monthNumber, this)

        // The year is left out only for the current year: month 5 this year shows just the month
        // name, while month 5 of another year shows the name, two spaces and the year.
        if (year == today().yearNumber) {
            month_title.text = month
        } else {
            month_title.text = String.format(Locale.getDefault(), "%s  %d", month, year)
        }

        month_title.show()
        // The adapter keeps the shown month and year in step with the title.
        adapter.month = monthNumber
        adapter.year = year
    }

    override fun onDateSelected(date: Calendar, positive: Boolean) {
        // A positive selection hands the presenter the month before the picked date, while any
        // other selection passes the date unchanged.
        if (positive) {
            presenter?.setSelectedDate(date.previousMonth())
        } else {
            presenter?.setSelectedDate(date)
        }
    }

    override fun highlightMonth(month: Int, year: Int) {
        // The picker is anchored to the title and reports back through onDateSelected.
        showMonthPickerDialog(month_title, month, year, this)
    }

    override fun onShareClick(month: Int, year: Int, mostUsedCategory: MyPerformanceCategory?, valor: PerformanceItem) {
        openShareScreen(month, year, mostUsedCategory, valor)
    }

    override fun onCouponClick(item: DiscountCoupon) {
        val intent = Intent(this, MyPerformanceCouponBannerActivity::class.java).apply {
            putExtra("coupon", item)
        }

        // Request code -1 means no result comes back to this activity.
        startActivityForResult(intent, -1, null)
    }

    fun setupScrollListener() {
        // Shows the scroll-to-top button only when the content is scrolled down from the top.
        scrollContainer.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
            val isTop = scrollContainer?.scrollY == 0
            val isVisible = scroll_to_top.isVisible

            // A fade runs only when visibility is about to flip: scrolling to y 120 with the
            // button hidden fades it in, and returning to y 0 with it shown fades it out.
            if (isVisible != !isTop) {
                scroll_to_top?.animation?.cancel()
                if (scroll_to_top?.isVisible == true) {
                    scroll_to_top?.startAnimation(R.anim.fadeout_fast)
                } else {
                    scroll_to_top?.startAnimation(R.anim.fade_in_fast)
                }
            }

            // Visibility is set on every scroll event, after any fade has started.
            scroll_to_top.setVisible(!isTop)
        })
    }

    fun showOnboarding() {
        if (shouldShowOnboarding()) {

            // Both prompt colours use alpha 230 of 255, so they stay slightly translucent.
            val primaryColor = ColorUtils.setAlphaComponent(ContextCompat.getColor(applicationContext, R.color.color_primary), 230)
            val surfaceColor = ColorUtils.setAlphaComponent(ContextCompat.getColor(applicationContext, R.color.color_surface), 230)
            // The same rounded focal and background shapes, with 24 dp corners, are shared by
            // every prompt in the sequence.
            val rectangle = RectanglePromptFocal().also {
                it.setCornerRadius(resources.dpToPx(24.0f), resources.dpToPx(24.0f))
            }
            val backgroundLayer = RectanglePromptBackground().also {
                it.setCornerRadius(resources.dpToPx(24.0f), resources.dpToPx(24.0f))
            }

            // Step-by-step tour; once finished it is marked as seen and the cards are loaded
            Handler().postDelayed({
                // The tour runs 300 ms later, after the cards have had time to lay out, and is
                // skipped if the activity is finishing by then.
                if (isFinishing) return@postDelayed

                // The prompts target the month header first, then the recycler's first child, and
                // then, if available, that row's share button.
                MaterialTapTargetSequence().addPrompt(
                    MaterialTapTargetPrompt.Builder(this@MyPerformanceActivity)
                        .setTarget(R.id.layoutMonth)
                        .setCaptureTouchEventOnFocal(false)
                        .setCaptureTouchEventOutsidePrompt(true)
                        .setBackgroundColour(primaryColor)
                        .setFocalColour(surfaceColor)
                        .setPromptBackground(backgroundLayer)
                        .setPromptFocal(rectangle)
                        .setTextGravity(Gravity.START)
                        .setPrimaryText(getString(R.string.monthly_view))
                        .setSecondaryText(getString(R.string.my_performance_onboarding_step1))
                ).addPrompt(
                    MaterialTapTargetPrompt.Builder(this@MyPerformanceActivity)
                        .setTarget(recycler.getChildAt(0))
                        .setCaptureTouchEventOnFocal(false)
                        .setCaptureTouchEventOutsidePrompt(true)
                        .setBackgroundColour(primaryColor)
                        .setFocalColour(surfaceColor)
                        .setPromptBackground(backgroundLayer)
                        .setPromptFocal(rectangle)
                        .setTextGravity(Gravity.START)
                        .setPrimaryText(
                            getString(R.string.card_view).toSpannable().relativeSize(0.9f)
                        )
                        .setSecondaryText(
                            getString(R.string.my_performance_onboarding_step2).toSpannable().relativeSize(0.9f)
                        )
                ).also {
                    // The share-button prompt is added only when the layout manager has a view for
                    // adapter position 0.
                    val childAt = recycler.layoutManager?.findViewByPosition(0)
                    if (childAt != null) {
                        val child = recycler.getChildViewHolder(childAt)
                        it.addPrompt(
                            MaterialTapTargetPrompt.Builder(this@MyPerformanceActivity)
                                .setTarget(child.itemView.findViewById(R.id.share_button))
                                .setCaptureTouchEventOnFocal(false)
                                .setCaptureTouchEventOutsidePrompt(true)
                                .setBackgroundColour(primaryColor)
                                .setFocalColour(surfaceColor)
                                .setPromptBackground(backgroundLayer)
                                .setPromptFocal(rectangle)
                                .setTextGravity(Gravity.START)
                                .setPrimaryText(getString(R.string.share_on_social_media))
                                .setSecondaryText(getString(R.string.my_performance_onboarding_step4))
                        )
                    }
                }.show().setSequenceCompleteListener {
                    // Clearing the flag locally keeps later showCards calls from repeating the
                    // tour; the rest of the listener runs the normal path skipped in onCreate.
                    PreferencesHelper.putValue(preferences, PREFS_SHOULD_SHOW_ONBOARDING, false)
                    postOnboardingVisibility(false)
                    scrollContainer?.scrollTo(0, 0)
                    setupScrollListener()
                    presenter?.fetchCard()
                }
            }, 300L)
        }
    }

    /**
     * The toolbar navigation icon closes the screen.
     */
    private fun onBackClicked(view: View) = finish()

    private fun onScrollToTopClicked(view: View) {
        // The scroll listener fades the button out once this scroll reaches the top.
        scrollContainer?.smoothScrollTo(0, 0)
    }

    private fun onPreviousMonthClicked(view: View) {
        // Month stepping is left entirely to the presenter.
        presenter?.previousMonth()
    }

    private fun onNextMonthClicked(view: View) {
        presenter?.nextMonth()
    }

    private fun onMonthTitleClicked(view: View) {
        // Tapping the title asks the presenter for the current month instead of opening a picker
        // directly.
        presenter?.showCurrentMonth()
    }

    companion object {
        /**
         * Key for the onboarding flag in default preferences; it is read in two places and written
         * when the tour completes.
         */
        private const val PREFS_SHOULD_SHOW_ONBOARDING = "show-my-performance-onboarding"

        private const val EVENT_OPEN = "MY_PERFORMANCE_OPENED"
    }

    // region Share My Performance Card

    fun openShareScreen(month: Int, year: Int, mosUsedCategory: MyPerformanceCategory?, item: PerformanceItem) {
        // Only these item types are passed on to the share screen
        val valor = when (item) {
            is MonthlySaving,
            is MonthlyBalance,
            is MyPerformanceCategory,
            is MyPerformanceCategoryList -> item
            else -> null
        }

        // Types outside the four listed above become null, so the share screen then receives a
        // null extra under that key.
        val intent = Intent(this, MyPerformanceShareActivity::class.java).apply {
            // The cast to Parcelable? selects the Parcelable overload of putExtra, and that
            // overload also accepts the null case.
            putExtra("br.com.lanvato.utils.LanvatoIntent.valor", valor as Parcelable?)
            putExtra("month", month)
            putExtra("year", year)
            // The most-used category may be null, and it is passed along as is.
            putExtra("mosUsedCategory", mosUsedCategory)
        }

        // As with the coupon screen, request code -1 means no result returns here.
        startActivityForResult(intent, -1, null)

    }

// endregion
}
