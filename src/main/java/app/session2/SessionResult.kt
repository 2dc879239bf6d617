package app.session2

/**
 * Exactly one outcome: success flags, an error, or a retry delay.
 */
sealed interface SessionResult {
    class Success(val first: Boolean, val second: Boolean) : SessionResult

    class Failure(val error: SessionError) : SessionResult

    class RetryAfter(val seconds: Int) : SessionResult
}
