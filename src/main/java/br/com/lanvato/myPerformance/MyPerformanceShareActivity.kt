/*
 * Builds a shareable card for one performance metric and shares a screenshot of it. onCreate reads
 * a Parcelable from the intent extras, and its concrete type picks both the layout to inflate and
 * the bind method that fills that layout's text and icons. Bound text is made by joining spannable
 * pieces, with the month label and values highlighted. About one second after creation, and
 * whenever the share menu item is tapped, shareScreenshot captures screenshotContainer to a
 * bitmap, saves it under filesDir and hands a FileProvider URI to ShareUtils. Each bind method
 * must run after its setContentView, since it writes into that layout's synthetic views.
 */
package br.com.lanvato.myPerformance

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import base.ToolbarActivity
import br.com.galdator.controller.R
import br.com.lanvato.data.model.myPerformance.MonthlyBalance
import br.com.lanvato.data.model.myPerformance.MonthlySaving
import br.com.lanvato.data.model.myPerformance.MyPerformanceCategory
import br.com.lanvato.data.model.myPerformance.MyPerformanceCategoryList
import app.state.ColorPalette
import extensions.BitmapStorage
import app.extensions.MainThreadRunner
import extensions.ShareUtils
import app.extensions.scanMediaFile
import app.extensions.setImageRes
import app.extensions.show
import app.extensions.showToastResource
import app.util2.AppUtils
import app.util2.CardFlagIcons
import app.util2.DateUtils
import java.io.File
import kotlinx.android.synthetic.main.activity_my_performance_share_monthly_balance.*
import kotlinx.android.synthetic.main.activity_my_performance_share_most_used_category.ivTransactionIcon
import kotlinx.android.synthetic.main.activity_my_performance_share_other_categories.categoryIconImageView1
import kotlinx.android.synthetic.main.activity_my_performance_share_other_categories.categoryIconImageView2
import kotlinx.android.synthetic.main.activity_my_performance_share_other_categories.categoryIconImageView3
import kotlinx.android.synthetic.main.activity_my_performance_share_other_categories.categoryIconImageView4
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.ui3.colorRange as colorText
import app.ui3.concatAll
import app.ui3.currentCalendar
import app.ui3.formatPercent
import app.data.formatPercent
import app.ui3.month
import app.ui3.year
import app.ui3.relativeSize
import app.ui3.toSpannable
class MyPerformanceShareActivity : ToolbarActivity() {

    /**
     * Computed once, on first use inside a bind method, from the month and year getters below.
     * Every space in the label becomes a slash.
     */
    private val monthYearLabel: String by lazy {
        DateUtils.monthYearLabel(month, year, this).replace(" ", "/")
    }

    /**
     * Fills the most-used-category layout with a highlighted sentence naming the month label and
     * the category. It also shows the category icon over a filled circle in the category's palette
     * color.
     */
    private fun bindMostUsedCategory(category: MyPerformanceCategory) {
        val highlightColor = Color.parseColor("#FFEF98")

        val message = listOf(
            getString(R.string.my_biggest_expenses_was_in).toSpannable(),
            " $monthYearLabel ".colorText(highlightColor).relativeSize(1.1f),
            getString(R.string.was_with).toSpannable(),
            " ${category.name}.".colorText(highlightColor).relativeSize(1.1f)
        ).concatAll()

        // A category without an icon id is looked up as 0.
        val categoryIcon = category.categoryIcon ?: 0

        val iconResId = CardFlagIcons.getIconResId(this@MyPerformanceShareActivity, categoryIcon)
        ivTransactionIcon.setImageRes(iconResId)

        // The stored color is mapped to its palette index, and the color resource for that index
        // tints the circle. A missing color is looked up as 0.
        val index = ColorPalette.indexOfColor(category.categoryColor ?: 0)
        val color = ContextCompat.getColor(
            this@MyPerformanceShareActivity, ColorPalette.colorResIdForIndex(index)
        )

        // The icon keeps its own image and sits on a circle bitmap set as the view background.
        ivTransactionIcon.background = BitmapDrawable(
            resources, ColorPalette.createCircleBitmap(color)
        )

        titleTextView.text = message
    }

