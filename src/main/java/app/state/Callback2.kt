package app.state

/**
 * This is a single-method callback receiving one value of type T.
 */
interface Callback2<T> {
    fun accept(t: T)
}
