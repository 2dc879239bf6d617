/*
 * Contract for suspending decryption that takes UserCredentials together with a UserModel and
 * returns nothing; @Throws declares the key, algorithm, padding and block-size exceptions so Java
 * callers must handle them.
 */
package app.net.api

import app.model.UserCredentials
import app.user2.UserModel

import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

interface PayloadDecryptor {
    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    suspend fun decryptPayload(credentials: UserCredentials, entity: UserModel)
}
