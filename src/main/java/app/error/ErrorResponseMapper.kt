/*
 * Turns an ApiError into a LoginState. The state is chosen by matching the error type, ignoring
 * case, against LoginErrorType names. Missing numeric fields fall back to fixed defaults. Any
 * other type becomes UnhandledError carrying the title.
 */
package app.error

import authentication.LoginErrorType
import error.ApiError
import login.state.LoginState
import mapping2.EntityMapper
import java.net.HttpURLConnection
import java.util.Locale

class ErrorResponseMapper : EntityMapper {
    /**
     * Silences the warning from the unchecked invalidParams cast below.
     */
    @Suppress("UNCHECKED_CAST")
    override fun map(errorResponse: ApiError): LoginState {
        // Without an error type there is nothing to map, not even the title.
        val type = errorResponse.type ?: return LoginState.UnhandledError("")
        // Uppercasing with Locale.ROOT lets "login_attempt_error" match LOGIN_ATTEMPT_ERROR
        // whatever the device locale is.
        return when (type.uppercase(Locale.ROOT)) {
            LoginErrorType.LOGIN_ATTEMPT_ERROR.name ->
                LoginState.LoginAttemptError(
                    title = errorResponse.title,
                    details = errorResponse.detail.orEmpty(),
                    remainingAttempts = errorResponse.remainingAttempts ?: 1
                )

            // The status falls back to 400. The list cast is not checked element by element, so a
            // mismatch surfaces only when an entry is read.
            LoginErrorType.INVALID_PARAMETERS.name ->
                LoginState.DataResult(
                    title = errorResponse.title,
                    count = errorResponse.status ?: HttpURLConnection.HTTP_BAD_REQUEST,
                    data = errorResponse.invalidParams as List<Map<String, Any>>?
                )

            LoginErrorType.UNEXPECTED_ERROR.name ->
                LoginState.TitledError(errorResponse.title)

            // retryAfter is passed as remainingAttempts and defaults to 3600 when absent.
            LoginErrorType.TOO_MANY_REQUEST.name -> LoginState.LoginWarning(
                title = errorResponse.title,
                detail = errorResponse.detail.orEmpty(),
                remainingAttempts = errorResponse.retryAfter ?: 3600
            )

            else -> LoginState.UnhandledError(errorResponse.title)
        }
    }
}
