/*
 * Shows banking institutions in a RecyclerView, where one entry can be marked as chosen with a
 * check overlay, plus an optional "others" entry. The adapter keeps its own copy of the items and
 * the index of the checked row. Each holder reads that index when binding and updates it on click.
 * A click on a normal row shows its check at once, asks the view to rebind the previously checked
 * row so its check disappears, stores the new index and then reports the item to the listener. The
 * "others" row never becomes the checked one and only calls onOthersClicked.
 */
package institution

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.extensions.inflate
import app.extensions.loadImage
import app.extensions.setVisible
import app.extensions.show
import app.res.ViewIds
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import com.google.android.material.textview.MaterialTextView

class BankingInstitutionAdapter(
        context: Context,
        list: List<BankingInstitutionItem> = emptyList(),
        private val listener: InstitutionListener
) : RecyclerView.Adapter<BankingInstitutionAdapter.InstitutionViewHolder>() {

    // attributes -------------------------------------------------------------------------------------------------

    private val items: MutableList<BankingInstitutionItem> = mutableListOf()

    // -1 while no institution is selected
    private var selectedPosition: Int = -1
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    // constructor ------------------------------------------------------------------------------------------------

    init
    {
        // Copies the passed elements into the adapter's own list, so later changes to the caller's
        // list do not reach the adapter.
        items.addAll(list)
    }

    // public methods ---------------------------------------------------------------------------------------------

    fun setItems(list: List<BankingInstitutionItem>)
    {
        // Replaces the contents in place and leaves selectedPosition unchanged, so the old index
        // now refers to whatever item sits there in the new list.
        items.clear()
        items.addAll(list)
    }

    // listener interface -----------------------------------------------------------------------------------------

    interface InstitutionListener : ItemClickListener
    {
        // Holders receive the listener typed as ItemClickListener and cast it back to this
        // interface with as?, so a listener of any other type gets no clicks.
        fun onOthersClicked()

        fun onInstitutionClicked(itme: BankingInstitutionItem)
    }

    // holder -----------------------------------------------------------------------------------------------------

    inner class InstitutionViewHolder(itemView: View) : BaseViewHolder<BankingInstitutionItem>(itemView) {

        // implement BaseViewHolder -------------------------------------------------------------------------------

        override fun bindView(item: BankingInstitutionItem, listener: ItemClickListener?) {

            super.bindView(item, listener)

            // Holders are recycled between rows, so each branch resets every view the other branch
            // sets: the image, the check overlay, the label and the click handler.
            if (item.isOthers)
            {
                itemView.findViewById<AppCompatImageView>(ViewIds.ivInstitution).setImageResource(0)
                itemView.findViewById<FrameLayout>(ViewIds.contentInstitutionChecked).setVisible(false)
                itemView.findViewById<MaterialTextView>(ViewIds.labelOthers).text = context.getString(R.string.others)

                itemView.findViewById<FrameLayout>(ViewIds.contentInstitution).setOnClickListener {
                    handleOthersClick(listener, it)
                }
            }
            else
            {
                // The check is visible only when this row's adapter position equals
                // selectedPosition; while it is -1, no row matches.
                itemView.findViewById<FrameLayout>(ViewIds.contentInstitutionChecked).setVisible(selectedPosition == bindingAdapterPosition)
                itemView.findViewById<MaterialTextView>(ViewIds.labelOthers).text = null

                itemView.findViewById<AppCompatImageView>(ViewIds.ivInstitution).loadImage(item.logoUrl)

                itemView.findViewById<FrameLayout>(ViewIds.contentInstitution)
                        .setOnClickListener { handleInstitutionClick(this, this@BankingInstitutionAdapter, listener, item, it) }
            }
        }

        // private methods ----------------------------------------------------------------------------------------

        private fun handleOthersClick(listener: ItemClickListener?, view: View)
        {
            (listener as? InstitutionListener)?.onOthersClicked()
        }

        /**
         * Example: row 2 is checked and row 5 is tapped. Row 5 shows its check immediately and row
         * 2 is scheduled for a rebind. selectedPosition becomes 5 before that rebind runs, so row
         * 2 binds with its check hidden. Tapping the row that is already checked changes nothing,
         * but the listener is still called.
         */
        private fun handleInstitutionClick(holder: InstitutionViewHolder, adapter: BankingInstitutionAdapter, listener: ItemClickListener?, item: BankingInstitutionItem, view: View)
        {
            holder.itemView.findViewById<FrameLayout>(ViewIds.contentInstitutionChecked).show()

            if (adapter.selectedPosition != holder.bindingAdapterPosition)
            {
                adapter.notifyItemChanged(adapter.selectedPosition)
                adapter.selectedPosition = holder.bindingAdapterPosition
            }

            (listener as? InstitutionListener)?.onInstitutionClicked(item)
        }
    }

    // implement RecyclerView.Adapter -----------------------------------------------------------------------------

    override fun getItemCount(): Int = items.count()

    /**
     * Positions index straight into items; this listener is the one the click handlers cast to
     * InstitutionListener.
     */
    override fun onBindViewHolder(holder: InstitutionViewHolder, position: Int)
        = holder.bindView(items[position], listener)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InstitutionViewHolder
    {
        // Each holder wraps a newly inflated row from the banking institution item layout.
        val v = parent.inflate(inflater, R.layout.recycler_item_banking_institution, false)
        return InstitutionViewHolder(v)
    }
}
