package app.network

/**
 * Result of one page of a video search: the page's items and the token of the next page (null
 * on the last one), or the error's text.
 */
interface VideoCallback<T> {
    fun onSuccess(items: T?, nextPageToken: Any?)
    fun onError(error: String?)
}
