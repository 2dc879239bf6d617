/*
 * Displays receipts in a RecyclerView either as grid cards or as detailed vertical rows, and
 * filters them by name. It keeps two lists: receipts holds the full set, and receiptsList holds
 * what is shown. setReceipts resets both lists, while the filter rebuilds receiptsList from
 * receipts. Each holder loads the receipt's file into an image view, fills in name, value and
 * date, and forwards clicks to the ReceiptClickListener.
 */
package app.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.backup.BackupStorage
import app.data.formatWithOptionalSymbol
import app.extensions.inflate
import app.extensions.loadUri
import app.res.ViewIds
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.util2.DateUtils
import br.com.galdator.controller.R
import br.com.lanvato.dto.ReceiptDTO
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import java.io.File
import java.util.Locale

/**
 * setReceipts clears and refills the receipts list given here, so a caller that passes its own
 * mutable list will see it change.
 */
class ReceiptAdapter(
    context: Context,
    private val receipts: MutableList<ReceiptDTO> = mutableListOf(),
    private var gridMode: Boolean = true,
    private val listener: ReceiptClickListener? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * Starts as a copy, so filtering can shrink it without losing entries from receipts.
     */
    private val receiptsList: MutableList<ReceiptDTO> = ArrayList(receipts)
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    interface ReceiptClickListener {
        fun onReceiptSelected(receipt: ReceiptDTO)
    }

    /**
     * Replacing the data also drops any active filter, because the shown list becomes the whole
     * new list.
     */
    fun setReceipts(list: List<ReceiptDTO>) {
        receipts.clear()
        receipts.addAll(list)
        receiptsList.clear()
        receiptsList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * All rows share one view type taken from gridMode, so a full refresh is needed for the
     * RecyclerView to create holders with the other layout.
     */
    fun setGridMode(value: Boolean) {
        gridMode = value
        notifyDataSetChanged()
    }

    /**
     * Picks a source in this order. Any name containing ".pdf", such as "scan.pdf", shows the
     * fixed attachment drawable without opening the file. An existing local file is loaded by its
     * file Uri. Otherwise the path is handed to BackupStorage to load.
     */
    private fun loadReceiptImage(view: ImageView, path: String) {
        val file = File(path)
        if (file.name.contains(".pdf")) {
            view.setImageResource(R.drawable.despesa_anexo)
            view.scaleType = ImageView.ScaleType.CENTER_CROP
            return
        }
        if (file.exists()) {
            view.loadUri(Uri.fromFile(file))
            return
        }
        BackupStorage.getInstance().loadImage(view.context, view, path)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is GridReceiptViewHolder) {
            viewHolder.bindView(receiptsList[position])
        } else if (viewHolder is VerticalReceiptViewHolder) {
            viewHolder.bindView(receiptsList[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, typeView: Int): RecyclerView.ViewHolder {
        return if (typeView == 0) {
            val view = parent.inflate(inflater, R.layout.recycler_item_receipt_grid, false)
            GridReceiptViewHolder(view)
        } else {
            val view = parent.inflate(inflater, R.layout.recycler_item_receipt_vertical, false)
            VerticalReceiptViewHolder(view)
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Builds a new list and returns it in FilterResults. publishResults copies it into
             * receiptsList and triggers a refresh.
             */
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val filtered = ArrayList<ReceiptDTO>()
                // A null or empty query shows every receipt.
                if (charSequence == null || charSequence.isEmpty()) {
                    filtered.addAll(receipts)
                } else {
                    // Both the query and each name are lowercased with Locale.ROOT and trimmed
                    // before a substring test. For example, the query "  Taxi " becomes "taxi" and
                    // matches a receipt named "Airport taxi".
                    val filteredTerm = charSequence.toString().lowercase(Locale.ROOT).trim()
                    receipts.filterTo(filtered) { receipt ->
                        receipt.name.lowercase(Locale.ROOT).trim().contains(filteredTerm)
                    }
                }
                return FilterResults().apply {
                    values = filtered
                    count = filtered.size
                }
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                @Suppress("UNCHECKED_CAST")
                val filtered = filterResults?.values as? List<ReceiptDTO> ?: return
                receiptsList.clear()
                receiptsList.addAll(filtered)
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int = receiptsList.size

    /**
     * Type 0 builds GridReceiptViewHolder and type 1 builds VerticalReceiptViewHolder in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int = if (gridMode) 0 else 1

    inner class GridReceiptViewHolder(itemView: View) : BaseViewHolder<ReceiptDTO>(itemView) {
        override fun bindView(receipt: ReceiptDTO, itemClickListener: ItemClickListener?) {
            super.bindView(receipt, itemClickListener)
            loadReceiptImage(itemView.findViewById<AppCompatImageView>(ViewIds.imageReceipt), receipt.filePath)
            itemView.findViewById<MaterialTextView>(ViewIds.textName).text = receipt.name
            itemView.findViewById<MaterialTextView>(ViewIds.textValue).text =
                receipt.value.formatWithOptionalSymbol()
            itemView.findViewById<MaterialTextView>(ViewIds.textDate).text =
                DateUtils.formatDayMonth(receipt.date)
            // The image card and the surrounding card both report the same receipt.
            itemView.findViewById<MaterialCardView>(ViewIds.cardImage).setOnClickListener {
                listener?.onReceiptSelected(receipt)
            }
            itemView.findViewById<MaterialCardView>(ViewIds.cardReceipt).setOnClickListener {
                listener?.onReceiptSelected(receipt)
            }
        }
    }

    inner class VerticalReceiptViewHolder(itemView: View) : BaseViewHolder<ReceiptDTO>(itemView) {
        override fun bindView(receipt: ReceiptDTO, itemClickListener: ItemClickListener?) {
            super.bindView(receipt, itemClickListener)
            val imageView = itemView.findViewById<AppCompatImageView>(ViewIds.imageVertical)
            loadReceiptImage(imageView, receipt.filePath)

            itemView.findViewById<MaterialTextView>(ViewIds.textName).text = receipt.name
            itemView.findViewById<MaterialTextView>(ViewIds.textValue).text =
                receipt.value.formatWithOptionalSymbol()
            itemView.findViewById<MaterialTextView>(ViewIds.textDate).text =
                DateUtils.formatDayMonth(receipt.date)

            // An empty description or empty tags are replaced by the nenhum and no_tags strings,
            // so every vertical row shows some text in both fields.
            if (receipt.description.isNotEmpty()) {
                itemView.findViewById<MaterialTextView>(ViewIds.textDescription).text = receipt.description
            } else {
                itemView.findViewById<MaterialTextView>(ViewIds.textDescription).text =
                    itemView.context.getString(R.string.nenhum)
            }

            if (receipt.tags.isNotEmpty()) {
                itemView.findViewById<MaterialTextView>(ViewIds.textTags).text = receipt.tags
            } else {
                itemView.findViewById<MaterialTextView>(ViewIds.textTags).text =
                    itemView.context.getString(R.string.no_tags)
            }

            // In vertical mode the whole row is the click target.
            itemView.setOnClickListener {
                listener?.onReceiptSelected(receipt)
            }
        }
    }

    companion object
}
