/*
 * Binds a quote's author and phrase into the card's two text views, with the phrase wrapped in
 * double quotes. bindWithShare does the same binding and also wires the share button.
 */
package app.adapters

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import br.com.lanvato.dto.Citation
import com.google.android.material.button.MaterialButton
import app.res.ViewIds

class CitationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindCitation(citation: Citation) {
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCitationAuthor).text = citation.autor
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCitationPhrase).text = "\"${citation.frase}\""
    }

    fun bindWithShare(citation: Citation, listener: (View, Citation) -> Unit) {
        bindCitation(citation)
        // The card container is looked up on each click and passed to the listener with the
        // citation, so the caller gets the view to capture as a screenshot.
        itemView.findViewById<MaterialButton>(ViewIds.btnShare).setOnClickListener {
            val screenshotView = itemView.findViewById<ConstraintLayout>(ViewIds.cardShare)
            listener(screenshotView, citation)
        }
    }
}
