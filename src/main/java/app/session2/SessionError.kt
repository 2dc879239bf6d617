package app.session2

/**
 * Sealed, so an exhaustive when must cover every error object or add else.
 */
sealed interface SessionError {

    object AccountBlocked : SessionError
    object SessionExpired : SessionError
    object Unauthorized : SessionError
    object EmailAlreadyInUse : SessionError
    object InvalidPassword : SessionError
    object InvalidCredentials : SessionError
    object NetworkUnavailable : SessionError
    object TooManyAttempts : SessionError
    object AccountNotFound : SessionError
    object InvalidEmail : SessionError
    object Generic : SessionError
}
