/*
 * Lowers the journey ad level held in JourneyAdSettings by reading it and writing the new value
 * back.
 */
package settings2

import settings.JourneyAdSettings

class JourneyAdTransactionDecrementUseCaseImpl(
    private val repository: JourneyAdSettings,
) : JourneyAdTransactionDecrementUseCase {
    override suspend fun decrement() {
        val currentLevel= repository.level
        // The level is floored at zero, so level 3 becomes 2 and level 0 stays 0.
        repository.level  = (currentLevel - 1).coerceAtLeast(0)
    }
}
