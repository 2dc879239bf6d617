/*
 * Binds one CustomBudget into a list row: bindView reads the budget's nullable goal, expense and
 * expected amounts, turning each null into zero, and hands them to helpers that fill the period,
 * category chips, progress bar, money fields and the days-until-start or days-until-expiration
 * text. Row actions reach the ItemClickListener only when it is a BudgetAdapter.BudgetListener, so
 * a listener of any other type gets no callbacks. showValues is set from outside through
 * setShowValues and read only at the end of bindView, so a change shows up on the next bind. Views
 * are looked up with findViewById on every bind.
 */
package app.adapters

import android.content.res.ColorStateList
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import app.adapter.BudgetAdapter
import app.data.CurrencyUtils
import app.extensions.hide
import app.extensions.setVisible
import app.extensions.tintProgressBar
import app.model.Category
import app.res.ViewIds
import app.state.ColorPalette
import app.text.toDisplayText
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.util2.CardFlagIcons
import app.util2.DateUtils
import app.ui3.formatPercent
import app.data.formatPercent
import br.com.galdator.controller.R
import br.com.lanvato.models.CustomBudget
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import java.math.BigDecimal
import java.math.MathContext
import java.util.Calendar
import java.util.Date

class BudgetViewHolder(
    itemView: View
) : BaseViewHolder<CustomBudget>(itemView) {

    /**
     * Visibility of the groupValues group; false until setShowValues(true) is called and the row
     * is bound again.
     */
    private var showValues: Boolean = false

    companion object {
        /**
         * Multiplier that turns the expense/goal and expected/goal ratios into percentages in
         * bindProgress.
         */
        private val HUNDRED = BigDecimal(100)
    }

    /**
     * Builds a new popup on each options click, anchored to the clicked button; an exception
     * thrown by show() is printed and swallowed, so the row does not crash.
     */
    private fun showItemMenu(
        entity: CustomBudget,
        listener: ItemClickListener?,
        view: View
    ) {
        val pm = PopupMenu(context, view)
        pm.menuInflater.inflate(R.menu.menu_custom_budget_item, pm.menu)
        pm.setOnMenuItemClickListener { menuItem: MenuItem -> onItemMenuSelected(listener, entity, menuItem) }
        try {
            pm.show()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Edit goes to onBudgetAction and remove to onBudgetSelected; it returns true for every id,
     * including ids not listed, so the popup treats every click as handled.
     */
    private fun onItemMenuSelected(
        listener: ItemClickListener?,
        entity: CustomBudget,
        item: MenuItem
    ): Boolean {

        when (item.itemId) {
            R.id.menu_item_edit -> {
                if (listener is BudgetAdapter.BudgetListener) {
                    listener.onBudgetAction(entity)
                }
            }
            R.id.menu_item_remove -> {
                val l = listener
                if (l is BudgetAdapter.BudgetListener) {
                    l.onBudgetSelected(entity)
                }
            }
        }
        return true
    }

    /**
     * Resolves the stored color through ColorPalette.getPaletteColor before applying alpha;
     * bindCategoryChips passes 1f.
     */
    @ColorInt
    private fun applyAlpha(
        @ColorInt color: Int,
        alpha: Float
    ): Int =
        ColorPalette.getPaletteColor(color, context)
            .let { c -> ColorPalette.withAlpha(c, alpha) }

    /**
     * Shows at most three category chips plus a "view more" chip when there are more, e.g. five
     * categories give three chips and the extra chip, while three or fewer give only their own
     * chips and an empty list gives none.
     */
    private fun bindCategoryChips(
        categories: List<Category>,
        listener: ItemClickListener?
    ) {
        val chipGroup = itemView.findViewById<ChipGroup>(ViewIds.chipGroupCategories)
        // The holder is reused for other budgets, so the old chips must be cleared or they would
        // pile up on each bind.
        chipGroup.removeAllViews()
        val categoryNumber = categories.size
        // The end index is capped at the list size, so subList never goes out of range for lists
        // shorter than three.
        categories
            .subList(0, if (categoryNumber > 3) 3 else categoryNumber)
            .forEach { category ->
                Chip(context).apply {
                    text = category.nome
                    setTextColor(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                context,
                                R.color.color_on_surface
                            )
                        )
                    )
                    setChipStartPaddingResource(R.dimen.dimen_8)
                    setChipEndPaddingResource(R.dimen.dimen_8)
                    // Only top-level categories with a positive icon value get an icon tinted with
                    // the category color; subcategories show text only.
                    if (!category.isSubCategoria && category.icon > 0) {
                        chipIcon = ContextCompat.getDrawable(
                            context,
                            resolveIcon(category.icon)
                        )
                        chipIconTint = ColorStateList.valueOf(
                            applyAlpha(category.cor, 1f)
                        )
                    }
                    // Category chips take no clicks; only the extra chip below is clickable.
                    isClickable = false
                    isCheckable = false
                }.also { chipGroup.addView(it) }
            }

        // The "view more" chip passes the full category list, not only the hidden ones, to
        // onViewMoreClicked.
        if (categoryNumber > 3) {
            Chip(context).apply {
                text = context.getString(R.string.custom_budget_item_view_more)
                setTextColor(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            R.color.color_on_surface
                        )
                    )
                )
                setChipStartPaddingResource(R.dimen.dimen_8)
                setChipEndPaddingResource(R.dimen.dimen_8)
                isClickable = true
                isCheckable = false
                setOnClickListener {
                    onViewMoreClicked(listener, categories, it)
                }
            }.also { chipGroup.addView(it) }
        }

    }

    /**
     * Forwards the whole category list to onBudgetsChanged when the listener is a BudgetListener.
     */
    private fun onViewMoreClicked(
        listener: ItemClickListener?,
        categories: List<Category>,
        view: View
    ) {
        if (listener is BudgetAdapter.BudgetListener) {
            listener.onBudgetsChanged(categories)
        }

    }

    /**
     * Missing either date hides the period with INVISIBLE, which keeps its layout space. Each date
     * shows its year only when it falls outside the current year, e.g. a start this year and an
     * end next year give "dd MMM - dd MMM yyyy".
     */
    private fun bindPeriod(
        startDate: Date?,
        endDate: Date?
    ) {

        if (startDate == null || endDate == null) {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvBudgetPeriod)
                .visibility = View.INVISIBLE
        } else {
            val now = Calendar.getInstance()
            val start = Calendar.getInstance().apply { time = startDate }
            val end = Calendar.getInstance().apply { time = endDate }

            // Each date is checked against the current year on its own, so the two halves can use
            // different patterns.
            val startFormatted = if (start.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                DateUtils.formatWithPattern(startDate, "dd MMM")
            } else {
                DateUtils.formatWithPattern(startDate, "dd MMM yyyy")
            }
            val endFormatted = if (end.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                DateUtils.formatWithPattern(endDate, "dd MMM")
            } else {
                DateUtils.formatWithPattern(endDate, "dd MMM yyyy")
            }
            itemView.findViewById<AppCompatTextView>(ViewIds.tvBudgetPeriod).text =
                "$startFormatted - $endFormatted"
            // Visibility is set back to VISIBLE because a reused holder may have been made
            // INVISIBLE by an earlier budget without dates.
            itemView.findViewById<AppCompatTextView>(ViewIds.tvBudgetPeriod).visibility = View.VISIBLE
        }
    }

    // Budgets that have not started show the days until start, others the days until expiration.
    private fun bindExpiration(
        startDate: Date,
        endDate: Date
    ) {
        // now is cut to the start of today, start to the start of its day and end to the end of
        // its day, so the whole end date counts as still running.
        val now = DateUtils.toStartOfDay(Calendar.getInstance())
        val start = DateUtils.startOfDay(startDate)
        val end = DateUtils.endOfDay(endDate)

        if (start > now) {
            // The DateUtils.daysBetween result is the day count. When it is 1, bindStartDays
            // shows the "tomorrow" string instead of a day count.
            bindStartDays(DateUtils.daysBetween(now, start))
        } else {
            // One is added to the daysBetween result; when the sum is 1, bindExpirationDays shows
            // the expiracao_amanha string instead of a count.
            val daysAmount =
                DateUtils.daysBetween(now, end) + 1
            // Once now passes the end of the last day, the flag is false and the text is hidden,
            // although it is still set.
            bindExpirationDays(daysAmount, now.timeInMillis <= end.timeInMillis)
        }
    }

    /**
     * Both percentages are ratios to goal at DECIMAL128 precision; a zero goal yields zero instead
     * of dividing by zero. Example: expense 45, expected 30, goal 60 give 75 and 50, so the bar is
     * red at 75 with secondary progress 50.
     */
    private fun bindProgress(
        goal: BigDecimal,
        expense: BigDecimal,
        expected: BigDecimal
    ) {
        val progressValue = if (goal.signum() == 0) BigDecimal.ZERO else expense
            .divide(goal, MathContext.DECIMAL128)
            .multiply(HUNDRED)
        val expectedProgress = if (goal.signum() == 0) BigDecimal.ZERO else expected
            .divide(goal, MathContext.DECIMAL128)
            .multiply(HUNDRED)

        // toInt truncates, so 29.9 becomes 29 and is green, 70.9 becomes 70 and is amber, and only
        // 71 or more is red; a negative expense also lands in green.
        val progressColor: Int = when {
            progressValue.toInt() < 30 ->
                ContextCompat.getColor(context, R.color.verde500)
            progressValue.toInt() in 30..70 ->
                ContextCompat.getColor(context, R.color.amarelo500)
            progressValue.toInt() > 70 ->
                ContextCompat.getColor(context, R.color.vermelho500)
            else -> ContextCompat.getColor(context, R.color.azul500)
        }
        itemView.findViewById<ProgressBar>(ViewIds.pbBudgetPercent).tintProgressBar(progressColor)
        itemView.findViewById<ProgressBar>(ViewIds.pbBudgetPercent).progress = progressValue.toInt()
        itemView.findViewById<ProgressBar>(ViewIds.pbBudgetPercent).secondaryProgress = expectedProgress.toInt()
        // Only the label is capped at 100%, e.g. expense 150 of goal 100 shows 100% while the bar
        // receives 150.
        if (progressValue > BigDecimal(100)) {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvBudgetPercent).text =
                BigDecimal(100).formatPercent()
        } else {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvBudgetPercent).text = progressValue.formatPercent()
        }
    }

    /**
     * The count string is set first and replaced by the expiracao_amanha string when days is 1;
     * the text is filled even when visible is false.
     */
    private fun bindExpirationDays(
        days: Int,
        visible: Boolean
    ) {
        itemView.findViewById<AppCompatTextView>(ViewIds.tvBudgetExpirationIn).setVisible(visible)
        itemView.findViewById<AppCompatTextView>(ViewIds.tvBudgetExpirationIn).text = context.getString(
            R.string.expiracao_em_dias,
            days
        )
        if (days == 1) {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvBudgetExpirationIn).text =
                context.getString(R.string.expiracao_amanha)
        }
    }

    /**
     * The start text is always made visible; 1 day shows inicia_amanha, any other count uses
     * inicia_em_dias.
     */
    private fun bindStartDays(days: Int) {
        itemView.findViewById<AppCompatTextView>(ViewIds.tvBudgetExpirationIn).setVisible(true)
        if (days == 1) {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvBudgetExpirationIn).text =
                context.getString(R.string.inicia_amanha)
        } else {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvBudgetExpirationIn).text =
                context.getString(R.string.inicia_em_dias, days)
        }

    }

    override fun bindView(entity: CustomBudget, listener: ItemClickListener?) {
        // The top spacer is shown only for the row at adapter position 0 and removed with GONE for
        // every other row.
        itemView.findViewById<View>(ViewIds.viewFirstItemSpace).setVisibility(
            if (bindingAdapterPosition == 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
        )
        itemView.findViewById<TextView>(ViewIds.tvBudgetDescription).text =
            entity.description?.toDisplayText()

        bindPeriod(entity.startDate, entity.endDate)

        val expectedValue = entity.expectedValue ?: BigDecimal.ZERO
        val goalValue = entity.goal ?: BigDecimal.ZERO
        val expenseValue = entity.expenseValue ?: BigDecimal.ZERO
        // remaining can go negative, e.g. goal 100 and expense 120 give -20, which switches the
        // label below to excedido.
        val remainingValue = goalValue.subtract(expenseValue)

        val categories = (entity.categories ?: emptyList())
        bindCategoryChips(categories, listener)
        bindProgress(goalValue, expenseValue, expectedValue)

        itemView.findViewById<AppCompatTextView>(ViewIds.tvBudgetGoal).text =
            CurrencyUtils.formatWithOptionalSymbol(goalValue)
        itemView.findViewById<AppCompatTextView>(ViewIds.tvBudgetExpense).text =
            CurrencyUtils.formatWithOptionalSymbol(expenseValue)
        itemView.findViewById<AppCompatTextView>(ViewIds.tvBudgetRemaining).text =
            CurrencyUtils.formatWithOptionalSymbol(remainingValue)
        itemView.findViewById<AppCompatTextView>(ViewIds.tvBudgetRemainingLabel)
            .setText(
                if (remainingValue < BigDecimal.ZERO) {
                    R.string.excedido
                } else {
                    R.string.custom_budget_item_remaining
                }
            )
        // The test uses >=, so an expense exactly equal to the goal (remaining 0) takes the
        // expense color while the label still reads remaining.
        val remainingColor = if (expenseValue >= goalValue) {
            ContextCompat.getColor(context, R.color.color_primary_expense)
        } else {
            ContextCompat.getColor(context, R.color.color_primary_income)
        }
        itemView.findViewById<AppCompatTextView>(ViewIds.tvBudgetRemaining)
            .setTextColor(remainingColor)

        itemView.findViewById<AppCompatTextView>(ViewIds.tvBudgetValueOfTotal).text =
            context.getString(
                R.string.valor_de_total,
                CurrencyUtils.formatWithOptionalSymbol(expenseValue),
                CurrencyUtils.formatWithOptionalSymbol(goalValue)
            )

        itemView.findViewById<AppCompatTextView>(ViewIds.tvBudgetExpected).text =
            context.getString(
                R.string.custom_budget_item_expected_value,
                CurrencyUtils.formatWithOptionalSymbol(expectedValue)
            )
        itemView.findViewById<AppCompatTextView>(ViewIds.tvBudgetExpected)
            .setVisible(entity.hasExpectedValue)

        // The listener is set again on every bind so the menu acts on the budget now shown, not
        // one from an earlier bind.
        itemView.findViewById<AppCompatImageButton>(ViewIds.btnOptions).setOnClickListener { view ->
            showItemMenu(entity, listener, view)
        }

        val endDate = entity.endDate
        val startDate = entity.startDate

        // The expiration text is hidden when either date is missing, matching bindPeriod.
        if (endDate != null && startDate != null) {
            bindExpiration(startDate, endDate)
        } else {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvBudgetExpirationIn).hide()
        }

        // Applied last, so the current showValues decides whether the money values are seen.
        itemView.findViewById<Group>(ViewIds.groupValues).setVisible(showValues)

    }

    /**
     * Maps the category's icon number to a drawable resource through CardFlagIcons.
     */
    private fun resolveIcon(category: Int) =
        CardFlagIcons.getIconResId(context, category)

    /**
     * Only stores the flag; the row changes on its next bindView.
     */
    fun setShowValues(_showValues: Boolean) {
        showValues = _showValues
    }
}
