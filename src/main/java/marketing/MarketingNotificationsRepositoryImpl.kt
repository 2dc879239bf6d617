/*
 * Marketing preferences repository that hands each read and write to FaqApi, wrapping every call
 * in safeApiCall on the given dispatcher.
 */
package marketing

import app.contacts.MarketingSettingsFields
import app.result.Result
import app.result.safeApiCall
import faq.FaqApi
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** Implementation of [MarketingRepository] that calls the service on [dispatcher]. */
class MarketingNotificationsRepositoryImpl(
	private val service: FaqApi,
	private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : MarketingRepository {

	override suspend fun getPreferences(): Result<MarketingSettingsFields> =
		safeApiCall(dispatcher) { service.getPreferences() }

	/**
	 * Returns Result<Unit>, so callers learn whether the save succeeded or failed but get no data
	 * back.
	 */
	override suspend fun setPreferences(fields: MarketingSettingsFields): Result<Unit> =
		safeApiCall(dispatcher) { service.savePreferences(fields) }
}
