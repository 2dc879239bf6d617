/*
 * Tells a list diff which story groups match and which need rebinding: items match by id, and
 * matched items count as unchanged when seen, title, iconUrl, type and pinned all agree.
 */
package story.groups

import androidx.recyclerview.widget.DiffUtil
import storyly.data.StoryGroup2

class StoryGroupDiffCallback(private val oldItems: List<StoryGroup2?>, private val newItems: List<StoryGroup2?>) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldItems.size
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    /**
     * Null entries are compared through safe calls, so two nulls match, and a null also matches a
     * group whose id is null.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition]?.id == newItems[newItemPosition]?.id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition]?.seen == newItems[newItemPosition]?.seen
                && oldItems[oldItemPosition]?.title == newItems[newItemPosition]?.title
                && oldItems[oldItemPosition]?.iconUrl == newItems[newItemPosition]?.iconUrl
                && oldItems[oldItemPosition]?.type == newItems[newItemPosition]?.type
                && oldItems[oldItemPosition]?.pinned == newItems[newItemPosition]?.pinned
    }
}
