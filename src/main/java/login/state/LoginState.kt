/*
 * Models a login attempt's outcomes as a closed set: plain errors with a title, attempt errors and
 * warnings with remaining attempts, and a data result.
 */
package login.state

sealed class LoginState {

    class TitledError(
        val title: String
    ) : LoginState()

    data class UnhandledError(
        val title: String,
    ) : LoginState()

    data class LoginAttemptError(
        val title: String,
        val details: String,
        val remainingAttempts: Int
    ) : LoginState()

    /**
     * detail is private, so only code inside this class can read it.
     */
    class LoginWarning(
        val title: String,
        private val detail: String,
        val remainingAttempts: Int
    ) : LoginState()

    /**
     * data may be null, separately from the private count.
     */
    class DataResult(
        val title: String,
        private val count: Int,
        val data: List<Map<String, Any>>?
    ) : LoginState()

}
