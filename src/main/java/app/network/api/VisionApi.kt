package app.network.api

import br.com.lanvato.dto.RequestBody
import br.com.lanvato.dto.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Google Cloud Vision REST API — `v1/images:annotate`.
 *
 * Autenticada pelos headers `x-android-package` e `x-android-cert` e pela
 * chave da API no parâmetro `key`.
 */
interface VisionApi {

    /**
     * The Android package and signing-cert headers must match the key's app restriction, or the
     * key is refused.
     */
    @POST("v1/images:annotate")
    fun annotateImage(
        @Header("x-android-package") androidPackage: String,
        @Header("x-android-cert") androidCert: String,
        @Query("key") key: String,
        @Body body: RequestBody,
    ): Call<ResponseBody>
}
