/*
 * Resolves codes by declaration order: 1 gives CONNECTED, while negatives or 6 and above give
 * UNKNOWN.
 */
package app.model

enum class IntegrationStatus {
    UNKNOWN,
    CONNECTED,
    NOT_INTEGRATED,
    UNAUTHORIZED,
    INTEGRATING,
    DISCONNECTED;
    companion object {
        @JvmStatic
        fun fromCode(code: Int): IntegrationStatus {
            return values().getOrNull(code) ?: UNKNOWN
        }
    }
}
