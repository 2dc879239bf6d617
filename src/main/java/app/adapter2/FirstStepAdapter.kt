/*
 * Lists steps vertically, each with a check icon, a title and connector lines above and below it.
 * The inner holder reads the adapter's items to hide the top line on the first row and the bottom
 * line on the last. It dims each line by comparing the row position with the last completed step,
 * which findLastCheckedIndex finds. Tapping a step that is not completed forwards it to the
 * FirstStepsListener.
 */
package app.adapter2

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.dashboard.cards.FirstStepsCardDelegate
import app.extensions.inflate
import app.extensions.setVisible
import app.res.ViewIds
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import br.com.lanvato.views.customs.DividerView
import com.google.android.material.textview.MaterialTextView
import finance.StepItem

/**
 * Adapter da lista vertical de primeiros passos, com linhas conectoras entre os itens.
 */
internal class FirstStepAdapter(
    private val items: List<StepItem>,
    private val listener: FirstStepsCardDelegate.FirstStepsListener?
) : RecyclerView.Adapter<FirstStepAdapter.FirstStepHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: FirstStepHolder, position: Int) {
        holder.bindView(items[position], listener)
    }

    // Índice do último passo concluído, ou -1 se nenhum foi concluído
    private fun findLastCheckedIndex(): Int {
        // Scans the whole list, so a completed step after an unfinished one still counts: [done,
        // open, done] gives 2.
        var index = -1
        items.forEachIndexed { idx, step ->
            if (step.isCompleted) {
                index = idx
            }
        }
        return index
    }

    override fun onCreateViewHolder(parent: ViewGroup, itemViewType: Int): FirstStepHolder {
        return FirstStepHolder(parent.inflate(R.layout.recycler_item_first_step))
    }

    /**
     * Inner class so it can read items and call findLastCheckedIndex on the adapter.
     */
    inner class FirstStepHolder(itemView: View) : BaseViewHolder<StepItem>(itemView) {
        override fun bindView(item: StepItem, listener: ItemClickListener?) {
            super.bindView(item, listener)
            itemView.findViewById<DividerView>(ViewIds.dashBack).setVisible(bindingAdapterPosition != 0)
            // With the last completed step at index 1, row 1 gets a strong top line and row 2 a
            // dim one (row 0 shows none). With no step completed (-1), every line is dim.
            itemView.findViewById<DividerView>(ViewIds.dashBack).alpha = when {
                bindingAdapterPosition > findLastCheckedIndex() -> 0.38f
                else -> 0.87f
            }
            itemView.findViewById<DividerView>(ViewIds.dashNext).setVisible(bindingAdapterPosition != items.lastIndex)
            itemView.findViewById<DividerView>(ViewIds.dashNext).alpha = when {
                // The line below a row leads to the next step, so it stays strong only while that
                // next position is at or before the last completed one. With the last completed
                // step at 1, row 0's bottom line is strong and row 1's is dim.
                bindingAdapterPosition + 1 > findLastCheckedIndex() -> 0.38f
                else -> 0.87f
            }
            itemView.findViewById<MaterialTextView>(ViewIds.stepTitle).setText(item.step.titleRes)
            itemView.findViewById<AppCompatImageView>(ViewIds.stepCheckIcon).let {
                it.setImageResource(
                    if (item.isCompleted) R.drawable.ic_checkbox_circle_marked else R.drawable.ic_checkbox_unmarked_circle
                )
                it.alpha = if (item.isCompleted) 1f else 0.48f
            }

            // The listener is cleared explicitly because a recycled view would otherwise keep the
            // click handler of the row it showed before.
            if (item.isCompleted) {
                itemView.setOnClickListener(null)
            } else {
                itemView.setOnClickListener { onItemClicked(listener, item, it) }
            }
        }

        private fun onItemClicked(listener: ItemClickListener?, item: StepItem, view: View) {
            // Listeners of any other ItemClickListener type are ignored, so the click does
            // nothing.
            if (listener is FirstStepsCardDelegate.FirstStepsListener) {
                listener.onItemSelected(item)
            }
        }
    }
}
