/*
 * Binds PaymentExpense items into RecyclerView rows that show the type icon on a colored circle,
 * the description, category and account, the formatted amount, an optional section header and a
 * check button. Selection lives in the isChecked flags of the data list: the row click listener
 * flips those flags, refreshes rows and reports through selectedChanged whether anything is
 * checked, while getSelectedItems filters the same flags. The check button only forwards to the
 * row click, so both paths follow one selection rule.
 */
package payment.list

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.data.formatWithSymbol
import app.extensions.inflate
import app.res.ViewIds
import app.state.ColorPalette
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.ui3.setVisible
import app.chart2.IconResolver
import br.com.galdator.controller.R
import com.google.android.material.textview.MaterialTextView

/**
 * The list is held by reference, so isChecked changes made here are visible in the caller's list
 * too.
 */
class PaymentExpenseAdapter(
    context: Context,
    private val selectionEnabled: Boolean,
    private val data: MutableList<PaymentExpense>,
    private val selectedChanged: (Boolean) -> Unit
) : RecyclerView.Adapter<PaymentExpenseAdapter.PaymentExpenseViewHolder>() {
    private val layoutInflater = LayoutInflater.from(context)

    private val layoutRes = R.layout.recycler_item_payment

    private fun clearSelectionState() {
        data.forEach {
            it.isChecked = false
        }
    }

    /**
     * Reads the flags on each call, so it reflects the latest clicks, and it is empty when nothing
     * is checked.
     */
    fun getSelectedItems(): List<PaymentExpense> {
        return data.filter {
            it.isChecked
        }
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: PaymentExpenseViewHolder, position: Int) {
        holder.bindView(data[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PaymentExpenseViewHolder {
        val view = parent.inflate(layoutInflater, layoutRes)

        return PaymentExpenseViewHolder(view)
    }

    inner class PaymentExpenseViewHolder(itemView: View) : BaseViewHolder<PaymentExpense>(itemView) {
        override fun bindView(item: PaymentExpense, listener: ItemClickListener?) {
            super.bindView(item, listener)

            // The icon resource and the palette color both come from the wrapped expense's type
            // values.
            val icon = IconResolver.getIconResId(itemView.context, item.typeIcon)

            val color = ColorPalette.getPaletteColor(item.typeColor, context)

            itemView.findViewById<AppCompatImageView>(ViewIds.imgIcon).apply {
                setImageResource(icon)
                background = BitmapDrawable(this@PaymentExpenseViewHolder.resources, ColorPalette.createCircleBitmap(color))
            }

            itemView.findViewById<AppCompatTextView>(ViewIds.tvDescription).text = item.description
            itemView.findViewById<AppCompatTextView>(ViewIds.tvCategoryAccount).text =
                item.categoryName + " | " + item.accountName
            itemView.findViewById<AppCompatTextView>(ViewIds.tvAmount).text = item.amount.formatWithSymbol()

            itemView.findViewById<AppCompatImageButton>(ViewIds.btnCheck).apply {
                isActivated = item.isChecked

                // The check button forwards its click to the whole row
                setOnClickListener {
                    itemView.performClick()
                }
            }

            // Type -1 hides the header; 0 and 1 pick the realized and others titles, and any other
            // value leaves the text null.
            itemView.findViewById<MaterialTextView>(ViewIds.tvHeaderTitle).apply {
                setVisible(item.type != -1)
                text = when (item.type) {
                    0 -> {
                        this@PaymentExpenseViewHolder.resources.getString(R.string.payment_item_header_realized)
                    }
                    1 -> {
                        this@PaymentExpenseViewHolder.resources.getString(R.string.payment_item_header_others)
                    }
                    else -> {
                        null
                    }
                }
            }

            // With selectionEnabled, every flag is cleared and all rows are redrawn before this
            // item toggles, so at most one stays checked; clicking the row that is already checked
            // keeps it checked, because it is reset to false and then toggled back to true.
            itemView.setOnClickListener {
                if (selectionEnabled) {
                    clearSelectionState()

                    notifyDataSetChanged()
                }

                item.isChecked = !item.isChecked
                itemView.findViewById<AppCompatImageButton>(ViewIds.btnCheck).isActivated = item.isChecked
                notifyItemChanged(bindingAdapterPosition)
                // The callback receives only whether any item is checked; getSelectedItems gives
                // which ones.
                selectedChanged(getSelectedItems().any())
            }
        }
    }
}
