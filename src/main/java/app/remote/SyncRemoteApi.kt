/*
 * Declares the suspending remote calls for email lookup, registration, provider status and
 * encrypting or decrypting credentials.
 */
package app.remote

import app.model.AuthAction
import app.model.ProviderCredentials
import app.model.UserAuth
import app.model.UserCredentials
import auth2.UserLoginAuth
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

interface SyncRemoteApi {

    /**
     * Asks the server to send a password reset to this email.
     */
    suspend fun fetchUserByEmail(email: String)

    /**
     * Returns whether a user with this email is registered.
     */
    suspend fun isRegistered(email: String): Boolean
    /**
     * Takes a UserAuth such as the one GoogleAccountMapper builds.
     */
    suspend fun registerUser(user: UserAuth)

    /**
     * Returns the AuthAction that the server status gives for these provider credentials.
     */
    suspend fun fetchStatus(provider: ProviderCredentials): AuthAction

    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    suspend fun decryptPayload(credentials: UserCredentials)

    /**
     * Declares the same cipher exceptions as decryptPayload.
     */
    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    suspend fun encryptData(auth: UserLoginAuth)
}
