/*
 * Contract for a suspending check that reports availability as a Boolean.
 */
package app.net.api

interface AvailabilityChecker {
    suspend fun isAvailable(): Boolean
}
