package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.extensions.inflate
import app.extensions.setVisible
import app.res.ViewIds
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.galdator.controller.R

/**
 * The installment counts offered for an amount ("3x de R$ 10,00"), as a single-choice list; -1
 * means nothing is selected.
 */
class InstallmentAdapter(
    context: Context,
    private val options: List<InstallmentOption>,
    private val listener: ItemClickListener?
) : RecyclerView.Adapter<InstallmentAdapter.InstallmentViewHolder>() {

    /** One choice: the number of installments and the text that shows it. */
    data class InstallmentOption(val installments: Int, val installmentsDescription: String)

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var selectedPosition = -1

    inner class InstallmentViewHolder(itemView: View) : BaseViewHolder<InstallmentOption>(itemView) {
        override fun bindView(item: InstallmentOption, listener: ItemClickListener?) {
            itemView.findViewById<AppCompatImageView>(ViewIds.ivIcon).setVisible(false)
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTitle).text = item.installmentsDescription
            itemView.findViewById<AppCompatImageButton>(ViewIds.btnSelect).isActivated =
                bindingAdapterPosition == selectedPosition
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InstallmentViewHolder =
        InstallmentViewHolder(parent.inflate(inflater, R.layout.recycler_item_choice_simple))

    override fun onBindViewHolder(holder: InstallmentViewHolder, position: Int) {
        holder.bindView(options[position], listener)
        holder.itemView.findViewById<View>(ViewIds.divider).setVisible(position != options.lastIndex)
        holder.itemView.setOnClickListener { v ->
            selectedPosition = position
            notifyDataSetChanged()
            listener?.onItemClicked(v, position)
        }
    }

    override fun getItemCount(): Int = options.size

    /** Marks the option at this position (-1 for none); the caller redraws. */
    fun selectPosition(position: Int) {
        selectedPosition = position
    }

    /** Clears the mark and redraws. */
    fun clearSelection() {
        selectedPosition = -1
        notifyDataSetChanged()
    }
}
