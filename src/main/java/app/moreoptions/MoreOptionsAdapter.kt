/*
 * Turns the MenuOption list into rows showing an icon, a label, an optional "new" badge and an
 * optional switch. Each row tap is forwarded to the ItemClickListener with the row's adapter
 * position.
 */
package app.moreoptions

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RecyclerItemOptionSimpleBinding
import br.com.lanvato.models.MenuOption
import app.extensions.setVisible
import res.ViewIds
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener

internal class MoreOptionsAdapter(
    context: Context,
    private val items: List<MenuOption>,
    private val listener: ItemClickListener?
) :
    RecyclerView.Adapter<MoreOptionsAdapter.MoreOptionsViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoreOptionsViewHolder {
        val binding = RecyclerItemOptionSimpleBinding
            .inflate(inflater, parent, false)
        return MoreOptionsViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MoreOptionsViewHolder, position: Int) {
        holder.bindView(items[position], listener)
    }

    override fun getItemCount(): Int  = items.size

    class MoreOptionsViewHolder(binding: RecyclerItemOptionSimpleBinding) :
        BaseViewHolder<MenuOption>(binding.root) {

        override fun bindView(entity: MenuOption, listener: ItemClickListener?) {
            // Views are looked up through ViewIds on each bind rather than held from the binding.
            itemView.findViewById<AppCompatImageView>(ViewIds.ivOption).setImageResource(entity.icon)
            itemView.findViewById<AppCompatTextView>(ViewIds.tvOption).setText(entity.option)

            itemView.findViewById<AppCompatTextView>(ViewIds.tvNews).setVisible(entity.isNew)

            itemView.findViewById<SwitchCompat>(ViewIds.switchChecked).apply {
                // The switch is hidden unless hasCheck, but its checked state is set either way.
                setVisible(entity.hasCheck)
                isChecked = entity.isChecked
            }

            // The position is read when the tap happens, not when the row was bound, so recycled
            // rows report their current place.
            itemView.setOnClickListener { listener?.onItemClicked(it, bindingAdapterPosition) }
        }
    }
}
