/*
 * Shows tags as chips with a check button and filters them by name. It keeps the full tags list
 * and a displayed filteredTags copy that hold the same objects. The filter computes matches from
 * the full list, and publishResults swaps them in and redraws. Tapping the chip, the row or the
 * button toggles a tag's favorite flag, and checkedTags reads the flags back from the full list.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.RecyclerView
import app.extensions.inflate
import app.model.Tag
import app.res.ViewIds
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import com.google.android.material.chip.Chip
import java.util.Locale

/**
 * Adapter de tags com filtro por nome
 *
 * context Contexto da atividade
 * list Lista de tags
 */
class TagAdapter(
    context: Context,
    list: MutableList<Tag>,
    private val listener: ItemClickListener? = null
) : RecyclerView.Adapter<TagAdapter.TagViewHolder>(), Filterable {

    // Layout Inflater
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val locale = Locale.getDefault()

    // Lista de tags
    private val tags: MutableList<Tag> = list

    /**
     * A separate list, so the filter can clear and refill it while tags keeps every entry.
     */
    private val filteredTags: MutableList<Tag> = list.toMutableList()
    /**
     * Rebuilt on each read from the full list, so checked tags hidden by the current search are
     * still returned.
     */
    val checkedTags: List<Tag> get() = tags.filter { it.favorite }

    fun replaceTags(list: List<Tag>) {
        tags.clear()
        tags.addAll(list)

        filteredTags.clear()
        filteredTags.addAll(list)
    }


    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(sequence: CharSequence?): FilterResults {
                val result = mutableListOf<Tag>()

                // A null or empty query returns every tag. A query of only spaces trims to an
                // empty string, which every name contains, so it returns all too. A query of "
                // WORK " becomes "work" and matches "Homework".
                if (sequence.isNullOrEmpty()) {
                    result.addAll(tags)
                } else {
                    val query = sequence
                        .toString()
                        .lowercase(locale)
                        .trim()

                    val filtered = tags.filter { tag ->
                        tag
                            .nome
                            .lowercase(locale)
                            .trim()
                            .contains(query)
                    }

                    result.addAll(filtered)
                }

                // The results object carries the matches; publishResults copies them into
                // filteredTags and redraws.
                return FilterResults().apply { values = result }
            }

            override fun publishResults(p0: CharSequence?, p1: FilterResults?) {
                // When values is not a list, the method returns before clearing or redrawing, so
                // the previous rows stay.
                val result = (p1?.values as? List<*>)?.filterIsInstance<Tag>() ?: return
                filteredTags.clear()
                filteredTags.addAll(result)
                //noinspection NotifyDataSetChanged
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return filteredTags.size
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        holder.bindView(item = filteredTags[position], listener = this.listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val view = parent.inflate(inflater, R.layout.recycler_item_tag)
        return TagViewHolder(view)
    }

    inner class TagViewHolder(itemView: View) : BaseViewHolder<Tag>(itemView) {

        override fun bindView(item: Tag, listener: ItemClickListener?) {
            super.bindView(item, listener)

            // Alterna a marcação da tag e replica na lista completa
            val onTagClick = {
                val favorite = !item.favorite
                item.favorite = favorite

                itemView.findViewById<AppCompatImageButton>(ViewIds.btnCheck).let { button ->
                    button.isActivated = item.favorite
                }

                tags.firstOrNull { tag -> tag.id == item.id }?.favorite = favorite
            }

            // Realiza o bind das informações com a view de apresentação de dados
            itemView.findViewById<Chip>(ViewIds.chipTag).let { chipView ->
                chipView.text = item.nome

                itemView.findViewById<AppCompatImageButton>(ViewIds.btnCheck).let { button ->
                    button.isActivated = item.favorite
                    // The button forwards to the row's click, which runs the listener set below
                    // and toggles the tag once.
                    button.setOnClickListener { itemView.performClick() }
                }

                // onTagClick flips favorite on the bound item and updates the button. It then sets
                // the same value on the first tag in the full list with that id, so checkedTags
                // agrees even if that entry is another object.
                chipView.setOnClickListener {
                    onTagClick.invoke()
                }

                // Listeners set here replace those from the previous bind, so a recycled row
                // toggles the tag it now shows.
                itemView.setOnClickListener {
                    onTagClick.invoke()
                }
            }
        }
    }

}
