/*
 * Throwable that wraps a Serializable response object, with no message or cause.
 */
package app.auth2

import java.io.Serializable

data class HttpBadRequestException(val response: Serializable) : Throwable()
