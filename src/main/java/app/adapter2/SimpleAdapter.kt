/*
 * Displays a fixed list of Notificacao records as pending-alert rows. Each row is inflated from
 * PendingAlertsItemBinding, and DashboardAlertViewHolder binds the record together with the
 * optional click listener.
 */
package app.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.PendingAlertsItemBinding
import app.ui2.ItemClickListener
import br.com.lanvato.models.Notificacao
import dashboard.cards.DashboardAlertViewHolder

class SimpleAdapter(
    context: Context,
    private val items: List<Notificacao>,
    private val listener: ItemClickListener?
) : RecyclerView.Adapter<DashboardAlertViewHolder>() {
    /**
     * The inflater is built once from the constructor context and reused for every row, and rows
     * are inflated with attachToParent false so RecyclerView attaches them itself.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): DashboardAlertViewHolder {
        val view = PendingAlertsItemBinding.inflate(inflater, parent, false)
        return DashboardAlertViewHolder(view)
    }

    override fun onBindViewHolder(holder: DashboardAlertViewHolder, position: Int) {
        holder.bindView(items[position], listener)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
