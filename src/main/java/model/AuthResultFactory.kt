package model

import com.google.firebase.auth.FirebaseAuthException

/**
 * Rethrowing this lets the catch clauses sort it by type. Any non-Firebase exception, or an
 * unlisted Firebase code, yields UnknownFailure.
 */
fun Exception.factoryExceptionAuthResult(): AuthResult2 {
    try {
        throw this
    } catch (e: FirebaseAuthException) {
        return when (e.errorCode) {
            AuthResult2.ERROR_USER_TOKEN_EXPIRED -> AuthResult2.TokenExpired
            AuthResult2.ERROR_USER_NOT_FOUND -> AuthResult2.UserNotFound
            AuthResult2.ERROR_WRONG_PASSWORD -> AuthResult2.WrongPassword
            AuthResult2.ERROR_EMAIL_ALREADY_IN_USE -> AuthResult2.EmailAlreadyInUse
            AuthResult2.ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL -> AuthResult2.AccountExistsWithDifferentCredential
            else -> AuthResult2.UnknownFailure
        }
    } catch (e: Exception) {
        return AuthResult2.UnknownFailure
    }
}
