/*
 * Implements the repository by sending each call to the matching suspend endpoint of NubankApi.
 * Each call runs inside ResultWrapper.safeApiCall, with Dispatchers.IO passed as the dispatcher,
 * and its outcome comes back as a Result.
 */
package nubank.remote

import app.result.ResultWrapper
import app.result.Result
import br.com.lanvato.integration.nubank.data.model.NubankAccount
import br.com.lanvato.integration.nubank.data.model.NubankAuthentication
import kotlinx.coroutines.Dispatchers
import nubank.NubankRequestBody

class NubankRepositoryImp(private val api: NubankApi) : NubankRepository {
    override suspend fun getAuthentications(): Result<List<NubankAuthentication>> {
        return ResultWrapper.safeApiCall(Dispatchers.IO) {
            api.getAuthentications()
        }
    }


    override suspend fun getAccounts(login: String): Result<List<NubankAccount>> {
        return ResultWrapper.safeApiCall(Dispatchers.IO) {
            api.getAccounts(login)
        }
    }

    override suspend fun startIntegration(body: NubankRequestBody): Result<Unit> {
        return ResultWrapper.safeApiCall(Dispatchers.IO) {
            // The endpoint returns Unit, so a success Result only tells that the server answered
            // with a 2xx status.
            api.startAccountIntegration(body)
        }
    }
}
