package marketing

import app.contacts.MarketingSettingsFields
import app.result.Result

/**
 * Repository interface for managing user marketing preferences.
 */
interface MarketingRepository {
	/**
	 * Outcomes, including failures, are returned wrapped in Result.
	 */
	suspend fun getPreferences(): Result<MarketingSettingsFields>
	suspend fun setPreferences(fields: MarketingSettingsFields): Result<Unit>
}