    /**
     * Fills the other-categories layout. The most-used category, read separately from the extras,
     * goes first, followed by the passed list. That single order drives both the message text and
     * which icon slot each category gets.
     */
    private fun bindOtherCategories(categoryList: MyPerformanceCategoryList) {
        val highlightColor = Color.parseColor("#FFEF98")

        val title = listOf(
            getString(R.string.in_string).toSpannable(),
            " $monthYearLabel ".toSpannable(),
            getString(R.string.my_biggest_expenses_were_with).toSpannable()
        ).concatAll()

        val mostUsedCategory = readMostUsedCategory()
        val allCategories = listOfNotNull(mostUsedCategory) + categoryList.list.orEmpty()
        // joinToString uses its default ", " separator, so categories named Food and Rent become
        // "Food, Rent", colored as one span.
        val message = allCategories.joinToString { it.name.toString() }.colorText(highlightColor)

        // Four icon slots in layout order. The synthetic references are nullable, hence the safe
        // calls below.
        val categoriesViewList = listOf(
            categoryIconImageView1,
            categoryIconImageView2,
            categoryIconImageView3,
            categoryIconImageView4
        )

        // The category at position i fills slot i+1. With a most-used category and two listed
        // ones, slots 1 to 3 get an icon and are shown, while slot 4 keeps its layout state.
        allCategories.forEachIndexed { index, category ->
            val iconResId = CardFlagIcons.getIconResId(
                this@MyPerformanceShareActivity, category.categoryIcon ?: 0
            )

            categoriesViewList[index]?.setImageRes(iconResId)
            categoriesViewList[index]?.show()

            // Same palette lookup as for the single category, done once per slot.
            val colorIndex = ColorPalette.indexOfColor(category.categoryColor ?: 0)
            val color = ContextCompat.getColor(
                this@MyPerformanceShareActivity, ColorPalette.colorResIdForIndex(colorIndex)
            )

            categoriesViewList[index]?.background = BitmapDrawable(
                resources, ColorPalette.createCircleBitmap(color)
            )
        }

        titleTextView.text = title
        messageTextView.text = message
    }

    /**
     * Returns true for every item, so any menu click counts as handled, though only the share item
     * does any work.
     */
    private fun handleShareMenuItem(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_item_share -> {
                shareScreenshot()
            }
        }

