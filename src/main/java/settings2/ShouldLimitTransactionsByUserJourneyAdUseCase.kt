/*
 * Contract for deciding, for a given time, whether transactions should be limited.
 */
package settings2

import java.util.Calendar

interface ShouldLimitTransactionsByUserJourneyAdUseCase {
    suspend fun shouldLimitTransactions(now: Calendar): Boolean
}
