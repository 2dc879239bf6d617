package app.callback

interface Callback2<T> {
    /**
     * Both parameters are nullable, so implementations must handle a null code and null data.
     */
    fun onError(code: Int?)
    fun onSuccess(data: T?)
}
