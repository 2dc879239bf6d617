package runtime

import android.os.Looper
import snapshots.StateHolder

object ComposeStateFactory {
    // Picked once, depending on whether a main looper is available.
    private val factory by lazy {
        when (Looper.getMainLooper() != null) {
            true -> MainThreadStateFactory
            false -> BackgroundStateFactory
        }
    }

    /**
     * Every call builds a new holder with the given value and mutation policy.
     */
    fun <T> createState(value: T, policy: MutationPolicy<T>): StateHolder<T> {
        return SnapshotStateImpl(value, policy)
    }
}
