/*
 * Contract for one dashboard card type: createViewHolder builds its RecyclerView holder, and
 * bindViewHolder fills that holder from a DashboardItem.
 */
package app.dashboard.cards

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dashboard.items.DashboardItem

interface AdapterDelegate {

    fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, item: DashboardItem)
}
