/*
 * Binds one Budget to a progress row that compares the amount used, valorParcial, with valorTotal,
 * and shows valorPrevisto as a secondary bar and an optional expected-value line. bindView fills
 * the texts and calls updateProgress for the percentage label and both bar levels. The remaining
 * text is total minus partial, and it switches to the exceeded wording when that result is
 * negative. Tapping the row opens a help dialog from showHelpDialog, which closes through
 * dismissDialog.
 */
package app.adapters

import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.data.CurrencyUtils
import app.extensions.setVisible
import app.extensions.tintProgressBar
import app.res.ViewIds
import app.state.ColorPalette
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.util2.StringUtils
import br.com.galdator.controller.R
import br.com.lanvato.models.Budget
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.math.BigDecimal
import java.math.MathContext

class RemainingBudgetViewHolder(itemView: View) : BaseViewHolder<Budget>(itemView) {
    /**
     * Must be set before binding; it only toggles visibility of the expected-value line, which is
     * formatted either way.
     */
    var showValues: Boolean = false

    override fun bindView(item: Budget, listener: ItemClickListener?) {
        // The same black tints both the indicator dot and the progress bar.
        val color = ContextCompat.getColor(this.context, R.color.black)

        // INVISIBLE hides the first row's divider but keeps its layout space.
        itemView.findViewById<View>(ViewIds.divider)
            .setVisibility(if (bindingAdapterPosition == 0) View.INVISIBLE else View.VISIBLE)
        itemView.findViewById<View>(ViewIds.viewIndicator)
            .setBackground(
                BitmapDrawable(
                    resources,
                    ColorPalette.createCircleBitmap(color)
                )
            )

        val budget = item.valorTotal
        // Provisional text built from the full total; both branches below always overwrite it once
        // remaining is known.
        itemView.findViewById<AppCompatTextView>(ViewIds.tvMonthlyBudgetRemaining)
            .setText(this.context.getString(R.string.restam) + "  " + CurrencyUtils.formatWithOptionalSymbol(
                budget
            ))

        val partialValue = item.valorParcial
        val expectedValue = item.valorPrevisto

        itemView.findViewById<AppCompatTextView>(ViewIds.tvMonthlyBudgetProvided).setVisible(showValues)
        itemView.findViewById<AppCompatTextView>(ViewIds.tvMonthlyBudgetProvided)
            .setText(this.context.getString(
                R.string.custom_budget_item_expected_value, CurrencyUtils.formatWithOptionalSymbol(
                    expectedValue
                )
            ))
        updateProgress(color, budget, partialValue, expectedValue)

        // Total 500 with partial 650 gives -150, which shows the exceeded wording with 150;
        // partial 400 would show the remaining-amount wording with 100.
        val remaining = budget.subtract(partialValue)
        if (CurrencyUtils.isNonNegative(remaining)) {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvMonthlyBudgetRemaining)
                .setText(this.context.getString(
                    R.string.restam
                ) + "  " + CurrencyUtils.formatWithOptionalSymbol(
                    remaining
                ))
        } else {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvMonthlyBudgetRemaining)
                .setText(this.context.getString(R.string.excedeu) + "  " + CurrencyUtils.formatWithOptionalSymbol(
                    remaining.abs()
                ))
        }

        itemView.findViewById<AppCompatTextView>(ViewIds.tvMonthlyBudgetValue)
            .setText(this.context.getString(R.string.valor_de_total,
                CurrencyUtils.formatWithOptionalSymbol(
                    partialValue
                ), CurrencyUtils.formatWithOptionalSymbol(
                    budget
                )
            ))

        itemView.setOnClickListener(View.OnClickListener { view: View ->
            this.showHelpDialog(
                this,
                view
            )
        })
    }

    /**
     * Both percentages are share-of-total times 100 at DECIMAL128 precision. A zero total makes
     * divide throw ArithmeticException, which is caught and gives 0.
     */
    private fun updateProgress(
        color: Int,
        total: BigDecimal,
        partial: BigDecimal,
        expected: BigDecimal
    ) {
        var percentage: BigDecimal
        try {
            percentage =
                partial.divide(total, MathContext.DECIMAL128).multiply(BigDecimal(100))
        } catch (ignored: Exception) {
            percentage = BigDecimal.ZERO
        }

        // The main bar never goes past 100, even when spending exceeds the total.
        if (percentage.compareTo(BigDecimal.valueOf(100)) > 0) {
            percentage = BigDecimal.valueOf(100)
        }

        // With a zero or negative total, any positive spending or expectation counts as full;
        // total 0 with partial 30 shows 100%.
        if (total.compareTo(BigDecimal.ZERO) <= 0) {
            if (partial.compareTo(BigDecimal.ZERO) > 0) {
                percentage = BigDecimal.valueOf(100)
            }
            if (expected.compareTo(BigDecimal.ZERO) > 0) {
                percentage = BigDecimal.valueOf(100)
            }
        }

        var expectedPercentage: BigDecimal
        try {
            // The expected share is not capped, so total 200 with expected 250 passes 125 to the
            // secondary bar.
            expectedPercentage =
                expected.divide(total, MathContext.DECIMAL128).multiply(BigDecimal(100))
        } catch (ignored: Exception) {
            expectedPercentage = BigDecimal.ZERO
        }

        itemView.findViewById<AppCompatTextView>(ViewIds.tvMonthlyBudgetPercent).setText(StringUtils
            .formatPercent(percentage))
        itemView.findViewById<ProgressBar>(ViewIds.progressPercent).tintProgressBar(color)
        // toInt drops the fraction, so 33.33% becomes progress 33.
        itemView.findViewById<ProgressBar>(ViewIds.progressPercent)
            .setProgress(percentage.toInt())
        itemView.findViewById<ProgressBar>(ViewIds.progressPercent)
            .setSecondaryProgress(expectedPercentage.toInt())
    }

    private fun showHelpDialog(holder: RemainingBudgetViewHolder, view: View) {
        val builder = MaterialAlertDialogBuilder(
            holder.context
        )
            .setMessage(R.string.categorias_restante_mensage_help)
            .setPositiveButton(R.string.entendi) { dialog: DialogInterface, which: Int ->
                this.dismissDialog(
                    dialog,
                    which
                )
            }

        // Any exception from show is only printed, so it does not propagate out of the row's click
        // handler.
        try {
            builder.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        // Closes the dialog from its single positive button; which is not used.
        dialog.dismiss()
    }
}
