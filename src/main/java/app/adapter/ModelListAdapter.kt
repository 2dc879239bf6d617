package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapters.CategoryViewHolder
import app.model.ReportRow as SummaryItem
import app.ui.binding.PieChartItemBinding

/**
 * Adapter genérico para exibir uma lista de `SummaryItem` utilizando
 * `CategoryViewHolder` e bindings do módulo `ui`.
 *
 * Observações:
 * - Mutabilidade intencional: `data` é atualizado via `replaceItems`.
 */
class ModelListAdapter(
    context: Context,
    private val data: MutableList<SummaryItem>,
    private val onItemClickListener: CategoryViewHolder.OnCategoryClickListener
) : RecyclerView.Adapter<CategoryViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    /**
     * Cria o `CategoryViewHolder` inflando o binding `PieChartItemBinding`.
     *
     * @param parent container
     * @param viewType tipo de view (não usado)
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        // attachToParent is false because RecyclerView adds the view itself. The parent only
        // supplies the layout params.
        val binding = PieChartItemBinding.inflate(inflater, parent, false)
        // The click listener is fixed at creation, so every holder shares it.
        return CategoryViewHolder(binding, onItemClickListener)
    }

    /** Substitui os itens atuais por uma nova lista, sem notificar o adapter. */
    fun replaceItems(list: List<SummaryItem>) {
        // This does not notify the adapter. The caller must trigger a notify afterwards for the
        // list to redraw.
        data.clear()
        data.addAll(list)
    }

    /** Bind do item na posição informada. */
    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.bindView(data[position])
    }

    /** Retorna quantidade de elementos na lista. */
    override fun getItemCount(): Int {
        return data.size
    }
}
