/*
 * Encrypts UTF-8 text with a public key and returns the result Base64-encoded. RsaEncryptor owns
 * one KeyHolder for its whole lifetime. Each encrypt call first runs the optional configuration
 * block on that holder, so a key must already be loaded before the cipher is initialised, either
 * in this call or in an earlier one. KeyHolder parses a PEM-style public key into a PublicKey and
 * keeps the chosen transformation name.
 */
package crypto

import android.util.Base64
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

class RsaEncryptor {

    private var keyHolder: KeyHolder = KeyHolder()


    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun encrypt(target: String, block: (KeyHolder.() -> Unit)?): String {
        // Settings made here carry over to later calls because the same holder is reused.
        block?.invoke(keyHolder)

        val cipher = Cipher.getInstance(keyHolder.getTransformation())
        cipher.init(Cipher.ENCRYPT_MODE, keyHolder.getPublicKey())
        val targetBytes = cipher.doFinal(target.toByteArray(Charsets.UTF_8))
        // Base64.DEFAULT inserts line breaks into long output.
        return Base64.encodeToString(targetBytes, Base64.DEFAULT)
    }


    class KeyHolder {

        /**
         * This default holds until setTransformation is called.
         */
        private var transformation = Transformation.RSA_NONE_PKCS1_PADDING.getTransformationName()
        private var publicKey: PublicKey? = null

        fun getPublicKey(): PublicKey? = publicKey

        fun getTransformation(): String = transformation

        fun loadPublicKey(publicKey: String, algorithm: KeyAlgorithm) {
            // Strip the PEM header, footer and all whitespace before Base64 decoding
            var requestKey = publicKey
            requestKey = requestKey.replace(Regex("\\s*-----BEGIN PUBLIC KEY-----\\s*"), "")
            requestKey = requestKey.replace(Regex("\\s*-----END PUBLIC KEY-----\\s*"), "")
            requestKey = requestKey.replace(Regex("\\s"), "")
            requestKey = requestKey.replace(Regex("[\\n]"), "")
            requestKey = requestKey.replace(Regex("[\\r]"), "")
            requestKey = requestKey.replace(Regex("[\\t]"), "")
            requestKey = requestKey.replace(Regex("[ ]"), "")

            // The cleaned text must be the Base64 form of an X.509 encoded key, or the key spec or
            // factory throws.
            val recievedKey = Base64.decode(requestKey, Base64.DEFAULT)
            val keySpec = X509EncodedKeySpec(recievedKey)
            val keyFactory = KeyFactory.getInstance(algorithm.name)
            this.publicKey = keyFactory.generatePublic(keySpec)
        }

        fun setTransformation(transformation: Transformation) {
            this.transformation = transformation.getTransformationName()
        }

    }
}
