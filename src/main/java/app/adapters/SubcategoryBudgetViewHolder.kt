/*
 * Renders one monthly budget row for an expense type: a colored circle and title, how much is left
 * or exceeded, the spent-versus-total line and a two-layer progress bar. bind reads the three
 * amounts from the Budget once and passes them to updateProgress, which turns the spent and
 * expected amounts into percentages of the total. The highlighted flag is state kept between
 * binds, so setHighlighted has to be called before bind for the expected-value line to appear or
 * hide. Clicks reach the listener only when it is a
 * MonthlyBudgetAdapter.MonthlyBudgetItemListener.
 */
package app.adapters

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.adapter.MonthlyBudgetAdapter
import app.extensions.setVisible
import app.extensions.tintProgressBar
import app.data.formatWithOptionalSymbol
import app.data.isNonNegative
import app.state.ColorPalette
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.util2.StringUtils
import br.com.galdator.controller.R
import br.com.lanvato.models.Budget
import java.math.BigDecimal
import java.math.MathContext

class SubcategoryBudgetViewHolder(itemView: View) : BaseViewHolder<Budget>(itemView) {

    /**
     * Read only inside bind and false until setHighlighted is called, so the expected-value line
     * is hidden by default.
     */
    private var highlighted = false

    /**
     * Define se o valor previsto é exibido
     */
    fun setHighlighted(highlighted: Boolean) {
        this.highlighted = highlighted
    }

    override fun bind(item: Budget, listener: ItemClickListener?) {
        // Cor do tipo de despesa
        val paletteColor = ColorPalette.getPaletteColor(item.tipoDespesa.cor, context)

        // Ícone circular colorido
        val circleView = itemView.findViewById<AppCompatImageView>(
            R.id.custom_budget_item__circle
        )
        circleView.background = BitmapDrawable(
            resources,
            ColorPalette.createCircleBitmap(paletteColor)
        )

        // Título
        val title = itemView.findViewById<AppCompatTextView>(
            R.id.custom_budget_item__title
        )
        title.text = item.tipoDespesa.nome

        // Valores
        val totalValue = item.getValorTotal()
        val previsto = item.getValorPrevisto()
        val parcial = item.getValorParcial()
        // Remaining budget: for total 500 and spent 620 this is -120, which the else branch below
        // shows as an exceeded amount of 120.
        val disponivel = totalValue.subtract(parcial)

        // Label de disponível / excedido
        val availableLabel = itemView.findViewById<AppCompatTextView>(
            R.id.custom_budget_item__available
        )

        // Picks the label by sign; the negative case passes abs() to the formatter, so the
        // exceeded amount is formatted without its minus sign.
        if (disponivel.isNonNegative()) {
            val availablePrefix = context.getString(R.string.restam)
            val displayValue = disponivel.formatWithOptionalSymbol()
            availableLabel.text = "$availablePrefix  $displayValue"
        } else {
            val exceededPrefix = context.getString(R.string.excedeu)
            val exceededValue = disponivel.abs().formatWithOptionalSymbol()
            availableLabel.text = "$exceededPrefix  $exceededValue"
        }

        // Visibilidade do valor previsto baseada no highlight
        val expectedValueView = itemView.findViewById<AppCompatTextView>(
            R.id.custom_budget_item__expected_value
        )
        expectedValueView.setVisible(highlighted)

        // Valor previsto
        val expectedLabel = itemView.findViewById<AppCompatTextView>(
            R.id.custom_budget_item__expected_value
        )

        val previewText = context.getString(
            R.string.custom_budget_item_expected_value,
            previsto.formatWithOptionalSymbol()
        )
        expectedLabel.text = previewText

        // Total X / Y
        val totalLabel = itemView.findViewById<AppCompatTextView>(
            R.id.custom_budget_item__total_value
        )

        totalLabel.text = context.getString(
            R.string.valor_de_total,
            parcial.formatWithOptionalSymbol(),
            totalValue.formatWithOptionalSymbol()
        )

        // ProgressBar
        updateProgress(paletteColor, totalValue, parcial, previsto)

        // Clique do item
        val root = itemView.findViewById<ConstraintLayout>(
            R.id.custom_budget_item__root
        )

        root.setOnClickListener { view ->
            handleItemClick(listener, item, view)
        }
    }

    private fun updateProgress(
        paletteColor: Int,
        total: BigDecimal,
        parcial: BigDecimal,
        previsto: BigDecimal
    ) {
        // Calcula a porcentagem do valor parcial atual
        val percent: BigDecimal = try {
            // Spent as a percentage of the total with 34-digit precision, e.g. 150 of 200 gives
            // 75. A zero total makes divide throw ArithmeticException, which the catch turns into
            // 0.
            parcial
                .divide(total, MathContext.DECIMAL128)
                .multiply(HUNDRED)
        } catch (ignore: Exception) {
            BigDecimal.ZERO
        }

        // Limita em 100%
        val finalPercent =
            if (percent > BigDecimal.valueOf(100L)) BigDecimal.valueOf(100L) else percent

        // Calcula a porcentagem do valor previsto (progresso secundário)
        val secondaryPercent: BigDecimal = try {
            // The expected percentage is not capped at 100, e.g. expected 250 of total 200 gives
            // 125; ProgressBar clamps secondaryProgress to its max, so the second layer simply
            // fills.
            previsto
                .divide(total, MathContext.DECIMAL128)
                .multiply(HUNDRED)
        } catch (ignore: Exception) {
            BigDecimal.ZERO
        }

        // The text uses the capped value, so an overspent budget reads as 100% while the available
        // label carries the excess.
        val percentValue =
            itemView.findViewById<AppCompatTextView>(R.id.custom_budget_item__percent_value)

        // Atualiza texto com porcentagem formatada
        percentValue.text = StringUtils.formatPercent(finalPercent)

        val progressView =
            itemView.findViewById<ProgressBar>(R.id.custom_budget_item__progress)

        progressView.tintProgressBar(paletteColor)
        // toInt drops the fraction, so 99.9 percent draws as 99.
        progressView.progress = finalPercent.toInt()
        progressView.secondaryProgress = secondaryPercent.toInt()
    }

    companion object {

        private val HUNDRED = BigDecimal(100)

        private fun handleItemClick(
            listener: ItemClickListener?,
            budget: Budget,
            view: View
        ) {
            // A null listener or any other listener type makes the click do nothing.
            if (listener is MonthlyBudgetAdapter.MonthlyBudgetItemListener) {
                listener.onItemClick(budget)
            }
        }
    }
}
