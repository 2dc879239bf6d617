/*
 * Contract for suspending code that lowers the stored journey ad level.
 */
package settings2

interface JourneyAdTransactionDecrementUseCase {
    suspend fun decrement()
}
