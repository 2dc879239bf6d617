/*
 * Pairs a provider type with its token as an immutable value; the same token under two provider
 * types is unequal.
 */
package app.model

class ProviderCredentials(val providerType: ProviderType, val providerToken: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProviderCredentials) return false

        if (providerType != other.providerType) return false
        if (providerToken != other.providerToken) return false

        return true
    }

    /**
     * Enum hashCode is identity-based, so this hash can differ between JVM runs.
     */
    override fun hashCode(): Int {
        var result = providerType.hashCode()
        result = 31 * result + providerToken.hashCode()
        return result
    }

    override fun toString(): String {
        return "UserRegisterProvider(providerType=$providerType, providerToken=$providerToken)"
    }
}
