/*
 * Gives each sign-in provider and its invite variant a numeric id and a display label.
 */
package app.domain2

enum class SignInProvider(val id: Int, val label: String) {
    FACEBOOK(5, "Facebook"),
    APPLE(63, "Apple"),
    GOOGLE(35, "Google"),
    DEVICE(1, ""),
    FACEBOOK_INVITE(56, "Facebook"),
    GOOGLE_INVITE(57, "Google"),
    DEVICE_INVITE(55, ""),
    APPLE_INVITE(64, "Apple")
}
