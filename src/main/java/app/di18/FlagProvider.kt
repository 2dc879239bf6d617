/*
 * An abstraction for a boolean flag that is read through a suspending check.
 */
package app.di18

interface FlagProvider {
    suspend fun isEnabled(): Boolean
}
