/*
 * Declares suspending key and cipher operations, each addressed by a string alias that names the
 * key it works on. Storing, encrypting, decrypting and restoring each take a different request
 * body type.
 */
package authentication.datasource

import app.model.AuthAction
import app.model.auth.UserAuthEmailRequestBody
import app.model.auth.UserAuthRequestBody
import app.model.auth.UserLoginAuthRequestBody
import app.model.auth.UserProviderRequestBody
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

interface CryptoDataSource {

    suspend fun hasKey(alias: String): Boolean

    suspend fun encryptData(body: UserProviderRequestBody, alias: String): AuthAction

    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    suspend fun decryptData(body: UserLoginAuthRequestBody, alias: String)

    suspend fun storeKey(body: UserAuthRequestBody, alias: String)

    suspend fun removeKey(alias: String)

    /**
     * restoreKey declares the same checked cryptography failures as decryptData.
     */
    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    suspend fun restoreKey(body: UserAuthEmailRequestBody, alias: String)
}
