/*
 * Callback reporting either a nullable error code or nullable result data.
 */
package app.callback

interface ResponseCallback<T> {
    fun onError(code: Int?)
    fun onSuccess(data: T?)
}
