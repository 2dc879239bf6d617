/*
 * Shows marketing setting rows in a RecyclerView, diffing each new list with SettingDiffCallback.
 * Each row gets its item through data binding. Tapping the switch writes the switch's checked
 * state into that item in place, then passes the item to the click consumer.
 */
package app.blacklist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.contacts.MarketingSettingItem
import app.state.ValueConsumer
import app.ui.binding.MarketingSettingsItemBinding

class SettingsAdapter(

    private val onSettingClick: ValueConsumer<MarketingSettingItem>
) : ListAdapter<MarketingSettingItem, SettingsAdapter.SettingViewHolder>(SettingDiffCallback()){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingViewHolder {
        val binding  = MarketingSettingsItemBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
        return SettingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SettingViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.setViewModel(item)
        holder.binding.switchEnabled.setOnClickListener {
            // The item this row shows, not the bind-time position, which a later list may move.
            item.apply {
                isChecked = holder.binding.switchEnabled.isChecked
                onSettingClick.accept(this)
            }
        }
        // Applies the binding at once rather than on the next frame, so a recycled row does not
        // briefly show the previous item's switch state.
        holder.binding.executePendingBindings()
    }

    inner class SettingViewHolder(val binding: MarketingSettingsItemBinding) :
        RecyclerView.ViewHolder(binding.root)

}
