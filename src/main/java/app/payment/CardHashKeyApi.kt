/*
 * A Retrofit endpoint that fetches a card hash key, passing the encryption key as a query
 * parameter.
 */
package app.payment

import app.billing.PagarMePublicKey
import retrofit2.http.GET
import retrofit2.http.Query

interface CardHashKeyApi {
    @GET("1/transactions/card_hash_key")
    suspend fun getCardHashKey(@Query("encryption_key") key: String): PagarMePublicKey
}
