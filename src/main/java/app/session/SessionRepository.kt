package app.session

import app.user2.UserModel

interface SessionRepository {
    suspend fun signIn(email: String, password: String)

    suspend fun signOut()

    suspend fun requestPasswordReset(email: String)

    suspend fun setNotificationsEnabled(enabled: Boolean)

    suspend fun saveProfile(profile: UserModel)

    suspend fun setSyncEnabled(enabled: Boolean)

    suspend fun setInviteCode(code: String)

    /**
     * This is the only call that returns data: the stored profile (the default record when none
     * was saved).
     */
    suspend fun fetchProfile(): UserModel

    suspend fun registerUser(
        name: String,
        email: String,
        accountType: Int,
        inviteCode: String,
    ): Unit

    suspend fun updateUser(
        name: String,
        email: String,
        accountType: Int,
    ): Unit
}
