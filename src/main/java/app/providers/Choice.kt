/*
 * Either a flag carrying an enabled state or the single Empty value.
 */
package app.providers

sealed interface Choice {
    class Flag(
        private val enabled: Boolean,
    ): Choice {
        val isEnabled: Boolean
            get() = enabled
    }

    object Empty: Choice
}
