package runtime

// Composable lambdas are called as functions of the composer and an int.
@Suppress("UNCHECKED_CAST")
fun invokeComposable(composer: Composer, composable: @Composable () -> Unit) {
    (composable as (Composer, Int) -> Unit).invoke(composer, 1)
}

/**
 * Same cast as invokeComposable, but the lambda's result is returned.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any?> invokeComposableResult(composer: Composer, composable: @Composable () -> T): T {
    return (composable as (Composer, Int) -> T)(composer, 1)
}

/**
 * Ignores any hashCode override of value; null gives 0.
 */
fun identityHash(value: Any?) = System.identityHashCode(value)
