package app.network.api

import br.com.lanvato.dto.AuthDTOBody
import br.com.lanvato.dto.AuthDTOResponse
import br.com.lanvato.dto.UserConfirmed
import br.com.lanvato.dto.UserExist
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Endpoints de autenticação: login, cadastro e verificação de e-mail.
 */
interface AuthApi {

    /** Autentica via Firebase com provedor externo. */
    @POST("apiv3/Auth/AuthExternalFirebase")
    fun authExternalFirebase(@Body body: AuthDTOBody): Call<AuthDTOResponse>

    /** Registra nova conta via Firebase. */
    @POST("apiv3/Auth/RegisterFirebase")
    fun registerFirebase(@Body body: AuthDTOBody): Call<AuthDTOResponse>

    /** Login tradicional. */
    @POST("apiv3/Auth/login")
    fun login(@Body body: AuthDTOBody): Call<AuthDTOResponse>

    /** Devolve se o e-mail do usuário foi confirmado. */
    @POST("apiv3/Auth/VerifyConfirmedEmail")
    suspend fun verifyConfirmedEmail(): UserConfirmed

    /** Verifica se uma conta já existe para o e-mail informado. */
    @GET("apiv3/Auth/VerifyUserExists")
    fun verifyUserExists(@Query("email") email: String): Call<UserExist>

    /** Autentica via provedor externo. */
    @POST("apiv3/Auth/AuthExternal")
    fun authExternal(@Body body: AuthDTOBody): Call<AuthDTOResponse>

    /** Login via Firebase. */
    @POST("apiv3/Auth/LoginFirebase")
    fun loginFirebase(@Body body: AuthDTOBody): Call<AuthDTOResponse>
}
