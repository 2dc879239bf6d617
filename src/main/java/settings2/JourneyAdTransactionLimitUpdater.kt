/*
 * When invoked, sets the stored journey ad level to the transaction limit from remote config.
 */
package settings2

import app.analytics2.RemoteConfigReader
import settings.JourneyAdSettings

class JourneyAdTransactionLimitUpdater(
    private val remoteConfig: RemoteConfigReader,
    private val repository: JourneyAdSettings,
) : JourneyAdAction {
    override fun invoke() {
        val maxCount =
            remoteConfig.getLong("user_journey_ad_transactions_limit")
        // This overwrites any earlier decrements, so a limit of 5 sets the level to 5 whatever its
        // previous value was.
        repository.level  = maxCount.toInt()
    }
}
