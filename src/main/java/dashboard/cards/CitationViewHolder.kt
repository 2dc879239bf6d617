/*
 * Fills a quote card with the author, the quote in double quotes and a background picture, and can
 * also wire the share and more-quotes buttons. The only state kept across binds is the last
 * picture shown, so a recycled card never repeats the picture it just showed.
 */
package dashboard.cards

import android.content.Intent
import app.adapter2.CitationAdapter
import app.ui.binding.CitationItemBinding
import app.ui2.BaseViewHolder
import app.ui3.logEvent
import br.com.galdator.controller.R
import br.com.lanvato.dto.Citation
import br.com.lanvato.mobillsedu.InsightActivity

class CitationViewHolder(
    private val binding: CitationItemBinding,
) : BaseViewHolder<Citation>(binding.root) {
    private val images = listOf(
        R.drawable.img_citations_business_and_finance,
        R.drawable.img_citations_pig_bank,
        R.drawable.img_citations_report,
        R.drawable.img_citations_target,
    )

    /**
     * Seeded at random, so even the first bind avoids one of the pictures.
     */
    private var lastImage = images.random()

    fun bindCitation(citation: Citation) {
        binding.authorText.text = citation.autor
        binding.citationText.text = "\"${citation.frase}\""

        // Pick an image different from the one shown last
        var imageId: Int
        // With four entries, each draw differs from the last with a chance of 3 in 4, so the loop
        // usually ends after one or two draws.
        do {
            imageId = images.random()
        } while (imageId == lastImage)

        lastImage = imageId
        binding.bgIconView.setImageResource(imageId)
    }

    fun bindCitationWithListener(citation: Citation, listener: CitationAdapter.CitationListener?) {
        bindCitation(citation)
        // With a null listener, the share tap only logs the event.
        binding.btnShare.setOnClickListener { view ->
            logEvent("DASH_CARD_QUOTES_INTERACTED")
            listener?.onCitationClick(citation, itemView)
        }

        binding.btnMoreCitations.setOnClickListener { view ->
            logEvent("DASH_CARD_QUOTES_INTERACTED")
            val intent = Intent(context, InsightActivity::class.java)
            context.startActivity(intent, null)
        }
    }
}
