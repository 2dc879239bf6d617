/*
 * Limits sync only when the user-journey ad period is reached for the given time, using the client
 * feature flag, and the remote sync flag is on.
 */
package settings2

import app.analytics2.RemoteConfigReader
import app.promo.FeatureFlags
import java.util.Calendar

class ShouldLimitSyncByUserJourneyAdUseCaseImpl(
    private val remoteConfig: RemoteConfigReader,
    private val userJourneyAdPeriodReachedUseCase: UserJourneyAdPeriodReachedUseCase
) : ShouldLimitSyncByUserJourneyAdUseCase {

    /**
     * The period check comes first; the remote flag is read only after it passes.
     */
    override suspend fun shouldLimitSync(now: Calendar): Boolean {
        val enabledInClient = FeatureFlags.FEATURE_ENABLED_IN_CLIENT
        if (!userJourneyAdPeriodReachedUseCase.isPeriodReached(
                enabledInClient,
                now,
                false
            )
        ) return false
        if (!remoteConfig.getBoolean("user_journey_ad_sync_enabled")) {
            return false
        }
        return true
    }

}
