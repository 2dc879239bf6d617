package authentication.datasource

import api.modules.ApiModule
import app.auth.api.AuthApi
import app.auth2.BadRequestException
import app.auth2.HttpBadRequestException
import app.model.AuthAction
import app.model.auth.ResetPasswordRequestBody
import app.model.auth.UserAuthEmailRequestBody
import app.model.auth.UserAuthRequestBody
import app.model.auth.UserEmailLoginResponse
import app.model.auth.UserLoginAuthRequestBody
import app.model.auth.UserProviderRequestBody
import app.model.auth.UserRegisterEmailResponseBody
import app.session.SessionRepository
import auth.AuthRepository
import com.google.gson.Gson
import crypto.KeyAlgorithm
import crypto.RsaEncryptor
import crypto.Transformation
import error.ApiError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import util.keys.StringKeys

/**
 * Each override sends one request through wrapRequest or wrapResultRequest on the IO dispatcher;
 * the token-issuing calls then save the returned session tokens through preference.RegisterUser.
 */
class AuthenticationDataSourceImpl(private val service: AuthApi, private val encryptor: RsaEncryptor, private val preference: SessionRepository, private val firebaseCustomTokenService: AuthRepository) : CryptoDataSource {

    /**
     * The result of checkRegistrationStatus for the email is returned as is; an HTTP failure
     * surfaces as BadRequestException.
     */
    override suspend fun hasKey(email: String): Boolean {
        return wrapRequest { service.checkRegistrationStatus(email) }
    }

    override suspend fun encryptData(request: UserProviderRequestBody, token: String): AuthAction {
        val response = wrapRequest { service.signInWithProvider(request, token) }
        // The body is null for a Retrofit error response, so tokens are stored only when one is
        // present, and this happens before the status code is checked.
        response.body()?.let {
            preference.registerUser(it.accessToken, it.refreshToken, it.expiresIn, it.customToken)
        }
        // 200 means the user already exists, 201 that the account was just created
        return when (response.code()) {
            // If the body is missing, the email falls back to an empty string.
            200 -> AuthAction.SignIn(response.body()?.email ?: "")
            201 -> AuthAction.SignUp
            else -> throw Throwable()
        }
    }

    override suspend fun decryptData(request: UserLoginAuthRequestBody, token: String) {
        // copy keeps every other field and swaps in the RSA-encrypted password, so the plain
        // password is never sent.
        val encryptedRequest = request.copy(password = encryptPassword(request.password))
        // This call uses wrapResultRequest, so an HTTP failure arrives as HttpBadRequestException
        // carrying the parsed ApiError.
        val response: UserEmailLoginResponse = wrapResultRequest { service.signInWithEmailPassword(encryptedRequest, token) }
        // If this call throws, the tokens below are never stored, because registerUser runs only
        // after it returns.
        firebaseCustomTokenService.fetchSignInMethods(response.customToken)
        preference.registerUser(response.accessToken, response.refreshToken, response.expiresIn, response.customToken)
    }

    override suspend fun storeKey(request: UserAuthRequestBody, token: String) {
        wrapRequest {
            // The register call must return before signIn runs, so a failed registration leaves
            // the local session untouched.
            service.register(request, token)
            preference.signIn(request.name, request.email)
        }
    }

    override suspend fun removeKey(email: String) {
        // The email is the only content of the reset request body.
        wrapRequest { service.resetPassword(ResetPasswordRequestBody(email)) }
    }

    override suspend fun restoreKey(request: UserAuthEmailRequestBody, token: String) {
        // A null password is encrypted as an empty string rather than sent as null.
        val encryptedRequest = request.copy(password = encryptPassword(request.password ?: ""))
        wrapRequest {
            val response: UserRegisterEmailResponseBody = service.signUpWithEmailPassword(encryptedRequest, token)
            preference.registerUser(response.accessToken, response.refreshToken, response.expiresIn, response.customToken)
        }
    }

    /**
     * The key and transformation are set through RsaEncryptBlock on every call, so each encryption
     * uses the same setup.
     */
    fun encryptPassword(password: String): String = encryptor.encrypt(password, RsaEncryptBlock)

    // Runs the request on the IO dispatcher; an HTTP error is rethrown with its code and error body
    private suspend inline fun <T> wrapRequest(crossinline block: suspend () -> T): T {
        val dispatcher = Dispatchers.IO
        return withContext(dispatcher) {
            // runCatching holds both outcomes; a non-HTTP error is rethrown unchanged by
            // getOrThrow below.
            val result = runCatching { block() }
            val error = result.exceptionOrNull()
            if (error is HttpException) {
                val code = error.code()
                // The error body is read as a string, and it may be null if there is no response
                // or no body.
                val responseError = withContext(dispatcher) { error.response()?.errorBody()?.string() }
                // The caller gets both the HTTP status code and the raw error text.
                throw BadRequestException(code, responseError)
            }
            result.getOrThrow()
        }
    }

    // Runs the request on the IO dispatcher; an HTTP error body is parsed into an ApiError and rethrown
    private suspend inline fun <T> wrapResultRequest(crossinline block: suspend () -> T): T {
        val dispatcher = Dispatchers.IO
        return withContext(dispatcher) {
            val result = runCatching { block() }
            val error = result.exceptionOrNull()
            if (error is HttpException) {
                val responseError = withContext(dispatcher) { error.response()?.errorBody()?.string() }
                // Gson returns null for a null input string, so errorResponse can be null here.
                val errorResponse = Gson().fromJson(responseError, ApiError::class.java)
                throw HttpBadRequestException(errorResponse)
            }
            result.getOrThrow()
        }
    }

    /**
     * A single stateless object configures every encryption with the same public key and PKCS1
     * padding: the key set on this machine (ApiModule.SERVER_KEY_PROPERTY), else the hidden one.
     */
    private object RsaEncryptBlock : (RsaEncryptor.KeyHolder) -> Unit {
        override fun invoke(keyHolder: RsaEncryptor.KeyHolder) {
            // A locally configured server key takes priority, and StringKeys is used only when
            // localServerKey returns null.
            keyHolder.loadPublicKey(ApiModule.localServerKey() ?: StringKeys.getFirstKey(), KeyAlgorithm.RSA)
            keyHolder.setTransformation(Transformation.RSA_NONE_PKCS1_PADDING)
        }
    }

    companion object
}
