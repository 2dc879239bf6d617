/*
 * Names passed as KeyFactory algorithm strings by RsaEncryptor's loadPublicKey.
 */
package crypto

enum class KeyAlgorithm {
    RSA,
    AES,
    DES,
    RC2
}
