/*
 * Turns any exception into an AuthOutcome by rethrowing it inside try, so the catch clauses choose
 * a branch by the exception's type.
 */
package model

import com.google.firebase.auth.FirebaseAuthException

fun Exception.factoryExceptionAuthResult(): AuthOutcome {
    try {
        throw this
    } catch (e: FirebaseAuthException) {
        // The errorCode is compared against the companion constants; any code not listed here
        // gives UnknownFailure.
        return when (e.errorCode) {
            AuthOutcome.ERROR_USER_TOKEN_EXPIRED -> AuthOutcome.TokenExpired
            AuthOutcome.ERROR_USER_NOT_FOUND -> AuthOutcome.UserNotFound
            AuthOutcome.ERROR_WRONG_PASSWORD -> AuthOutcome.WrongPassword
            AuthOutcome.ERROR_EMAIL_ALREADY_IN_USE -> AuthOutcome.EmailAlreadyInUse
            AuthOutcome.ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL -> AuthOutcome.AccountExistsWithDifferentCredential
            else -> AuthOutcome.UnknownFailure
        }
    } catch (e: Exception) {
        // Any exception that is not a FirebaseAuthException also gives UnknownFailure.
        return AuthOutcome.UnknownFailure
    }
}
