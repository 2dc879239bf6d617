/*
 * Sends analytics events to Adjust. Each event must be a NamedAnalyticsEvent, whose label becomes
 * the Adjust event token, and each of its parameters becomes a partner parameter. Every value is
 * turned into a string, URL-encoded as UTF-8, then SHA-256 hashed and hex-encoded, so Adjust
 * receives only the digest.
 */
package analytics

import analytics.core.AnalyticsEvent
import analytics.core.NamedAnalyticsEvent
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import java.net.URLEncoder
import java.security.MessageDigest

class AdjustTracker {


    fun trackEvent(event: AnalyticsEvent) {
        // An event without a label stops with an IllegalArgumentException instead of being
        // skipped.
        val named = event as? NamedAnalyticsEvent
            ?: throw IllegalArgumentException("Adjust events must implement the AdjustEvent interface")

        // A null parameter map gives an event with no partner parameters.
        val params = event.parameters ?: emptyMap()

        val adjustEvent = AdjustEvent(named.label)

        params.forEach { (key, value) ->
            val stringValue = urlEncode(value.toString()) ?: ""
            adjustEvent.addPartnerParameter(key, hashSha256(stringValue))
        }

        Adjust.trackEvent(adjustEvent)
    }

    private fun urlEncode(value: String): String? {
        return URLEncoder.encode(value, "UTF-8")
    }

    private fun hashSha256(password: String): String? {
        return try {
            val digest = try {
                MessageDigest.getInstance("SHA-256")
            } catch (e: Throwable) {
                null
            }

            if (digest != null) {
                digest.reset()

                toHex(digest.digest(password.toByteArray()))
            } else {
                null
            }
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Each byte becomes two lowercase hex digits, so a 32-byte SHA-256 digest gives a 64-character
     * string.
     */
    private fun toHex(bytes: ByteArray): String {
        val sb = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            sb.append(String.format("%02x", b))
        }
        return sb.toString()
    }
}
