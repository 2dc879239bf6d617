/*
 * Mutable holder for the user email, empty until the fetch succeeds.
 */
package app.sessionhandle

data class SessionHandleViewState(
    var emailValue: String = ""
)
