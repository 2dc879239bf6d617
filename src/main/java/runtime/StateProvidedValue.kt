/*
 * Immutable pairing of a composition local with a provided value, plus a flag for whether it was
 * supplied explicitly.
 */
package runtime

class StateProvidedValue<T> constructor(
    private val compositionLocal: CompositionLocal<T>,
    private val value: T,
    private val explicit: Boolean
) {

    fun isExplicit(): Boolean {
        return explicit
    }

    fun getCompositionLocal(): CompositionLocal<T> {
        return compositionLocal
    }

    fun getValue(): T {
        return value
    }
}
