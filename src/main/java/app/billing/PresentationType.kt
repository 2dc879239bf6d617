/*
 * Maps a name in any letter case to a presentation style, falling back to FULLSCREEN for unknown
 * values.
 */
package app.billing

import java.util.Locale

enum class PresentationType {
    FULLSCREEN, BOTTOM_SHEET;

    companion object {
        fun getType(type: String): PresentationType {
            return try {
                valueOf(type.uppercase(Locale.US))
            } catch (e: Exception) {
                FULLSCREEN
            }
        }
    }
}
