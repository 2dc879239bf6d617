/*
 * Maps each supported cipher choice to the transformation string that RsaEncryptor hands to
 * Cipher.getInstance. setTransformation stores the string, not the constant.
 */
package crypto

enum class Transformation(private val transformationName: String) {
    RSA_NONE_PKCS1_PADDING("RSA/NONE/PKCS1Padding"),
    RSA_ECB_PKCS1_PADDING("RSA/ECB/PKCS1Padding"),
    RSA_NONE_NO_PADDING("RSA/None/NoPadding"),
    RSA_NONE_OAEP_WITH_SHA256_AND_MGF1_PADDING("RSA/None/OAEPWITHSHA-256ANDMGF1PADDING"),
    RSA_ECB_OAEP_WITH_SHA256_AND_MGF1_PADDING("RSA/ECB/OAEPWITHSHA-256ANDMGF1PADDING"),
    AES_GCM_NO_PADDING("AES/GCM/NoPadding"),
    AES_ECB_NO_PADDING("AES/ECB/NoPadding");

    fun getTransformationName() = transformationName
}
