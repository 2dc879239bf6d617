/*
 * RecyclerView adapter that shows history items as rows. setItems replaces the whole list. Each
 * view holder splits the parsed date into two text fields, loads or clears the image, and sets the
 * description. It then builds the points text from the value's sign and the status code. Only the
 * updateValueText path changes the text color from the default dialog color.
 */
package ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.extensions.loadUrl
import app.store.HistoryItem
import app.ui.binding.HistoryItemBinding
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.util2.DateUtils
import br.com.galdator.controller.R
import java.text.SimpleDateFormat
import java.util.Locale

class TransactionAdapter(context: Context) :
    RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val items: MutableList<HistoryItem> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionViewHolder {
        val binding = HistoryItemBinding.inflate(this.inflater, parent, false)
        return TransactionViewHolder(binding)
    }

    /**
     * Clears and refills the list, then notifyDataSetChanged rebinds every visible row.
     */
    fun setItems(list: List<HistoryItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        holder.bindView(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class TransactionViewHolder(private val binding: HistoryItemBinding) :
        BaseViewHolder<HistoryItem>(binding.root) {
        override fun bindView(item: HistoryItem, listener: ItemClickListener?) {
            super.bindView(item, listener)
            try {
                // The item date must match this pattern exactly. If parsing or splitting fails,
                // the exception is only printed, and the date fields keep whatever a recycled row
                // showed before.
                val date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
                    .parse(item.date)
                val period = DateUtils.formatWithPattern(date, "dd MMM yyyy")
                // The pattern "dd MMM yyyy" gives the day of the month as the first token and the
                // month abbreviation as the second. Those go into date and day.
                val splitPeriod = period.split(" ")
                binding.date.text = splitPeriod[0]
                binding.day.text = splitPeriod[1]
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The image is cleared when there is no URL, so a recycled row does not keep an
            // earlier item's picture.
            if (!item.imagem.isNullOrEmpty()) {
                binding.image.loadUrl(item.imagem)
            } else {
                binding.image.setImageDrawable(null)
            }

            binding.description.text = item.descricao
            // Sets the default color first. Only updateValueText replaces it with the income or
            // expense color.
            binding.pointsText.setTextColor(ContextCompat.getColor(this.context, R.color.color_dialog))

            val valueMiliuz = item.valor

            // Positive values use status 2 for in progress, with the observacao text if present,
            // and 4 for refused. Status 3 and all other statuses fall through to updateValueText.
            if (valueMiliuz > 0) {
                when(item.status
                ) {
                    2 -> {
                        binding.pointsText.text = if (!item.observacao.isNullOrEmpty()) {
                            "${ item.observacao } em progresso"
                        } else {
                            "+${ valueMiliuz } MB$ em progresso"
                        }
                    }

                    3 -> {
                        this.updateValueText(valueMiliuz, binding)
                    }

                    4 -> {
                        binding.pointsText.text = "+ ${ valueMiliuz } MB$ recusado"
                    }

                    else -> {
                        this.updateValueText(valueMiliuz, binding)
                    }
                }
            } else {
                when(item.status
                ) {
                    1 -> {
                        binding.pointsText.text = "- ${ valueMiliuz * -1 } MB$ envio pendente"
                    }

                    2 -> {
                        binding.pointsText.text = "- ${ valueMiliuz * -1 } MB$ comprado"
                    }

                    3 -> {
                        binding.pointsText.text = "- ${ valueMiliuz * -1 } MB$ enviado"
                    }

                    5 -> {
                        binding.pointsText.text = "- ${ valueMiliuz * -1 } MB$ recusado"
                    }

                    else -> {
                        this.updateValueText(valueMiliuz, binding)
                    }
                }
            }
        }

        /**
         * The sign of value picks both the prefix and the color. For example, 30 gives "+ 30 MB$"
         * in the income color, and -30 gives "- 30 MB$" in the expense color.
         */
        private fun updateValueText(value: Int, binding: HistoryItemBinding) {
            if (value > 0) {
                binding.pointsText.text = "+ ${value} MB$"
                binding.pointsText.setTextColor(ContextCompat.getColor(this.context, R.color.color_primary_income))
            } else {
                binding.pointsText.text = "- ${value * -1} MB$"
                binding.pointsText.setTextColor(ContextCompat.getColor(this.context, R.color.color_primary_expense))
            }
        }
    }
}
