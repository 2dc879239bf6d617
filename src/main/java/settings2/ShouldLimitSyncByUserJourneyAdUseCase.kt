/*
 * Contract for deciding, for a given time, whether sync should be limited.
 */
package settings2

import java.util.Calendar

interface ShouldLimitSyncByUserJourneyAdUseCase {
    suspend fun shouldLimitSync(now: Calendar): Boolean
}
