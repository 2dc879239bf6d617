/*
 * Matches setting rows across list updates by equal title, redrawing a matched row when the items
 * differ in any compared field.
 */
package app.blacklist

import androidx.recyclerview.widget.DiffUtil
import app.contacts.MarketingSettingItem

class SettingDiffCallback : DiffUtil.ItemCallback<MarketingSettingItem>() {

    override fun areItemsTheSame(oldItem: MarketingSettingItem, newItem: MarketingSettingItem): Boolean {
        return oldItem.title == newItem.title
    }

    override fun areContentsTheSame(oldItem: MarketingSettingItem, newItem: MarketingSettingItem): Boolean {
        return oldItem == newItem
    }

}
