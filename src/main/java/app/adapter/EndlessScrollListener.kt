package app.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Implementação simples e extensível de paginação "infinita" (endless scrolling)
 * para RecyclerViews que utilizam um [LinearLayoutManager].
 *
 * Esta classe realiza o cálculo de scroll/primeira posição visível e dispara a
 * chamada de [loadMore] quando o usuário atinge o final da lista, desde que a
 * página atual não seja a última (controlada por [isLastPage]) e que não exista
 * uma operação de carregamento em andamento (controlada por [isLoading]).
 *
 * Uso: implemente as três funções abstratas (`isLoading`, `isLastPage` e
 * `loadMore`) e acople ao seu RecyclerView com `recyclerView.addOnScrollListener(listener)`.
 *
 * @property layoutManager deve ser o mesmo [LinearLayoutManager] utilizado pelo
 *           RecyclerView que o listener observa.
 */
abstract class EndlessScrollListener(
    private var layoutManager: LinearLayoutManager
) : RecyclerView.OnScrollListener() {

    /**
     * Indica se um carregamento adicional já está em andamento. Implementações
     * devem sinalizar quando iniciam um carregamento e limpá-lo quando terminar.
     *
     * @return `true` se uma operação de paginação estiver em execução.
     */
    abstract fun isLoading(): Boolean

    /**
     * Indica se a coleção/paginação atingiu a página final e portanto não deve
     * disparar novos carregamentos.
     *
     * @return `true` se nenhuma nova página deve ser requisitada.
     */
    abstract fun isLastPage(): Boolean

    /**
     * Executa a lógica de carregar mais itens (requisição, busca no DB, etc.).
     * Esta função é chamada pelo listener quando as condições indicam que o
     * carregamento deve ocorrer.
     */
    abstract fun loadMore()

    /**
     * Observador de scroll que aplica a lógica de verificação de posição e
     * dispara [loadMore] quando apropriado.
     *
     * @param recyclerView RecyclerView que emitiu o evento de scroll.
     * @param dx deslocamento horizontal (não usado nesta implementação).
     * @param dy deslocamento vertical (não usado nesta implementação).
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // childCount is the number of child views currently attached, roughly the rows on screen.
        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

        // Se ainda há páginas e não estamos carregando, verifica se o final da
        // lista já está visível (visibleItemCount + firstVisibleItemPosition >= totalItemCount).
        // A condição firstVisibleItemPosition >= 0 garante que há ao menos um item
        // visível (findFirstVisibleItemPosition() retorna -1 quando não há nenhum).
        if (!isLastPage() && !isLoading() &&
            visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
            // Example: 20 items, 6 attached and first visible 14 gives 6 + 14 = 20 >= 20, so a
            // load starts. onScrolled fires many times per gesture, so isLoading must already be
            // true when loadMore returns. Otherwise each further scroll event calls loadMore
            // again.
            loadMore()
        }
    }
}
