/*
 * Binds one monthly budget row for an expense category: a coloured badge with an icon or initials,
 * the category name, the spent and total amounts, the amount remaining or exceeded, and a progress
 * bar. The highlighted flag must be set through setHighlighted before bind, because bind alone
 * shows or hides the expected-value line with it. The delete button's listener and visibility are
 * set by their own methods, separate from bind. A row click reaches the listener only when it is a
 * MonthlyBudgetItemListener.
 */
package app.adapters

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.adapter.MonthlyBudgetAdapter
import app.state.ColorPalette
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.res.ViewIds
import app.util2.CardFlagIcons
import app.util2.StringUtils
import app.data.CurrencyUtils
import app.extensions.setVisible
import app.extensions.tintProgressBar
import br.com.galdator.controller.R
import br.com.lanvato.models.Budget
import java.math.BigDecimal
import java.math.MathContext

class BudgetItemViewHolder(itemView: View) : BaseViewHolder<Budget>(itemView) {

    /**
     * Read only in bind, to show or hide the expected-value text.
     */
    private var highlighted = false

    override fun bind(item: Budget, listener: ItemClickListener?) {
        val categoryColor = ColorPalette.getPaletteColor(item.tipoDespesa.cor, context)
        val iconRes = CardFlagIcons.getIconResId(
            context,
            item.tipoDespesa.icon
        )

        // Hides the divider only on the first row, and isInvisible keeps its space in the layout.
        itemView.findViewById<View>(ViewIds.divider).isInvisible = bindingAdapterPosition == 0

        itemView.findViewById<View>(ViewIds.categoryIconBackground).background = BitmapDrawable(
            resources,
            ColorPalette.createCircleBitmap(categoryColor)
        )
        // Initials are shown by default and hidden below when an icon exists, which also resets a
        // recycled row.
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCategoryInitials).apply {
            text = item.tipoDespesa.sigla
            isVisible = true
        }
        // An iconRes of 0 clears the image, so only the initials remain.
        itemView.findViewById<AppCompatImageView>(ViewIds.ivCategoryIcon).setImageResource(iconRes)

        if (iconRes > 0) {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvCategoryInitials).apply {
                text = null
                isInvisible = true
            }
        }
        itemView.findViewById<AppCompatTextView>(ViewIds.tvMonthlyBudgetName).text = item.tipoDespesa.nome

        // valorTotal is the budget goal, valorParcial the amount spent, and valorPrevisto the
        // expected spend.
        val budgetTotalValue: BigDecimal = item.valorTotal
        val spentValue: BigDecimal = item.valorParcial
        val expectedSpentValue: BigDecimal = item.valorPrevisto

        itemView.findViewById<AppCompatTextView>(ViewIds.tvMonthlyBudgetProvided).apply {
            setVisible(highlighted)
            text = this@BudgetItemViewHolder.context.getString(
                R.string.custom_budget_item_expected_value,
                CurrencyUtils.formatWithOptionalSymbol(expectedSpentValue)
            )
        }

        updateProgress(
            color = categoryColor,
            goal = budgetTotalValue,
            expense = spentValue,
            expected = expectedSpentValue
        )

        // For example, a total of 500 with 620 spent gives -120, which is shown as exceeded by 120
        // using abs().
        val remainingValue = budgetTotalValue.subtract(spentValue)

        // A remainder of exactly zero counts as non-negative and is shown with the remaining
        // label.
        if (CurrencyUtils.isNonNegative(remainingValue)) {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvMonthlyBudgetRemaining).text = context.getString(R.string.restam) + "  " +
                    CurrencyUtils.formatWithOptionalSymbol(remainingValue)
        } else {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvMonthlyBudgetRemaining).text = context.getString(R.string.excedeu) + "  " +
                    CurrencyUtils.formatWithOptionalSymbol(remainingValue.abs())
        }
        itemView.findViewById<AppCompatTextView>(ViewIds.tvMonthlyBudgetValue).text = context.getString(
            R.string.valor_de_total,
            CurrencyUtils.formatWithOptionalSymbol(spentValue),
            CurrencyUtils.formatWithOptionalSymbol(budgetTotalValue)
        )

        itemView.findViewById<ConstraintLayout>(ViewIds.layoutMonthlyBudget).setOnClickListener { view ->
            onItemClicked(listener, item, view)
        }

    }

    // Spent share of the budget (capped at 100%) as main progress, expected share as secondary progress.
    private fun updateProgress(color: Int, goal: BigDecimal, expense: BigDecimal, expected: BigDecimal) {
        // DECIMAL128 lets divisions such as 1/3 finish instead of throwing for an endless decimal.
        // A zero goal throws, and the catch turns that into 0%. For example, 150 spent of 400
        // gives 37.5.
        var progress: BigDecimal = try {
            expense
                .divide(goal, MathContext.DECIMAL128)
                .multiply(BigDecimal(100))
        } catch (e: Exception) {
            BigDecimal.ZERO
        }
        // Only the spent share is capped, so 620 spent of 500 shows 100%, while the expected share
        // is not capped.
        if (progress > BigDecimal.valueOf(100)) {
            progress = BigDecimal.valueOf(100)
        }
        val expectedProgress: BigDecimal = try {
            expected
                .divide(goal, MathContext.DECIMAL128)
                .multiply(BigDecimal(100))
        } catch (e: Exception) {
            BigDecimal.ZERO
        }

        itemView.findViewById<AppCompatTextView>(ViewIds.tvMonthlyBudgetPercent).text = StringUtils.formatPercent(progress)
        itemView.findViewById<ProgressBar>(ViewIds.progressPercent).tintProgressBar(color)
        // toInt truncates, so 37.5 sets the bar to 37, while the text above shows the unrounded
        // value through formatPercent.
        itemView.findViewById<ProgressBar>(ViewIds.progressPercent).progress = progress.toInt()
        itemView.findViewById<ProgressBar>(ViewIds.progressPercent).secondaryProgress = expectedProgress.toInt()
    }

    fun setOnDeleteClickListener(click: (View) -> Unit) {
        // Replaces any earlier listener, and passes the delete button itself to the callback.
        itemView.findViewById<AppCompatImageButton>(ViewIds.btnDelete).setOnClickListener {
            click(it)
        }
    }

    fun setHighlighted(isHighlighted: Boolean) {
        // Takes effect only on the next bind.
        this.highlighted = isHighlighted
    }

    fun setDeleteVisible(visible: Boolean) {
        // GONE removes the button from the layout, so the other views can take its space.
        itemView
            .findViewById<AppCompatImageButton>(ViewIds.btnDelete).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * A null listener or any other listener type makes the click do nothing.
     */
    private fun onItemClicked(listener: ItemClickListener?, item: Budget, view: View) = when (listener) {
        is MonthlyBudgetAdapter.MonthlyBudgetItemListener -> {
            listener.onItemClick(item)
        }

        else -> {}
    }

}
