package app.network.api

import banking.institution.InviteFriendsResponse
import br.com.lanvato.dto.DeepLinkResponse
import faq2.GenericResponse
import retrofit2.Call
import retrofit2.http.GET

/**
 * Endpoints do programa "Convide amigos".
 */
interface InviteFriendsApi {

    /**
     * This one is Call-based, whereas getInvitations suspends and throws HttpException on failure.
     */
    @GET("api/InviteFriends/GetDeepLink")
    fun getDeepLink(): Call<DeepLinkResponse>

    /**
     * Lista os convites, envelopados em `GenericResponse<T>`.
     */
    @GET("api/InviteFriends/Invitations")
    suspend fun getInvitations(): GenericResponse<InviteFriendsResponse>
}
