package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapters.TransactionItemViewHolder
import app.extensions.inflate
import br.com.galdator.controller.R
import br.com.lanvato.models.Movement as Transaction

/**
 * Adapter para a listagem de transações (`Transaction`).
 *
 * Gerencia os viewholders que inflam o layout `recycler_item_transaction` e
 * delega para o `TransactionItemViewHolder` a lógica de bind para cada item.
 *
 * Observações:
 * - A mutabilidade de `list` é proposital: o adapter mantém a lista
 *   original e atualiza via `replaceItems`.
 * - `onBindViewHolder` assume arquitetura atual com um único tipo de view.
 */
class TransactionsAdapter(
    context: Context,
    private val list: MutableList<Transaction>,
    private val listener: TransactionItemViewHolder.OnItemClickListener
) : RecyclerView.Adapter<TransactionItemViewHolder>() {

    /**
     * Created once from the constructor context and reused for every row.
     */
    private val inflater = LayoutInflater.from(context)

    /**
     * Substitui os itens visíveis pela nova lista fornecida.
     *
     * @param list nova coleção de transações
     */
    fun replaceItems(list: List<Transaction>) {
        // The parameter shadows the property: this.list is the backing list and list is the new
        // data. The new data is copied before clear(), so passing the same object keeps its items.
        val items = list.toList()
        this.list.clear()
        this.list.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Liga o objeto `Transaction` ao respectivo `TransactionItemViewHolder`.
     *
     * @param holder viewholder a ser populada
     * @param position posição do item na lista
     */
    override fun onBindViewHolder(holder: TransactionItemViewHolder, position: Int) {
        // There is only one view type, so every holder is a TransactionItemViewHolder and binds
        // straight from the position.
        holder.bindView(list[position])
    }

    /**
     * Cria o `TransactionItemViewHolder` inflando o layout `recycler_item_transaction`.
     *
     * @param parent container onde a view será adicionada
     * @param viewType tipo de view (não utilizado, mantido por compatibilidade)
     * @return nova instância de `TransactionItemViewHolder`
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TransactionItemViewHolder {

        val view = parent.inflate(
            inflater,
            R.layout.recycler_item_transaction
        )

        // The listener is given once at creation, so one listener serves every recycled row.
        return TransactionItemViewHolder(view, listener)
    }

    /**
     * Retorna a quantidade de itens a serem exibidos.
     *
     * @return número de elementos em `list`
     */
    override fun getItemCount(): Int {
        return list.size
    }
}
