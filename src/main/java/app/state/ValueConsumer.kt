/*
 * A single-method callback that receives one value of type T.
 */
package app.state

interface ValueConsumer<T> {
    fun accept(t: T)
}
