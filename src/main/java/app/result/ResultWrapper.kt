package app.result

import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

suspend fun <T> safeApiCall(
    dispatcher: CoroutineContext = Dispatchers.IO,
    apiCall: suspend () -> T
): Result<T> {
    // Runs the call on the given dispatcher, which defaults to the IO dispatcher.
    return withContext(dispatcher) {
        try {
            Result.Success(apiCall.invoke())
        } catch (throwable: Throwable) {
            when (throwable) {
                is CancellationException -> throw throwable
                is IOException -> Result.NetworkError
                is HttpException -> {
                    // Yields the HTTP status code and the raw error body, or an empty string when
                    // there is no body.
                    val error = convertError(throwable, dispatcher)
                    Result.UnhandledError(error.first, error.second)
                }
                else -> {
                    Result.Failure(throwable)
                }
            }
        }
    }
}

// Reads the HTTP status code and the error body (empty when absent).
private suspend fun convertError(e: HttpException, context: CoroutineContext): Pair<Int, String> {
    return withContext(context) {
        val code = e.code()
        val body = e.response()?.errorBody()?.string() ?: ""
        code to (body)
    }
}

/**
 * Returns null for every non-Success case, so the kind of failure is lost.
 */
fun <T: Any> Result<T>.dataOrNull(): T? = if (this is Result.Success) this.data else null

/**
 * The same call for callers that name the object, as in ResultWrapper.safeApiCall(dispatcher) { ... }.
 */
object ResultWrapper {
    suspend fun <T> safeApiCall(
        context: CoroutineContext = Dispatchers.IO,
        apiCall: suspend () -> T
    ): Result<T> = app.result.safeApiCall(context, apiCall)
}
