/*
 * Renders the dashboard's first-steps card. The delegate inflates the card layout and passes a
 * StepsItem to its view holder, which switches between a loading placeholder and the card content
 * according to the item's dashboard state. In the success state it builds a vertical list of the
 * item's steps through FirstStepAdapter and wires the action image. The list and the image report
 * to the same optional FirstStepsListener given to the delegate.
 */
package app.dashboard.cards

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.FirstStepAdapter
import app.dashboard.item.LoadingState
import app.dashboard.item.SuccessState
import app.dashboard.items.StepsItem
import app.dashboard.items.DashboardItem
import app.extensions.hide
import app.extensions.inflate
import app.extensions.show
import finance.StepItem
import app.res.ViewIds
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import com.google.android.material.card.MaterialCardView

@Suppress("DEPRECATION")
class FirstStepsCardDelegate(
    private val listener: FirstStepsListener?,
) : AdapterDelegate {

    /**
     * One object serves both the step list adapter and the card's action image, which calls
     * onActionRequested.
     */
    interface FirstStepsListener : ItemClickListener {
        fun onItemSelected(item: StepItem)
        fun onActionRequested()
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.content_card_first_steps)
        return FirstStepsViewHolder(view)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: DashboardItem) {
        // Any other item or holder type is skipped without binding, so a mismatch leaves the
        // holder's previous content on screen.
        if (item is StepsItem && holder is FirstStepsViewHolder) {
            holder.bindView(item, this.listener)
        }
    }

    /**
     * Inner so its methods can reach the delegate's listener.
     */
    inner class FirstStepsViewHolder(itemView: View) : BaseViewHolder<StepsItem>(itemView) {

        override fun bindView(item: StepsItem, clickListener: ItemClickListener?) {
            super.bindView(item, clickListener)

            // States other than loading and success change nothing, so the views keep the
            // visibility left by the last bind or by the layout.
            when (item.dashboardState) {
                is LoadingState -> showLoading()
                is SuccessState -> showFirstSteps(item)
                else -> Unit
            }
        }

        private fun showLoading() {
            itemView.findViewById<View>(ViewIds.cardLoading).show()
            itemView.findViewById<MaterialCardView>(ViewIds.cardFirstSteps).hide()
        }

        private fun showFirstSteps(item: StepsItem) {
            itemView.findViewById<View>(ViewIds.cardLoading).hide()
            itemView.findViewById<MaterialCardView>(ViewIds.cardFirstSteps).show()

            // A new adapter and layout manager are built on every successful bind. setHasFixedSize
            // tells RecyclerView that its own size does not change with the adapter's content.
            itemView.findViewById<RecyclerView>(ViewIds.recyclerFirstSteps).apply {
                adapter = FirstStepAdapter(item.steps, this@FirstStepsCardDelegate.listener)
                layoutManager = LinearLayoutManager(this@FirstStepsViewHolder.context)
                setHasFixedSize(true)
            }

            itemView.findViewById<AppCompatImageView>(ViewIds.imageFirstStepsAction).setOnClickListener {
                onActionClick()
            }
        }

        /**
         * With no listener the tap does nothing.
         */
        private fun onActionClick() {
            listener?.onActionRequested()
        }
    }
}
