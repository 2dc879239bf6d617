package app.auth

interface AuthRepository {

    suspend fun isLoggedIn(): Boolean

    suspend fun changePassword(currentPassword: String, newPassword: String)

    /**
     * Not suspending, so it can be called outside coroutines; may return null.
     */
    fun getSessionToken(): String?
}