        return true
    }

    /**
     * The title is fixed text. The message highlights the month label and lastMonthEconomy as a
     * percent, using a different highlight color than the other cards.
     */
    private fun bindMonthlyBalance(monthlyBalance: MonthlyBalance) {
        val title = getString(R.string.sleep_thinking_about_debts)

        val highlightColor = Color.parseColor("#272FC4")

        val message = listOf(
            getString(R.string.in_string).toSpannable(),
            " $monthYearLabel, "
                .colorText(highlightColor).relativeSize(1.1f),
            getString(R.string.my_monthly_balance_was).toSpannable(),
            " ${monthlyBalance.lastMonthEconomy.formatPercent()} "
                .colorText(highlightColor).relativeSize(1.1f),
            getString(R.string.better_than_last_month).toSpannable()
        ).concatAll()

        titleTextView.text = title
        messageTextView.text = message
    }

    /**
     * Same pattern as the balance card, highlighting the month label and the economy percent
     * between the invoice phrases.
     */
    private fun bindMonthlySaving(monthlySaving: MonthlySaving) {
        val title = getString(R.string.late_invoices_not_here)

        val highlightColor = Color.parseColor("#FFEF98")

        val message = listOf(
            getString(R.string.invoices_of).toSpannable(),
            " $monthYearLabel ".colorText(highlightColor).relativeSize(1.1f),
            getString(R.string.paid_and_still_left).toSpannable(),
            " ${monthlySaving.economy.formatPercent()} "
                .colorText(highlightColor).relativeSize(1.1f),
            getString(R.string.of_saving).toSpannable()
        ).concatAll()

        titleTextView.text = title
        messageTextView.text = message
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val performanceValue: Parcelable? = readPerformanceValue()

        // The layout is chosen by the runtime type of the extra. A value of none of the four
        // types, or no value, skips both setContentView and binding.
        when (performanceValue) {
            is MonthlySaving -> {
                setContentView(R.layout.activity_my_performance_share_monthly_saving)

                bindMonthlySaving(performanceValue)
            }

            is MonthlyBalance -> {
                setContentView(R.layout.activity_my_performance_share_monthly_balance)

                bindMonthlyBalance(performanceValue)
            }

            is MyPerformanceCategory -> {
                setContentView(R.layout.activity_my_performance_share_most_used_category)

                bindMostUsedCategory(performanceValue)
            }

            is MyPerformanceCategoryList -> {
                setContentView(R.layout.activity_my_performance_share_other_categories)

                bindOtherCategories(performanceValue)
            }
        }

        // Navigation goes back; menu clicks go to handleShareMenuItem.
        toolbar.setNavigationOnClickListener(::handleNavigationClick)
        toolbar.setOnMenuItemClickListener(::handleShareMenuItem)

        // Captures and shares after one second, once the views are laid out, unless the activity is
        // finishing; lifecycleScope cancels this if the activity is destroyed first.
        lifecycleScope.launch {
            delay(1000)

            if (!isFinishing) {
                shareScreenshot()
            }
        }
    }

    /**
     * Called both from the delayed job in onCreate and from the share menu item, so each call
     * captures and saves a new image.
     */
    private fun shareScreenshot() {
        MainThreadRunner.runOnMainThread {
            // The extra is read again to pick a filename. The three single-value types share one
            // prefix, the list type has its own, and any other value uses the timestamp alone.
            // Each name ends with currentCalendar.time.
            val filename: String = when (readPerformanceValue()) {
                is MonthlySaving, is MonthlyBalance, is MyPerformanceCategory -> {
                    "my-performance-most-used-category-${currentCalendar.time}"
                }

                is MyPerformanceCategoryList -> {
                    "my-performance-other-categories-${currentCalendar.time}"
                }

                else -> {
                    currentCalendar.time.toString()
                }
            }

            // Only the screenshotContainer view is captured.
            val bitmap: Bitmap = AppUtils.captureView(screenshotContainer)

            val imagePath: File? = BitmapStorage.saveBitmap(bitmap, filesDir, filename)

            // A null path means saving failed. The error toast is shown, and the labeled return
            // leaves only the runOnMainThread block.
            if (imagePath == null) {
                showToastResource(R.string.erro)
                return@runOnMainThread
            }

            // Even with a path, the file must exist before it is scanned and shared; otherwise the
            // same error toast is shown.
            if (imagePath.exists()) {
                imagePath.scanMediaFile(this)
                // The authority must match a provider whose paths cover filesDir, or getUriForFile
                // throws instead of returning a URI.
                val imageUri = FileProvider.getUriForFile(
                    this,
                    "br.com.galdator.controller.provider", imagePath
                )

                if (imageUri != null) {
                    // The fixed text string is sent together with the image URI.
                    ShareUtils.share(imageUri, this, "@exampleedu @exampleapp")
                }
            } else {
                showToastResource(R.string.erro)
            }
        }
    }

    /**
     * Read from the extras. The current calendar month is used only when the intent carries no
     * extras.
     */
    private val month: Int
        get() = intent.extras?.getInt("month") ?: currentCalendar.month

    /**
     * Used only by bindOtherCategories. The key must match the one the caller sets, spelled as it
     * stands.
     */
    private fun readMostUsedCategory(): MyPerformanceCategory? {
        return intent.extras?.getParcelable("mosUsedCategory")
    }

    /**
     * The single source for the metric value. Both onCreate and shareScreenshot read it, so the
     * layout and the filename follow the same type.
     */
    private fun readPerformanceValue(): Parcelable? {
        return intent.extras?.getParcelable<Parcelable>("br.com.lanvato.utils.LanvatoIntent.valor")
    }

    /**
     * Read from the extras. The current calendar year is used only when the intent carries no
     * extras.
     */
    private val year: Int
        get() = intent.extras?.getInt("year") ?: currentCalendar.year

    /**
     * The view argument is unused. It lets the method be passed as a reference to
     * setNavigationOnClickListener.
     */
    private fun handleNavigationClick(view: View) {
        onBackPressed()
    }
}
