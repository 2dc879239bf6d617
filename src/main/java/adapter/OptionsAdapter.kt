package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.galdator.controller.R
import com.google.android.material.card.MaterialCardView

/**
 * A list of options of which one is selected at a time; a tap selects the tapped option.
 */
class OptionsAdapter(private val options: Array<OptionItem>) :
    RecyclerView.Adapter<OptionsAdapter.OptionViewHolder>() {

    data class OptionItem(
        val id: Int,
        val title: String,
        val subtitle: String,
        var isSelected: Boolean = false
    )

    class OptionViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /** The selected option, or null when none is. */
    fun getSelectedOption(): OptionItem? = options.firstOrNull { it.isSelected }

    override fun getItemCount(): Int = options.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder =
        OptionViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.recycler_item_associate_option, parent, false)
        )

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        val item = options[position]
        val card = holder.itemView as MaterialCardView
        card.isCheckable = true
        card.isChecked = item.isSelected
        card.findViewById<TextView>(R.id.optionTitle).text = item.title
        card.findViewById<TextView>(R.id.optionSubtitle).text = item.subtitle
        card.setOnClickListener {
            options.forEach { option -> option.isSelected = option === item }
            notifyDataSetChanged()
        }
    }
}
