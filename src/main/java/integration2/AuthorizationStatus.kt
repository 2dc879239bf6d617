/*
 * Lists authorization states; declaration order is the numeric status code mapping.
 */
package integration2

enum class AuthorizationStatus {
    UNKNOWN,
    AUTHORIZED,
    UNAUTHORIZED,
    TOKEN_REQUIRED,
    PENDING,
}
