/*
 * Contract for suspending decryption driven by UserLoginAuth credentials; it returns nothing, and
 * the @Throws list declares the key, algorithm, padding and block-size exceptions as checked for
 * Java callers.
 */
package app.net.api

import auth2.UserLoginAuth

import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

interface DataDecryptor {
    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    suspend fun decryptData(credentials: UserLoginAuth)
}
