package runtime

/**
 * Both provide variants wrap the same value and differ only in the explicit flag.
 */
abstract class ProvidableState<T>(
    defaultFactory: () -> T
) : CompositionLocal<T>(defaultFactory) {

    /** Provides [value], marked as explicit. */
    fun provides(value: T): StateProvidedValue<T> {
        return StateProvidedValue(this, value, true)
    }

    /** Provides [value] without the explicit mark. */
    fun providesDefault(value: T): StateProvidedValue<T> {
        return StateProvidedValue(this, value, false)
    }

}
