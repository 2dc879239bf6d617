/*
 * Lists fixed credit card expenses in a RecyclerView and binds each CreditCardExpense to a row. A
 * row shows a category badge, a sync marker, an amount colored by its sign, a category-and-card
 * label, the description and the day. The adapter keeps its own copy of the list it was given. A
 * listener set with setListener is handed to each holder at bind time. Row clicks report the view
 * and the holder's bindingAdapterPosition, which getItem can map back to an expense.
 */
package app.adapter

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.data.CurrencyUtils
import app.extensions.setVisible
import app.res.ViewIds
import app.state.ColorPalette
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import br.com.lanvato.models.CreditCardExpense
import java.math.BigDecimal

class FixedExpenseAdapter(context: Context, list: List<CreditCardExpense>) :
    RecyclerView.Adapter<FixedExpenseAdapter.ExpenseViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * toMutableList makes a separate list, so later changes to the caller's list are not seen
     * here.
     */
    private val items: MutableList<CreditCardExpense> = list.toMutableList()
    private var listener: ItemClickListener? = null

    /**
     * Replaces the contents but sends no notification, so the RecyclerView only shows the new
     * items after a notify call or a rebind.
     */
    fun updateItems(list: List<CreditCardExpense>) {
        items.clear()
        items.addAll(list)
    }

    /**
     * getOrNull returns null for any out-of-range position, including the -1 that
     * bindingAdapterPosition reports for a holder no longer in the adapter.
     */
    fun getItem(position: Int) = items.getOrNull(position)

    override fun onBindViewHolder(holder: ExpenseViewHolder, position: Int) {
        // Each bind passes the current listener, so rows bound before setListener keep the earlier
        // one (possibly null) until they are rebound.
        holder.bindView(items[position], listener)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExpenseViewHolder {

        val view = inflater.inflate(R.layout.recycler_item_fixed_card_expense, parent, false)
        return ExpenseViewHolder(view)
    }

    fun setListener(listener: ItemClickListener) {
        this.listener = listener
    }

    inner class ExpenseViewHolder(itemView: View) : BaseViewHolder<CreditCardExpense>(itemView) {

        override fun bindView(item: CreditCardExpense, listener: ItemClickListener?) {

            super.bindView(item, listener)
            val category = item.tipoDespesa
            // Initials and circle are set only when the category and its name are present;
            // otherwise they are cleared.
            if (category != null && category.nome != null) {
                val categoryColor = ColorPalette.getPaletteColor(
                    category.cor,
                    context
                )
                val circleBitmap = ColorPalette.createCircleBitmap(categoryColor)
                // The circle bitmap becomes the background of the initials text view, so the text
                // sits on top of the category color.
                itemView.findViewById<AppCompatTextView>(ViewIds.categoryInitials)
                    .background = BitmapDrawable(resources, circleBitmap)


                itemView.findViewById<AppCompatTextView>(ViewIds.categoryInitials)
                    .text = category.sigla
            } else {
                val initialsView = itemView.findViewById<AppCompatTextView>(ViewIds.categoryInitials)
                initialsView.background = null
                initialsView.text = null
            }

            val imgSync = itemView.findViewById<AppCompatImageView>(ViewIds.imgSync)

            // The sync image is visible only when sincronizado equals 0; any other value hides it.
            imgSync.setVisible(item.sincronizado == 0)

            // Zero and positive amounts take the expense color and negative ones take the income
            // color. compareTo ignores scale, so 0.00 also takes the expense color.
            if (item.valor.compareTo(BigDecimal.ZERO) >= 0) {

                itemView.findViewById<AppCompatTextView>(ViewIds.valueText)
                    .setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_primary_expense
                        )
                    )

            } else {

                itemView.findViewById<AppCompatTextView>(ViewIds.valueText)
                    .setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_primary_income
                        )
                    )
            }

            // For example, category nome "X" and card nome "Y" give "X | Y"; a missing category or
            // a null category name gives " | Y".
            itemView.findViewById<AppCompatTextView>(ViewIds.categoryCardText).text =
                String.format(
                    "%s | %s",
                    category?.nome ?: "",
                    item.cartaoCredito.nome
                )
            itemView.findViewById<AppCompatTextView>(ViewIds.valueText).text =
                CurrencyUtils.formatWithOptionalSymbol(item.valor)
            itemView.findViewById<AppCompatTextView>(ViewIds.description).text =
                item.descricao

            val day = String.format(
                "%s %d",
                context.getString(R.string.todo_dia),
                item.dia
            )
            itemView.findViewById<AppCompatTextView>(ViewIds.dayText).text = day

            itemView.setOnClickListener{ view : View -> onItemClick(listener,this,view)}
        }

        private fun onItemClick(listener: ItemClickListener?, holder: ExpenseViewHolder, v: View) {
            // Does nothing when no listener is set; the position can be -1 if the row was removed
            // before the click was handled.
            listener?.onItemClicked(v, holder.bindingAdapterPosition)
        }
    }
}
