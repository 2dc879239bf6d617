package app.network.api

import banking.institution.CustomEvent
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Envio de eventos.
 *
 * **Endpoint:** `/api/event/send`
 */
interface EventApi {

    /**
     * Envia um lote de eventos para o backend.
     *
     * @param events lista de [CustomEvent] enviados juntos.
     */
    @POST("api/event/send")
    suspend fun sendEvents(@Body events: List<@JvmSuppressWildcards CustomEvent>)
}
