package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.extensions.setImageRes
import app.res.ViewIds
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import br.com.lanvato.dto.CreditCardOption
import com.google.android.material.textview.MaterialTextView

/**
 * Adapter simples para exibir as opções relacionadas a um cartão de crédito.
 *
 * Cada opção é representada por um [CreditCardOption] e é renderizada via
 * `CreditCardOptionViewHolder`. Este adapter delega o clique para o listener
 * externo quando o usuário interage com uma opção específica.
 *
 * @param context usada para inflar as views
 * @param list lista de opções disponíveis para o cartão
 * @param listener callback genérico de clique (pode ser `null`)
 */
class CreditCardOptionsAdapter(
    context: Context,
    private val list: List<CreditCardOption>,
    private val listener: ItemClickListener?
) : RecyclerView.Adapter<CreditCardOptionsAdapter.CreditCardOptionViewHolder>() {

    /** Inflater conveniente para construir as views dos itens. */
    private val inflater = LayoutInflater.from(context)

    /**
     * ViewHolder responsável por vincular a view de uma opção de cartão.
     *
     * Expondo um método `bindView` que popula título, ícone e aplica padding
     * conforme o id da opção, além de registrar o listener de clique.
     *
     * @param itemView raiz inflada para este item
     */
    inner class CreditCardOptionViewHolder(itemView: View) : BaseViewHolder<CreditCardOption>(itemView) {

        /**
         * Vincula os dados de `CreditCardOption` à view do ViewHolder.
         *
         * @param item opção do cartão a ser exibida
         * @param listener callback de clique opcional
         */
        override fun bindView(item: CreditCardOption, listener: ItemClickListener?) {
            // The base bind runs first. The fields below are then set on the same itemView.
            super.bindView(item, listener)

            // Inside apply, plain `context` resolves to the itemView's context, which is used to
            // resolve the title string resource.
            itemView.apply {
                // Define o título a partir do recurso resolvido
                findViewById<MaterialTextView>(ViewIds.option_title)
                    .text = context.getString(item.title)

                // Aplica o ícone correspondente
                findViewById<AppCompatImageView>(ViewIds.option_icon)
                    .apply { setImageRes(item.icon) }

                // Ajustes de padding para alguns ids específicos (preserva layout)
                if (item.id in listOf(0, 2, 3, 4))
                    // Ids 0, 2, 3 and 4 get a 10 px icon padding. setPadding takes raw pixels, not
                    // dp.
                    findViewById<AppCompatImageView>(ViewIds.option_icon)
                        .apply { setPadding(10, 10, 10, 10) }

                // Ids 1, 9, 10, 11 and 12 get 12 px. The two id lists do not overlap, so at most
                // one padding applies. Ids in neither list leave the padding unchanged.
                if (item.id in listOf(1, 12, 10, 9, 11))
                    findViewById<AppCompatImageView>(ViewIds.option_icon)
                        .apply { setPadding(12, 12, 12, 12) }

                // Configura clique
                findViewById<LinearLayout>(ViewIds.option_container)
                    .setOnClickListener { onOptionClicked(listener, item, it) }
            }
        }

        /**
         * Handler interno para cliques em uma opção do cartão.
         *
         * @param item opção clicada
         * @param view view raiz clicada
         */
        private fun onOptionClicked(listener: ItemClickListener?, item: CreditCardOption, view: View) {
            // Reports the option id, not the adapter position, so callers match on
            // CreditCardOption.id. With a null listener the click is ignored.
            listener?.onItemClicked(view, item.id)
        }
    }

    /**
     * Cria o ViewHolder inflando o layout `recycler_item_credit_card_option`.
     *
     * @param parent container
     * @param viewType tipo de view (não utilizado)
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CreditCardOptionViewHolder {
        val view = inflater.inflate(R.layout.recycler_item_credit_card_option, null)
        return CreditCardOptionViewHolder(view)
    }

    /**
     * Bind do ViewHolder com o respectivo `CreditCardOption`.
     *
     * @param holder ViewHolder a ser populado
     * @param position posição na lista de opções
     */
    override fun onBindViewHolder(holder: CreditCardOptionViewHolder, position: Int) {
        // Passes the adapter-level listener, which may be null.
        holder.bindView(list[position], listener)
    }

    /**
     * Retorna a quantidade de opções disponíveis.
     *
     * @return tamanho da lista `list`
     */
    override fun getItemCount(): Int {
        return list.size
    }
}
