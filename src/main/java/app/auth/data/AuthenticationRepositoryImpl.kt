/*
 * Implements SyncRemoteApi by passing each incoming model through its own mapper and handing the
 * result to CryptoDataSource. Calls that take credentials or user models also fetch a new
 * reCAPTCHA token on every call. Because generateRecaptchaToken never throws, a token failure
 * never stops these calls; they go ahead with an empty string instead. isRegistered and
 * fetchUserByEmail pass the email straight through with no token. The data source method each call
 * reaches is set by the body, not by its own name.
 */
package app.auth.data

import app.model.AuthAction
import app.model.ProviderCredentials
import app.model.UserCredentials
import app.model.UserAuth
import app.mapping2.AccountMapper
import app.mapping2.IntegrationMapper
import app.mapping2.ItemMapper
import app.mapping2.SummaryMapper
import app.remote.SyncRemoteApi
import auth2.UserLoginAuth
import authentication.datasource.CryptoDataSource
import br.com.lanvato.authentication.data.utlis.ReCaptchaService
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

class AuthenticationRepositoryImpl(private val dataSource: CryptoDataSource,
                                   private val mapperProvider: IntegrationMapper,
                                   private val mapperEmail: SummaryMapper,
                                   private val mapperUserAuth: AccountMapper,
                                   private val mapperUserAuthLogin: ItemMapper,
                                   private val recaptchaService: ReCaptchaService
) : SyncRemoteApi {

    /**
     * Reports whether the data source holds a key for this email.
     */
    override suspend fun isRegistered(email: String): Boolean = dataSource.hasKey(email)

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class, BadPaddingException::class,
            IllegalBlockSizeException::class, NoSuchPaddingException::class)
    /**
     * The token is fetched before the data source call, and the mapped login is sent to
     * dataSource.decryptData.
     */
    override suspend fun encryptData(userLoginAuth: UserLoginAuth): Unit {
        val token = generateRecaptchaToken()
        dataSource.decryptData(mapperUserAuthLogin.map(userLoginAuth), token)
    }

    /**
     * This is the only member here that returns a value from the data source. The AuthAction comes
     * from dataSource.encryptData, called with the mapped provider credentials.
     */
    override suspend fun fetchStatus(credentials: ProviderCredentials): AuthAction {
        return  dataSource.encryptData(mapperProvider.map(credentials), generateRecaptchaToken())
    }

    override suspend fun registerUser(userAuth: UserAuth) {
        dataSource.storeKey(mapperUserAuth.map(userAuth), generateRecaptchaToken())
    }

    /**
     * Despite the fetch name, this removes the key stored for the email and returns nothing.
     */
    override suspend fun fetchUserByEmail(email: String) {
        dataSource.removeKey(email)
    }

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class, BadPaddingException::class,
            IllegalBlockSizeException::class, NoSuchPaddingException::class)
    override suspend fun decryptPayload(credentials: UserCredentials): Unit {
        dataSource.restoreKey(mapperEmail.map(credentials), generateRecaptchaToken())
    }

    /**
     * Any exception from fetchToken, coroutine cancellation included, is swallowed and replaced by
     * an empty string, so callers go ahead without a token.
     */
    private suspend fun generateRecaptchaToken() = runCatching { recaptchaService.fetchToken() }.getOrDefault("")
}
