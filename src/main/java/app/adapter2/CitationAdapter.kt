/*
 * Shows a fixed list of citations, each in a CitationViewHolder built from one binding layout. The
 * listener is handed to the holder on every bind along with the citation at that position, so
 * click handling is set per row at bind time rather than at creation.
 */
package app.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CitationItemBinding
import app.ui2.ItemClickListener
import br.com.lanvato.dto.Citation
import dashboard.cards.CitationViewHolder

class CitationAdapter(
		private val list: List<Citation>,
		private val listener: CitationListener
	) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (holder is CitationViewHolder) {
      holder.bindCitationWithListener(list[position], listener)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val itemBinding = CitationItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)

    return CitationViewHolder(itemBinding)
  }

  override fun getItemCount(): Int {
    return list.size
  }

  /**
   * Adds a citation click callback that also receives the clicked View, on top of whatever
   * ItemClickListener declares.
   */
  interface CitationListener : ItemClickListener {
    fun onCitationClick(citation: Citation, view: View)
  }
}
