package app.data.remote

import app.issuer.IssuerDTO

/**
 * Abstração sobre a API que devolve a lista de itens.
 */
interface ItemsSource {
    /**
     * This suspends, so it must be called from a coroutine or another suspend function.
     */
    suspend fun fetchItems(): List<IssuerDTO>
}
