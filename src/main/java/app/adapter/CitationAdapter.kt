/*
 * Shows citations in a RecyclerView, with a random illustration on each row and a text filter over
 * phrase and author. The constructor list `checker` stays the full source, and `filteredData`
 * holds the rows on screen. The Filter builds a result list from `checker`, then `publishResults`
 * copies it into `filteredData` and redraws. Each bind passes the row's citation and the click
 * listener to the holder, then sets a new image.
 */
package app.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.adapters.CitationViewHolder
import app.extensions.inflate
import app.res.ViewIds
import br.com.galdator.controller.R
import br.com.lanvato.dto.Citation
import java.util.Locale

class CitationAdapter(
    private val checker: List<Citation>,
    private val listener: Function2<View, Citation, Unit>
) : RecyclerView.Adapter<CitationViewHolder>(), Filterable {
    /**
     * The four drawables the rows rotate through; the do-while in onBindViewHolder needs at least
     * two distinct entries here to finish.
     */
    private val imageResIds = listOf(
        R.drawable.img_citations_business_and_finance,
        R.drawable.img_citations_pig_bank,
        R.drawable.img_citations_report,
        R.drawable.img_citations_target,
    )
    /**
     * Starts as a copy of checker, so filtering can clear and refill it while checker keeps every
     * citation.
     */
    val filteredData: MutableList<Citation> = checker.toMutableList()
    /**
     * Image from the latest bind, seeded at random so the very first bind also has a value to
     * differ from.
     */
    private var imageRes: Int = imageResIds.random()

    override fun getItemCount(): Int {
        return filteredData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CitationViewHolder {
        return CitationViewHolder(
            parent.inflate(
                R.layout.recycler_item_citation
            )
        )
    }

    /**
     * Position indexes filteredData, so after filtering it refers to the filtered rows, not to
     * checker.
     */
    override fun onBindViewHolder(holder: CitationViewHolder, position: Int) {
        val citation = filteredData[position]
        holder.bindWithShare(citation, listener)
        // Pick an image that differs from the one used for the previous bind
        var newImageRes: Int
        do {
            newImageRes = imageResIds.random()
        } while (newImageRes == imageRes)
        // Only consecutive binds are kept apart, so rows far apart or rebound out of order can
        // still share an image.
        imageRes = newImageRes
        holder.itemView.findViewById<AppCompatImageView>(ViewIds.citationImage)
            .setImageResource(imageRes)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            private val filteredList: MutableList<Citation> = ArrayList()

            override fun performFiltering(constraint: CharSequence?): Filter.FilterResults {
                // A null or empty constraint adds every citation from checker.
                if (constraint == null || constraint.isEmpty()) {
                    filteredList.addAll(checker)
                } else {
                    // Lowercasing with Locale.US and trimming both sides makes the match
                    // case-insensitive; e.g. " Love " matches a frase containing "LOVE".
                    val trimmedFilter = constraint.toString().lowercase(Locale.US).trim()
                    // A citation is kept when either its frase or its autor, via toString,
                    // contains the text.
                    filteredList.addAll(checker.filter { citation ->
                        citation.frase.toString().lowercase(Locale.US).trim().contains(trimmedFilter) ||
                                citation.autor.toString().lowercase(Locale.US).trim().contains(trimmedFilter)
                    })
                }
                val filterResults = Filter.FilterResults()
                filterResults.values = filteredList
                filterResults.count = filteredList.size
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: Filter.FilterResults) {
                filteredData.clear()
                // The cast matches performFiltering, which stores filteredList in values.
                filteredData.addAll(results.values as ArrayList<Citation>)
                notifyDataSetChanged()
            }
        }
    }
}
