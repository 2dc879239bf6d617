/*
 * Limits transactions only when the user-journey ad period is reached for the given time, the
 * remote transactions flag is on, and no transaction ad has been shown yet.
 */
package settings2

import app.analytics2.RemoteConfigReader
import app.promo.FeatureFlags
import java.util.Calendar
import settings.JourneyAdSettings

class ShouldLimitTransactionsByUserJourneyAdUseCaseImpl(
    private val remoteConfig: RemoteConfigReader,
    private val userJourneyAdRepository: JourneyAdSettings,
    private val userJourneyAdPeriodReachedUseCase: UserJourneyAdPeriodReachedUseCase
) : ShouldLimitTransactionsByUserJourneyAdUseCase {

    override suspend fun shouldLimitTransactions(now: Calendar): Boolean {
        val enabledInClient = FeatureFlags.FEATURE_ENABLED_IN_CLIENT
        if (!userJourneyAdPeriodReachedUseCase.isPeriodReached(
                enabledInClient,
                now,
                false
            )
        ) return false
        if (!remoteConfig.getBoolean("user_journey_ad_transactions_enabled")) {
            return false
        }
        if (hasTransactionAdShown()) return false
        return true
    }


    /**
     * Any non-zero level in JourneyAdSettings counts as shown, so from then on transactions are
     * not limited.
     */
    private fun hasTransactionAdShown(): Boolean =
        userJourneyAdRepository.level != 0
}
