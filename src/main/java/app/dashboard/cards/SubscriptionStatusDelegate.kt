/*
 * Renders the subscription-status card, whose texts come from SubscriptionRepository with
 * string-resource fallbacks, and routes its two buttons to a SubscriptionStatusListener. The
 * constructor receives the repository and the listener, and bindViewHolder hands that listener to
 * the inner holder. The holder wires the close icon to dismissSubscriptionStatus and the action
 * button to fixSubscription with the item's productId. Each click logs an analytics event before
 * calling the listener.
 */
package app.dashboard.cards

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.dashboard.items.DashboardItem
import app.dashboard.items.SubscriptionStatusItem
import app.extensions.inflate
import app.extensions.logEvent
import app.extensions.show
import app.premium2.SubscriptionRepository
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.ui3.orStringRes
import br.com.galdator.controller.R
import com.google.android.material.button.MaterialButton

class SubscriptionStatusDelegate(
    private val subscriptionManager: SubscriptionRepository,
    private val listener: SubscriptionStatusListener
) : AdapterDelegate {

    /**
     * Both the holder type and the item type must match; any other pair is ignored without error.
     */
    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, item: DashboardItem) {
        if (viewHolder is SubscriptionStatusViewHolder && item is SubscriptionStatusItem) {
            viewHolder.bindView(item, listener)
        }
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return SubscriptionStatusViewHolder(
            parent.inflate(R.layout.content_card_subscription_status)
        )
    }

    /**
     * Inner so that bindView can query the delegate's subscriptionManager.
     */
    inner class SubscriptionStatusViewHolder(itemView: View) :
        BaseViewHolder<SubscriptionStatusItem>(itemView) {

        /**
         * The texts are read again on each bind. Both action views are shown and their listeners
         * replaced, so the lambdas capture the item from the latest bind.
         */
        override fun bindView(item: SubscriptionStatusItem, listener: ItemClickListener?) {
            super.bindView(item, listener)
            itemView.findViewById<AppCompatTextView>(R.id.status_title)
                .text = context.orStringRes(subscriptionManager.getSubscriptionStateTitle(), R.string.assinatura)
            itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text =
                context.orStringRes(subscriptionManager.getAccountHoldCardContentTitle(), R.string.account_hold_card_title)
            itemView.findViewById<AppCompatTextView>(R.id.tvDescription).text =
                context.orStringRes(subscriptionManager.getAccountHoldCardContentSubtitle(), R.string.account_hold_card_subtitle)
            itemView.findViewById<AppCompatImageView>(R.id.btnActionNegative).show()
            itemView.findViewById<AppCompatImageView>(R.id.btnActionNegative)
                .setOnClickListener {
                   onCloseClick(listener, it)
                }
            itemView.findViewById<MaterialButton>(R.id.btnActionPositive).show()
            itemView.findViewById<MaterialButton>(R.id.btnActionPositive)
                .text = context.orStringRes(subscriptionManager.getAccountHoldCardButtonText(), R.string.atualizar_dados)
            itemView.findViewById<MaterialButton>(R.id.btnActionPositive)
                .setOnClickListener {
                    onFixClick(listener, item, it)
                }
        }

        /**
         * The type check is needed because the parameter is a nullable ItemClickListener; with
         * null or any other listener, the click is only logged.
         */
        private fun onCloseClick(listener: ItemClickListener?, view: View) {
            logEvent("CLICOU_CLOSE_SUBSCRIPTION_STATE")
            if (listener is SubscriptionStatusListener) {
                listener.dismissSubscriptionStatus()
            }
        }

        /**
         * productId is nullable and is forwarded as is, so the listener must handle a missing id.
         */
        private fun onFixClick(listener: ItemClickListener?, item: SubscriptionStatusItem, view: View) {
            logEvent("CLICOU_FIX_SUBSCRIPTION_STATE")
            if (listener is SubscriptionStatusListener) {
                listener.fixSubscription(item.productId)
            }
        }
    }

    /**
     * Extends ItemClickListener so that the same object can be passed as the holder's listener and
     * recovered by the is checks above.
     */
    interface SubscriptionStatusListener : ItemClickListener {

        fun fixSubscription(productId: String?)

        fun dismissSubscriptionStatus()
    }
}
