/*
 * Shows premium features in a RecyclerView, one row for each feature, using a row layout the
 * caller supplies. The adapter keeps its own copy of the features and inflates each row from the
 * given layout. Its holder sets the feature's title text and can also tint the icon and the title.
 */
package trial

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.domain2.PremiumFeature
import app.extensions.inflate
import app.res.ViewIds
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import com.google.android.material.textview.MaterialTextView

class BenefitsAdapter(
    context: Context,
    list: List<PremiumFeature>,
    private val layoutResId: Int,
    private val iconColor: Int,
    private val textColor: Int
) : RecyclerView.Adapter<BenefitsAdapter.BenefitViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    /**
     * The list is copied when the adapter is built, so later changes to the caller's list are not
     * seen here.
     */
    private val items = list.toMutableList()

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: BenefitViewHolder, position: Int) {
        holder.bindView(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BenefitViewHolder {
        // Every row uses the same layoutResId. That layout must contain views with the benefitIcon
        // and benefitTitle ids, or binding fails.
        val view = parent.inflate(inflater, layoutResId)
        return BenefitViewHolder(view)
    }

    inner class BenefitViewHolder(itemView: View) :
        BaseViewHolder<PremiumFeature>(itemView) {

        override fun bindView(item: PremiumFeature, listener: ItemClickListener?) {
            super.bindView(item, listener)
            // A value of zero counts as no colour given and leaves the layout's own tint. Any
            // other value is applied with SRC_IN, so the icon keeps its shape but takes this
            // colour.
            if (iconColor != 0) {
                itemView.findViewById<AppCompatImageView>(ViewIds.benefitIcon)
                    .setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
            }
            if (textColor != 0) {
                itemView.findViewById<MaterialTextView>(ViewIds.benefitTitle).setTextColor(textColor)
            }
            // The title text comes from the feature's string resource and is set whether or not a
            // text colour was given.
            itemView.findViewById<MaterialTextView>(ViewIds.benefitTitle).setText(item.titleRes)
        }
    }
}
