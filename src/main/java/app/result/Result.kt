/*
 * Sealed call outcome: data, a throwable, a network error, or a code with optional error text.
 */
package app.result

sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Failure(val throwable: Throwable) : Result<Nothing>()
    object NetworkError : Result<Nothing>()
    data class UnhandledError(val code: Int, val error: String?): Result<Nothing>()
}
