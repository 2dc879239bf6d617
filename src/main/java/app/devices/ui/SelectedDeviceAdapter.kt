/*
 * Lists devices read-only, one row per item with an icon, name and location, with no checkbox or
 * click handling. The list is given once to the constructor and kept as it is. Nothing here
 * changes it or asks for a rebind, so showing a different list means building a new adapter.
 */
package app.devices.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.extensions.inflate
import app.extensions.setImageRes
import app.res.ViewIds
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import com.google.android.material.textview.MaterialTextView
import device.DeviceItem

class SelectedDeviceAdapter(
    context: Context,
    private val devices: List<DeviceItem>
) : RecyclerView.Adapter<SelectedDeviceAdapter.SelectedDeviceViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    override fun onBindViewHolder(
        holder: SelectedDeviceViewHolder,
        position: Int
    ) {
        // The row is bound with the item alone, without a listener.
        holder.bindView(devices[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SelectedDeviceViewHolder = SelectedDeviceViewHolder(
        parent.inflate(inflater = inflater,
            layoutRes = R.layout.recycler_item_device_item_selected
        )
    )

    override fun getItemCount(): Int = devices.size

    inner class SelectedDeviceViewHolder(
        itemView: View
    ) : BaseViewHolder<DeviceItem>(itemView) {

        override fun bindView(item: DeviceItem, listener: ItemClickListener?) {
            super.bindView(item, listener)
            // Device type: 1 = computer, 2 = tablet, anything else = phone
            val deviceDrawable = when (item.type) {
                1 -> R.drawable.ic_computer
                2 -> R.drawable.ic_tablet
                else -> R.drawable.ic_phone
            }
            itemView.findViewById<AppCompatImageView>(ViewIds.ic_device).setImageRes(deviceDrawable)
            itemView.findViewById<MaterialTextView>(ViewIds.device_name).text = item.name
            // Same format as the selectable rows: city "Rio" and state "RJ" give "Rio, RJ", and a
            // null state leaves "Rio, " ending in a space.
            val cityPrefix = if (!item.city.isNullOrEmpty()) "${item.city}," else ""
            itemView.findViewById<MaterialTextView>(ViewIds.device_location).text = "$cityPrefix ${item.state ?: ""}"
        }
    }

}
