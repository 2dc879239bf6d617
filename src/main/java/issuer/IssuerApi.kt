/*
 * Retrofit endpoint that fetches the list of card issuers with a GET request.
 */
package issuer

import br.com.lanvato.lanvato.issuer.remote.model.IssuerModel
import retrofit2.http.GET

interface IssuerApi {
    @GET("api/EmissoresCartaoCredito")
    suspend fun fetchIssuers(): List<IssuerModel>
}
