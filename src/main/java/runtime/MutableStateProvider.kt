/*
 * Keeps one remembered state object per composition position and overwrites its value with each
 * value provided on recomposition.
 */
package runtime

class MutableStateProvider<T>(
    private val policy: MutationPolicy<T>,
    defaultFactory: () -> T
) : ProvidableState<T>(defaultFactory) {
    @Composable
    override fun provide(value: T): ComposeState<T> {
        return remember {
            StateFactory.create(value, policy)
        }.apply { this.value = value }
    }
}
