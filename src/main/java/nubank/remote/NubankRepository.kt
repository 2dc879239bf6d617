/*
 * Exposes the Nubank reads and the start of an account integration as suspend calls, each wrapped
 * in the app's Result type.
 */
package nubank.remote

import app.result.Result
import br.com.lanvato.integration.nubank.data.model.NubankAccount
import br.com.lanvato.integration.nubank.data.model.NubankAuthentication
import nubank.NubankRequestBody

interface NubankRepository {
    suspend fun getAuthentications(): Result<List<NubankAuthentication>>
    suspend fun getAccounts(login: String): Result<List<NubankAccount>>
    suspend fun startIntegration(body: NubankRequestBody): Result<Unit>
}
