package app.network.api

import com.google.gson.JsonObject
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Endpoints de "último acesso" do usuário.
 *
 * - `updateLastAccess`: envia um JSON com os dados do acesso. Retorno `Void`.
 * - `getLastAccess`: retorna o último acesso registrado como [ResponseBody].
 */
interface LastAccessApi {

    /**
     * The JsonObject is sent as-is, so its keys must match what the server expects.
     */
    @POST("api/LastAccess/Update")
    fun updateLastAccess(@Body body: JsonObject): Call<Void>

    /**
     * The ResponseBody is left unparsed, and the caller reads and closes it.
     */
    @GET("api/LastAccess/GetLastAccess")
    fun getLastAccess(): Call<ResponseBody>
}
