/*
 * A LiveData that hands each set value to its observer at most once, so an observer that becomes
 * active again doesn't get an already delivered value a second time. setValue raises a pending
 * flag, and the wrapped observer clears it atomically before forwarding the value.
 */
package app.state

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T : Any> : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Only one observer may be active at a time, and a second observe throws instead of
        // registering.
        if (hasActiveObservers()) {
            throw RuntimeException(
                "Multiple observers registered but only one will be notified of changes."
            )
        }
        super.observe(owner) { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        }
    }

    override fun setValue(value: T?) {
        // The flag must be set before super.setValue so the wrapping observer sees it.
        pending.set(true)
        super.setValue(value)
    }
}
