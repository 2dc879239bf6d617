/*
 * Binds a recurring CapitalTransfer into a row. It sets the amount colour by sign, a description
 * or a fixed-transfer fallback label, a sync icon, the formatted amount, an "every day" label with
 * the day, and the source and target capital names. Each bind also re-sets the row click listener.
 */
package app.adapters

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.extensions.setVisible
import app.res.ViewIds
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.data.CurrencyUtils
import br.com.galdator.controller.R
import br.com.lanvato.models.CapitalTransfer
import com.google.android.material.textview.MaterialTextView
import java.math.BigDecimal

class TransferViewHolder(
    itemView: View,
    private val itemListener: OnTransferItemSelectedListener
) : BaseViewHolder<CapitalTransfer>(itemView) {

    override fun bindView(item: CapitalTransfer, itemClickListener: ItemClickListener?) {

        // Valor positivo usa a cor de despesa, senão a de receita.
        if (item.valor.compareTo(BigDecimal.ZERO) >= 0) {
            itemView.findViewById<MaterialTextView>(ViewIds.txtValor).setTextColor(ContextCompat.getColor(context, R.color.color_primary_expense))
        } else {
            itemView.findViewById<MaterialTextView>(ViewIds.txtValor).setTextColor(ContextCompat.getColor(context, R.color.color_primary_income))
        }

        // Define a descrição da transferência
        if (item.observacao != null) {
            // A null or empty observation falls back to the fixed-transfer label. A non-empty
            // blank string, such as spaces, is shown as it is.
            if (item.observacao.length > 0) {
                itemView.findViewById<MaterialTextView>(ViewIds.txtDescricao).setText(item.observacao)
            } else {
                itemView.findViewById<MaterialTextView>(ViewIds.txtDescricao).setText(context.getString(R.string.transferencia_fixa))
            }
        } else {
            itemView.findViewById<MaterialTextView>(ViewIds.txtDescricao).setText(context.getString(R.string.transferencia_fixa))
        }

        val img = itemView.findViewById<ImageView>(ViewIds.imageView9)
        // Visible only while sincronizado is exactly 0.
        img.setVisible(item.sincronizado == 0)

        // Define o valor da transferência
        itemView.findViewById<MaterialTextView>(ViewIds.txtValor).setText(CurrencyUtils.formatWithOptionalSymbol(item.valor))

        // Define o dia de cada transferencia
        itemView.findViewById<MaterialTextView>(ViewIds.txtDia).setText(itemView.context.getString(R.string.todo_dia) + " " + item.dia)

        // Define os capitais envolvidos
        itemView.findViewById<MaterialTextView>(ViewIds.txtCapitais).setText(item.deCapital.nome + " => " + item.paraCapital.nome)

        // Re-set on each bind so the lambda captures the transfer currently shown, not one from an
        // earlier bind.
        itemView.setOnClickListener { view -> onTransferClick(item, view) }
    }

    private fun onTransferClick(item: CapitalTransfer, view: View) {
        itemListener.onTransferItemSelected(item)
    }

    interface OnTransferItemSelectedListener {
        fun onTransferItemSelected(item: CapitalTransfer)
    }

}
