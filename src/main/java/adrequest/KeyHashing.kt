package adrequest

import java.security.MessageDigest

/**
 * Hashes a request key with one message digest; the hash is the digest's hex string, and a null key
 * hashes as the empty string.
 */
class KeyHashing(private val algorithm: String) {

    fun hashOf(key: String?): String =
        MessageDigest.getInstance(algorithm).digest((key ?: "").toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }

    companion object {
        val default = KeyHashing("SHA-256")
    }
}
