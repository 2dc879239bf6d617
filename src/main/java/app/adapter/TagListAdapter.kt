/*
 * Lists tags as chips in a RecyclerView and forwards user actions to a caller-supplied
 * TagsListener. Each bind wires the chip and the whole row to onTagClicked, and wires an overflow
 * icon to a popup menu whose edit and delete entries call onTagEdit and onTagDelete. replaceTags
 * refills the list in place and rebinds every row.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import app.extensions.inflate
import app.model.Tag
import app.res.ViewIds
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import com.google.android.material.chip.Chip

class TagListAdapter(context: Context, private var tags: MutableList<Tag>, private val tagsListener: TagsListener) : RecyclerView.Adapter<TagListAdapter.TagViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val view = parent.inflate(inflater, R.layout.recycler_item_tag_list)
        return TagViewHolder(view, tagsListener)
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        holder.bindView(tags[position])
    }

    override fun getItemCount() = tags.size

    /**
     * Mutates the list given to the constructor instead of reassigning tags.
     */
    fun replaceTags(list: List<Tag>) {
        tags.clear()
        tags.addAll(list)
        notifyDataSetChanged()
    }

    interface TagsListener {
        fun onTagClicked(item: Tag)
        fun onTagEdit(item: Tag)
        fun onTagDelete(item: Tag)
    }

    inner class TagViewHolder(itemView: View, private val listener: TagsListener) : BaseViewHolder<Tag>(itemView) {
        override fun bindView(item: Tag, clickListener: ItemClickListener?) {
            super.bindView(item, clickListener)
            itemView.findViewById<Chip>(ViewIds.chipTag).text = item.nome
            // Listeners are set again on every bind, so a recycled holder's lambdas capture the
            // current tag and not the one it showed before.
            itemView.findViewById<Chip>(ViewIds.chipTag).setOnClickListener { view -> onChipClick(item, view) }
            itemView.setOnClickListener { view -> onItemClick(item, view) }
            itemView.findViewById<AppCompatImageView>(ViewIds.ivTagOverflow).setOnClickListener { view -> onOverflowClick(item, view) }
        }

        private fun onChipClick(tag: Tag, view: View) {
            listener.onTagClicked(tag)
        }

        /**
         * Tapping the row outside the chip reports the same onTagClicked as tapping the chip.
         */
        private fun onItemClick(tag: Tag, view: View) {
            listener.onTagClicked(tag)
        }

        private fun onOverflowClick(tag: Tag, view: View) {
            showOverflowMenu(view, tag);
        }

        private fun showOverflowMenu(view: View, tag: Tag) {
            // A new PopupMenu is built on each tap, anchored to the overflow icon, with the tag
            // captured for the menu callback.
            val popupMenu = PopupMenu(context, view)
            popupMenu.menuInflater.inflate(R.menu.overflow_tag, popupMenu.menu)
            popupMenu.setOnMenuItemClickListener { item -> onMenuItemClick(tag, item) }

            // An exception from show is printed and swallowed, so the row stays as it was.
            try {
                popupMenu.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun onMenuItemClick(tag: Tag, item: MenuItem): Boolean {
            // Every menu item returns true and consumes the click; ids other than delete and edit
            // do nothing.
            when (item.itemId) {
                R.id.delete -> listener.onTagDelete(tag)
                R.id.edit -> listener.onTagEdit(tag)
                else -> return true
            }
            return true
        }
    }
}
