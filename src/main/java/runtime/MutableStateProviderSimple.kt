/*
 * Wraps each provided value in a fresh SimpleComposeState on every call, without remembering it.
 */
package runtime

class MutableStateProviderSimple<T>(
    defaultFactory: () -> T
) : ProvidableState<T>(defaultFactory) {
    @Composable
    override fun provide(value: T): ComposeState<T> {
        return SimpleComposeState(value)
    }

}
