package app.network.api

import com.google.gson.JsonObject
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Endpoints de Account (informações do usuário e foto de perfil).
 */
interface AccountApi {

    /**
     * Recupera o JSON do usuário logado. O token vai no header
     * `authorization`.
     */
    @GET("api/Account/UserInfo")
    fun getUserInfo(@Header("authorization") token: String): Call<JsonObject>

    /**
     * Faz upload da foto de perfil do usuário (multipart).
     */
    @Multipart
    @POST("api/Account/FotoPerfil")
    fun uploadProfilePhoto(@Part profilePhoto: MultipartBody.Part): Call<ResponseBody>
}
