/*
 * Names four categories of login failure as enum constants.
 */
package authentication

enum class LoginErrorType {
    LOGIN_ATTEMPT_ERROR,
    TOO_MANY_REQUEST,
    UNEXPECTED_ERROR,
    INVALID_PARAMETERS,
}
