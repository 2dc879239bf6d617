package app.adapter

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import app.res.ViewIds
import app.state.ColorPalette
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.util2.CardFlagIcons
import br.com.galdator.controller.R
import br.com.lanvato.models.IncomeCategory

/**
 * Adapter responsável por exibir categorias e subcategorias em listas que utilizam
 * `RecyclerView`.
 *
 * O adapter suporta dois tipos de items: categoria (view type 0) e subcategoria
 * (view type 1). Ele mantém uma lista interna de `IncomeCategory` e delega eventos
 * de interação para um `CategoryClickListener` fornecido no construtor.
 *
 * Observações importantes:
 * - A lista interna `list` é mutável e gerenciada diretamente pelo adapter.
 * - Para atualizar a lista, use `replaceItems`.
 */
class CategoriesAdapter(
    context: Context,
    private val list: MutableList<IncomeCategory>,
    private val listener: CategoryClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object

    /**
     * Mostra o menu de contexto (overflow) da categoria ancorado na view informada.
     *
     * @param view view usada para ancorar o popup menu
     * @param tipoReceita categoria exibida
     * @param onExpenseTypeClickListener listener que recebe a ação escolhida
     */
    private fun showOverflowMenu(
        view: View,
        tipoReceita: IncomeCategory,
        onExpenseTypeClickListener: CategoryClickListener
    ) {
        // Anchored to the tapped view, so the popup opens next to that row's more button.
        val popup = PopupMenu(view.context, view)

        popup.menuInflater.inflate(
            R.menu.overflow_categoria_item,
            popup.menu
        )

        // Ajusta opção de editar ícone dependendo do estado atual
        if (tipoReceita.getIcon() == 0) {
            // Menu items are addressed by index, so reordering overflow_categoria_item changes
            // which entries these lines affect. With no icon (0), item 1 is hidden. Otherwise item
            // 0 is retitled to the edit-icon string.
            popup.menu.getItem(1).isVisible = false
        } else {
            popup.menu
                .getItem(0)
                .setTitle(R.string.editar_icone)
        }

        // The click listener is set right after show(). Both run on the main thread, so no menu
        // tap can be handled before it is in place.
        popup.show()
        popup.setOnMenuItemClickListener {
            onMenuItemSelected(onExpenseTypeClickListener, tipoReceita, it)
        }
    }

    /** Inflater usado para criar as `ViewHolder`s a partir dos layouts XML */
    private val inflater = LayoutInflater.from(context)

    /**
     * Substitui a lista interna por um novo conjunto de categorias.
     *
     * Remove todos os itens atuais e adiciona os novos; não notifica o adapter.
     *
     * @param list nova coleção de `IncomeCategory` a ser exibida
     */
    fun replaceItems(list: List<IncomeCategory>) {
        // Only the data changes here. The caller must notify the adapter afterwards, or
        // RecyclerView keeps the old item count and rows.
        this.list.clear()
        this.list.addAll(list)
    }

    /**
     * Cria a `ViewHolder` apropriada para o tipo de view solicitado.
     *
     * viewType == 0 -> `CategoryViewHolder` (categoria)
     * demais valores -> `SubcategoryViewHolder` (subcategoria)
     *
     * Utiliza layouts específicos presentes em `res/layout`.
     *
     * @param parent container onde a view será adicionada
     * @param viewType tipo de item (0 ou 1)
     * @return instância de `BaseViewHolder` correspondente
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<IncomeCategory> {
        // Any type other than 0 gets the subcategory layout. getItemViewType only returns 0 or 1.
        return if (viewType == 0) {
            val view = inflater.inflate(R.layout.item_manager_category, parent, false)
            CategoryViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.item_manager_subcategory, parent, false)
            SubcategoryViewHolder(view)
        }
    }

    /**
     * Vincula o item da posição de binding à `ViewHolder` correspondente.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The index comes from the position parameter, not from the holder's
        // bindingAdapterPosition.
        val item = list[position]
        // Covers both holder classes that onCreateViewHolder can return.
        when (viewHolder) {
            is CategoryViewHolder -> viewHolder.bindView(item, listener)
            is SubcategoryViewHolder -> viewHolder.bindView(item, listener)
        }
    }

    /**
     * Vincula dados de uma subcategoria à view correspondente.
     *
     * Define o nome, a cor do indicador e o listener de clique.
     */
    private inner class SubcategoryViewHolder(itemView: View) : BaseViewHolder<IncomeCategory>(itemView) {
        override fun bindView(item: IncomeCategory, listener: ItemClickListener?) {
            itemView.apply {
                // Nome da subcategoria
                findViewById<TextView>(R.id.tvCategoryName).text = item.getNome()

                // Cor do indicador
                val color = ColorPalette.getPaletteColor(item.getCor(), this@SubcategoryViewHolder.context)
                // The holder's context is named explicitly, because inside apply plain `context`
                // would resolve to the view's. Passing resources gives the BitmapDrawable the
                // screen density.
                findViewById<View>(R.id.bgSubcategoryColor)
                    .background = BitmapDrawable(
                    this@SubcategoryViewHolder.context.resources,
                    ColorPalette.createCircleBitmap(color)
                )
            }

            // Garantir que o listener é do tipo esperado antes de registrar callbacks
            val onExpenseTypeClickListener = listener as? CategoryClickListener ?: return

            // The safe cast above returns early for null or any non-CategoryClickListener, so in
            // that case no click handler is set.
            itemView.setOnClickListener { onSubcategoryClick(onExpenseTypeClickListener, item, it) }
        }

        /**
         * Handler para clique na subcategoria.
         *
         * @param item item clicado
         * @param view view raiz do ViewHolder
         */
        private fun onSubcategoryClick(listener: CategoryClickListener, item: IncomeCategory, view: View) {
            listener.onSubcategoryClick(item)
        }
    }

    /**
     * Vincula dados de uma categoria ao layout de categoria.
     *
     * A classe interna é instanciada por `onCreateViewHolder` e usada no
     * `onBindViewHolder` para representar categorias principais.
     */
    private inner class CategoryViewHolder(itemView: View) : BaseViewHolder<IncomeCategory>(itemView) {
        override fun bindView(item: IncomeCategory, listener: ItemClickListener?) {
            // Cor da categoria e recurso do ícone
            val color = ColorPalette.getPaletteColor(item.getCor(), context)
            // The icon resource is resolved once per bind, before the views are touched.
            val icon = CardFlagIcons.getIconResId(context, item.getIcon())

            itemView.apply {
                // Fundo com a cor da categoria
                findViewById<View>(ViewIds.category_color)
                    .background = BitmapDrawable(
                    this@CategoryViewHolder.context.resources,
                    ColorPalette.createCircleBitmap(color)
                )

                // Texto da categoria e sigla
                findViewById<AppCompatTextView>(ViewIds.category_name).text = item.getNome()
                // Initials are set first and cleared below when the category has an icon, so icon
                // and initials never show together.
                findViewById<AppCompatTextView>(ViewIds.category_initials).text = item.getSigla()

                // Seta ícone dinâmico
                findViewById<AppCompatImageView>(ViewIds.category_icon).setImageResource(icon)

                // Se houver ícone associado, a sigla deve ficar oculta ou vazia
                if (item.getIcon() > 0) {
                    findViewById<AppCompatTextView>(ViewIds.category_initials).text = ""
                    findViewById<AppCompatTextView>(ViewIds.category_initials).visibility = View.GONE
                } else {
                    // Visibility is set in both branches because holders are recycled between
                    // categories with and without an icon.
                    findViewById<AppCompatTextView>(ViewIds.category_initials).visibility = View.VISIBLE
                }
            }

            // Assegurar que o listener realmente é um CategoryClickListener
            val onExpenseTypeClickListener = listener as? CategoryClickListener ?: return

            // There are three separate targets: a row tap edits, the icon button edits the icon,
            // and the more button opens the overflow menu.
            itemView.setOnClickListener { onEditClick(onExpenseTypeClickListener, item, it) }
            itemView.findViewById<AppCompatImageView>(ViewIds.category_icon_button)
                .setOnClickListener { onIconClick(onExpenseTypeClickListener, item, it) }

            itemView.findViewById<AppCompatImageView>(ViewIds.more_button).apply {
                setOnClickListener {
                    onMoreClick(item, onExpenseTypeClickListener, it)
                }
            }
        }


        /**
         * Inicia o fluxo de edição da categoria.
         *
         * @param item categoria a ser editada
         */
        private fun onEditClick(listener: CategoryClickListener, item: IncomeCategory, view: View) {
            listener.onEdit(item)
        }

        /**
         * Inicia o fluxo de edição do ícone da categoria.
         *
         * @param item categoria cujo ícone será editado
         * @param view view do botão clicado
         */
        private fun onIconClick(listener: CategoryClickListener, item: IncomeCategory, view: View) {
            listener.onIconEdit(item)
        }

        /**
         * Mostra o menu de contexto (overflow) da categoria.
         *
         * O menu padrão contém opções como editar ícone, mover, editar e arquivar.
         * As opções são mostradas/ocultas dependendo se a categoria já possui ícone.
         *
         * @param item categoria exibida
         * @param view view usada para ancorar o popup menu
         */
        private fun onMoreClick(
            item: IncomeCategory,
            listener: CategoryClickListener,
            view: View
        ) {
            showOverflowMenu(view, item, listener)
        }
    }

    /**
     * Handler para selecionar ações do menu (editar ícone, mover, editar, arquivar).
     *
     * Encaminha a ação para o `listener` fornecido e retorna true para indicar
     * que o evento foi consumido.
     *
     * @param item categoria em foco
     * @param menu item do menu selecionado
     */
    private fun onMenuItemSelected(listener: CategoryClickListener, item: IncomeCategory, menu: MenuItem): Boolean {
        // Ids not listed here do nothing, but the event is still reported as consumed.
        when (menu.itemId) {
            R.id.editar -> listener.onEdit(item)
            R.id.mover -> listener.onMove(item)
            R.id.arquivar -> listener.onArchive(item)
            R.id.adicionar_icone -> listener.onAddIcon(item)
        }

        return true
    }

    /**
     * Retorna a quantidade de itens na lista interna.
     */
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Define o tipo de view para a posição solicitada.
     *
     * Subcategorias usam o tipo 1; categorias, o tipo 0.
     */
    override fun getItemViewType(position: Int): Int {
        // Returns 1 for subcategories and 0 otherwise. onCreateViewHolder keys its layouts on
        // these values.
        val item = list[position]
        return if (item.isSubCategoria()) 1 else 0
    }

    /**
     * Interface de callback para interações sobre itens de categoria.
     *
     * O adapter notifica o implementador sobre ações do usuário.
     */
    interface CategoryClickListener : ItemClickListener {
        /** Solicita edição do ícone da categoria */
        fun onIconEdit(item: IncomeCategory)

        /** Inicia a edição da categoria */
        fun onEdit(item: IncomeCategory)

        /** Aplicar ação de clique em subcategoria */
        fun onSubcategoryClick(item: IncomeCategory)

        /** Solicita mover a categoria */
        fun onMove(item: IncomeCategory)

        /** Inicia fluxo para adicionar um ícone à categoria */
        fun onAddIcon(item: IncomeCategory)

        /** Solicita arquivar a categoria */
        fun onArchive(item: IncomeCategory)
    }
}
