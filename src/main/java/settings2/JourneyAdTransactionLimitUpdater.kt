package settings2

import app.analytics2.RemoteConfigReader
import settings.Settings2

class JourneyAdTransactionLimitUpdater(
    private val remoteConfig: RemoteConfigReader,
    private val repository: Settings2,
) : JourneyAdAction {
    /**
     * Resets the level to the remote limit, replacing any count left.
     */
    override fun invoke() {
        val maxCount =
            remoteConfig.getLong("user_journey_ad_transactions_limit")
        repository.level  = maxCount.toInt()
    }
}
