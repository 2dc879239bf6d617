/*
 * Lists PremiumProduct items in three layouts, chosen per row by getItemViewType. That method
 * returns a code, onCreateViewHolder inflates the matching binding for the code, and
 * onBindViewHolder fills it. Every row gets its product and the shared ProductClickListener, so a
 * tap can report the product it belongs to. The constructor's showDiscountLabel flag reaches the
 * plan and option layouts only.
 */
package app.adapters2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.billing.PremiumProduct
import app.binding.ItemOptionBinding
import app.binding.ItemPlanBinding
import app.binding.ItemSummaryBinding

class ProductListAdapter(
    private val listener: ProductClickListener,
    private val showDiscountLabel: Boolean = false
) : ListAdapter<PremiumProduct, RecyclerView.ViewHolder>(ProductDiffCallback()) {

    /**
     * Passed to each row binding as its handler, which lets the layout report the tapped product.
     */
    interface ProductClickListener {
        fun onProductClick(product: PremiumProduct)
    }

    class PlainProductViewHolder(val binding: ItemOptionBinding) : RecyclerView.ViewHolder(binding.root)

    class DiscountProductViewHolder(val binding: ItemPlanBinding) : RecyclerView.ViewHolder(binding.root)

    class InstallmentProductViewHolder(val binding: ItemSummaryBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Rows are matched by full equality, and a matched row is redrawn only when its productId
     * differs.
     */
    class ProductDiffCallback : DiffUtil.ItemCallback<PremiumProduct>() {
        override fun areItemsTheSame(oldItem: PremiumProduct, newItem: PremiumProduct): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: PremiumProduct, newItem: PremiumProduct): Boolean {
            return oldItem.productId == newItem.productId
        }
    }

    companion object {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is PlainProductViewHolder -> holder.binding.apply {
                setProduct(getItem(position))
                setHandler(listener)
                setSelected(showDiscountLabel)
                executePendingBindings()
            }
            is DiscountProductViewHolder -> holder.binding.apply {
                setProduct(getItem(position))
                setHandler(listener)
                setSelected(showDiscountLabel)
                executePendingBindings()
            }
            is InstallmentProductViewHolder -> holder.binding.apply {
                setProduct(getItem(position))
                setHandler(listener)
                executePendingBindings()
            }
        }
    }

    /**
     * Codes 1, 2 and 3 must match those from getItemViewType: 1 for a discounted plan, 2 for a
     * plain option and 3 for installments. Any other code throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            1 -> DiscountProductViewHolder(ItemPlanBinding.inflate(inflater, parent, false))
            2 -> PlainProductViewHolder(ItemOptionBinding.inflate(inflater, parent, false))
            3 -> InstallmentProductViewHolder(ItemSummaryBinding.inflate(inflater, parent, false))
            else -> throw IllegalArgumentException("No viewType found")
        }
    }

    /**
     * Installments are checked first, so a product with installments = 3 that also has a discount
     * gets code 3. A product with 0 installments and a discount gets 1, and anything else gets 2.
     */
    override fun getItemViewType(position: Int): Int {
        val product = getItem(position)
        return when {
            product.installments > 0 -> 3
            product.hasDiscount() -> 1
            else -> 2
        }
    }
}
