/*
 * Retrofit declarations for two affiliate endpoints. Both POST the same AffiliateCodeBody and
 * return unexecuted Call objects for the caller to run.
 */
package app.network.api

import br.com.lanvato.dto.affiliate.AffiliateCodeBody
import br.com.lanvato.dto.affiliate.AffiliateResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface AffiliateApi {
    @POST("api/Affiliates/GetAffiliatesProducts")
    fun getAffiliatesProducts(
        @Body body: AffiliateCodeBody
    ): Call<AffiliateResponse>

    /**
     * With a Void response type, only the HTTP status is meaningful and any response body is
     * discarded.
     */
    @POST("api/Affiliates/AssociateUsersWithAffiliates")
    fun associateUsersWithAffiliates(
        @Body body: AffiliateCodeBody
    ): Call<Void>
}
