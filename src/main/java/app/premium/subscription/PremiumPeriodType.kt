/*
 * Period kinds for a premium offer, parsed leniently from strings.
 */
package app.premium.subscription

import java.util.Locale

enum class PremiumPeriodType {
    TEMPO,
    ASSINATURAS_RESTANTE,
    NONE;

    companion object {
        fun fromString(name: String?, locale: Locale = Locale.getDefault()): PremiumPeriodType {
            return try {
                // Matching is case-insensitive. Null, empty or unknown names throw inside valueOf
                // and fall back to NONE, so "tempo" gives TEMPO.
                valueOf(name?.uppercase(Locale.ROOT) ?: "")
            } catch (e: Exception) {
                NONE
            }
        }
    }
}
