package app.integration

/** A remote setting that tells whether a feature is highlighted. */
interface CoroutineDispatchers {
    val isFeatured: Boolean
}
