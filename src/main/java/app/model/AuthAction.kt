package app.model

sealed interface AuthAction {
    /**
     * A singleton compared by identity; SignIn instances are equal when their emails match.
     */
    object NoAuth : AuthAction
    data class SignIn(val email: String) : AuthAction

    /** The provider account was created by this sign-in. */
    object SignUp : AuthAction
}
