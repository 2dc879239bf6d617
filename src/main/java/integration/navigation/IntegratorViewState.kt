/*
 * Mutable view state that tracks whether progress is enabled; it is off by default.
 */
package integration.navigation

data class IntegratorViewState (var isEnabledProgress:Boolean = false)
