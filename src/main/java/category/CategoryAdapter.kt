/*
 * Adapts a list of category mappings to rows. Each row holder is created with one shared expense
 * type DAO so it can look up parent category names. The adapter keeps its own mutable copy of the
 * list, which setItems replaces in place.
 */
package category

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.associate.AssociateCategoryDTO
import app.database2.ExpenseTypeDao
import app.repository.AccountBalanceDao
import app.ui2.ItemClickListener
import br.com.galdator.controller.R

class CategoryAdapter(
    context: Context,
    items: List<AssociateCategoryDTO> = emptyList(),
    private var listener: CategoryListener? = null
) : RecyclerView.Adapter<CategoryViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * A copy of the constructor list, so later changes to the caller's list do not reach the
     * adapter.
     */
    private val items: MutableList<AssociateCategoryDTO> = items.toMutableList()
    private val tipoDespesaDao: AccountBalanceDao = ExpenseTypeDao.getInstance(context)

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        // Holders are not recycled, so each bind starts from a freshly inflated row and the
        // hide/show state of an earlier item cannot carry over.
        holder.setIsRecyclable(false)
        holder.bindView(items[position], listener)
    }

    fun setItems(list: List<AssociateCategoryDTO>) {
        items.clear()
        // Does not notify the adapter, so the caller must call a notify method afterwards for the
        // rows to redraw.
        items.addAll(list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        return CategoryViewHolder(
            inflater.inflate(R.layout.recycler_item_nubank_category, parent, false),
            tipoDespesaDao
        )
    }

    override fun getItemCount(): Int = items.size

    fun setListener(listener: CategoryListener) {
        // Only holders bound after this call receive the new listener.
        this.listener = listener
    }

    /**
     * Holders check for this type before calling onCategoryClick, so a plain ItemClickListener
     * receives no category clicks.
     */
    interface CategoryListener : ItemClickListener {
        fun onCategoryClick(item: AssociateCategoryDTO)
    }
}
