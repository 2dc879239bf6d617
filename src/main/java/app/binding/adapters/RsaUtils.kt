/*
 * Small RSA helpers. parsePublicKey turns PEM or bare Base64 X.509 text into a PublicKey. encrypt
 * uses such a key to encrypt a string with PKCS#1 v1.5 padding and returns the result as Base64
 * text.
 */
package app.binding.adapters

import android.util.Base64
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * The input is encoded as UTF-8 and must fit in one RSA block, which is the key size in bytes
 * minus 11. For example, a 2048-bit key allows 245 bytes, and longer input makes doFinal throw.
 */
internal fun String.encrypt(key: PublicKey): String = with(Cipher.getInstance("RSA/NONE/PKCS1PADDING")) {
    init(Cipher.ENCRYPT_MODE, key)
    // Base64.DEFAULT wraps long output with line breaks and ends it with a newline.
    Base64.encodeToString(doFinal(this@encrypt.toByteArray()), Base64.DEFAULT)
}

// Strips the PEM header, footer and all whitespace before decoding the key.
internal fun String.parsePublicKey(): PublicKey = Base64
    .decode(
        this.replace("\\s*-----BEGIN PUBLIC KEY-----\\s*".toRegex(), "")
            .replace("\\s*-----END PUBLIC KEY-----\\s*".toRegex(), "")
            .replace("\\s".toRegex(), "")
            .replace("[\\n]".toRegex(), "")
            .replace("[\\r]".toRegex(), "")
            .replace("[\\t]".toRegex(), "")
            .replace("[ ]".toRegex(), ""), Base64.DEFAULT
    ).let(::X509EncodedKeySpec)
    .let(KeyFactory.getInstance("RSA")::generatePublic)
