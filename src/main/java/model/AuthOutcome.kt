/*
 * Lists the possible authentication outcomes as singleton objects of a sealed type, so a when over
 * them can be exhaustive; the companion holds the error-code strings that
 * factoryExceptionAuthResult compares against.
 */
package model

sealed class AuthOutcome {
    object UserNotFound : AuthOutcome()
    object TokenExpired : AuthOutcome()
    object GenericFailure : AuthOutcome()
    object WrongPassword : AuthOutcome()
    object UnknownFailure : AuthOutcome()
    object EmailAlreadyInUse : AuthOutcome()
    object AccountExistsWithDifferentCredential : AuthOutcome()

    companion object {
        const val ERROR_USER_TOKEN_EXPIRED = "ERROR_USER_TOKEN_EXPIRED"
        const val ERROR_USER_NOT_FOUND = "ERROR_USER_NOT_FOUND"
        const val ERROR_WRONG_PASSWORD = "ERROR_WRONG_PASSWORD"
        const val ERROR_EMAIL_ALREADY_IN_USE = "ERROR_EMAIL_ALREADY_IN_USE"
        const val ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL = "ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL"
    }
}
