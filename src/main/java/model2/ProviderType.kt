/*
 * Maps integer codes to provider types, and fromCode returns null for unknown codes.
 */
package model2

enum class ProviderType (val code: Int){
    MELIUZ(1);

    companion object {
        fun fromCode(code: Int): ProviderType? {
            return values().firstOrNull { it.code == code }
        }
    }
}
