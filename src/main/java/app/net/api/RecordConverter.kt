/*
 * Contract that suspends to turn a UserAuth and ProviderType into an AuthAction.
 */
package app.net.api

import app.model.AuthAction
import app.model.ProviderType
import app.model.UserAuth

interface RecordConverter {
    suspend fun convertRecord(result: UserAuth, action: ProviderType): AuthAction
}
