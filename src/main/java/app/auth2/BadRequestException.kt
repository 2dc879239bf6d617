/*
 * Throwable carrying a numeric code and optional error text, both formatted into its message.
 */
package app.auth2

data class BadRequestException(val code: Int, private val responseError: String?) :
    Throwable(message = "code: $code, error: $responseError")
