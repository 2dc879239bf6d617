package app.session2

/**
 * Exactly one outcome: the sign-up progress flags, a password rule state, or a message to show.
 */
sealed interface SessionResult {
    class Success(val loading: Boolean, val openTour: Boolean) : SessionResult

    class Failure(val error: SessionError) : SessionResult

    class RetryAfter(val seconds: Int) : SessionResult
}
