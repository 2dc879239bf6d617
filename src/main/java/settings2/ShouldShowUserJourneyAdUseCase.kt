/*
 * Contract for deciding, for a given time, whether to show the user-journey ad.
 */
package settings2

import java.util.Calendar

interface ShouldShowUserJourneyAdUseCase {
    suspend fun shouldShowUserJourneyAd(now: Calendar): Boolean
}
