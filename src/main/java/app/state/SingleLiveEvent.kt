package app.state

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.c0_2
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T : Any> : c0_2<T>() {

    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (g()) {
            throw RuntimeException(
                "Multiple observers registered but only one will be notified of changes."
            )
        }
        // The flag is cleared atomically, so each value set reaches the observer at most once,
        // even after it re-subscribes.
        super.observe(owner) { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        }
    }

    override fun n(value: T?) {
        // The flag must be set before super.n so the wrapping observer sees it.
        pending.set(true)
        super.n(value)
    }
}
