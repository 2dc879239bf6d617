/*
 * Shows devices with a checkbox per row so the user can pick some, keeping its own list in
 * devices. submitList replaces that list and setAllSelected changes the selected flag of every
 * item that is not the current device, and both then rebind all rows. Selection is stored on the
 * DeviceItem objects: the view holder writes item.selected when a checkbox changes and reports to
 * the SelectionListener, which is also the listener passed to every row.
 */
package app.devices.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.extensions.inflate
import app.extensions.show
import app.res.ViewIds
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textview.MaterialTextView
import device.DeviceItem

class SelectableDeviceAdapter(
    context: Context,
    private val listener: SelectionListener
) : RecyclerView.Adapter<SelectableDeviceAdapter.SelectableDeviceViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    /**
     * Holds references to the caller's items, so selected flags written here are seen by whoever
     * passed them in.
     */
    private val devices = arrayListOf<DeviceItem>()

    /**
     * The current device is never changed. With exactly one row the listener is also called
     * directly with an empty list; otherwise any report comes from rebinding, where assigning a
     * changed isChecked fires the row's checkbox listener.
     */
    fun setAllSelected(isSelected: Boolean){
        devices.filter { !it.isCurrentDevice }.forEach { it.selected = isSelected }
        if (devices.size == 1){ listener.onSelectionChanged(emptyList()) }
        notifyDataSetChanged()
    }

    fun submitList(list: List<DeviceItem>){
        devices.clear()
        devices.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = devices.size

    override fun onBindViewHolder(
        holder: SelectableDeviceViewHolder,
        position: Int
    ) {
        holder.bindView(devices[position], listener)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SelectableDeviceViewHolder = SelectableDeviceViewHolder(
        parent.inflate(inflater = inflater,
            layoutRes = R.layout.recycler_item_device_item
        )
    )

    inner class SelectableDeviceViewHolder(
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
            itemView.findViewById<AppCompatImageView>(ViewIds.ic_device).setImageResource(deviceDrawable)
            itemView.findViewById<MaterialTextView>(ViewIds.device_name).text = item.name
            // Example: city "Rio" and state "RJ" give "Rio, RJ"; with city empty and state null
            // the text is a single space.
            val cityPrefix = if (!item.city.isNullOrEmpty()) "${item.city}," else ""
            itemView.findViewById<MaterialTextView>(ViewIds.device_location).text = "$cityPrefix ${item.state ?: ""}"
            itemView.findViewById<MaterialCheckBox>(ViewIds.ic_check).apply {
                // This listener is attached before isChecked is assigned below, so a rebind with a
                // different selected value also fires it. The listener receives every non-current
                // device, selected or not, so it must read selected itself.
                setOnCheckedChangeListener { _, isChecked ->
                    item.selected = isChecked && !item.isCurrentDevice
                    (listener as? SelectionListener)?.onSelectionChanged(devices.filter { !it.isCurrentDevice })
                }
            }
            // The current device cannot be picked: its checkbox is hidden but keeps its space, and
            // the connection line labels it as current at full opacity.
            if (item.isCurrentDevice){
                itemView.findViewById<MaterialCheckBox>(ViewIds.ic_check).visibility = View.INVISIBLE
                itemView.findViewById<MaterialTextView>(ViewIds.device_connection).alpha = 1f
                itemView.findViewById<MaterialTextView>(ViewIds.device_connection).text = itemView.context.getString(R.string.current_device)
                itemView.findViewById<MaterialTextView>(ViewIds.device_connection).setTextColor(
                    ContextCompat.getColor(itemView.context, R.color.color_primary)
                )
            }else{
                itemView.findViewById<MaterialCheckBox>(ViewIds.ic_check).show()
                itemView.findViewById<MaterialTextView>(ViewIds.device_connection).alpha = 0.6f
                itemView.findViewById<MaterialTextView>(ViewIds.device_connection).setTextColor(
                    ContextCompat.getColor(itemView.context, R.color.color_on_background)
                )
                // A tap anywhere on the row clicks the checkbox, so it toggles and goes through
                // the listener above.
                itemView.setOnClickListener {
                    itemView.findViewById<MaterialCheckBox>(ViewIds.ic_check).performClick()
                }
                itemView.findViewById<MaterialCheckBox>(ViewIds.ic_check).isChecked = item.selected
                itemView.findViewById<MaterialTextView>(ViewIds.device_connection).text = item.getFormattedConnectionDate(itemView.context)
            }
        }
    }

    /**
     * It extends ItemClickListener so it can be passed to bindView, which casts it back to reach
     * onSelectionChanged.
     */
    interface SelectionListener: ItemClickListener{
        fun onSelectionChanged(devices: List<DeviceItem>)
    }

}
