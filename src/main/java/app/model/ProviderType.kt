/*
 * Derives lowercase and capitalized names from each constant: GOOGLE gives google and Google.
 */
package app.model

enum class ProviderType {
    APPLE,
    FACEBOOK,
    GOOGLE,
    FORM;
    val lowercaseName: String get() = name.lowercase()
    val displayName: String get() = lowercaseName.replaceFirstChar { it.uppercaseChar() }
}
