package billing.callbacks;

import android.util.Log;

import java.util.concurrent.Future;

/**
 * Cancels a still pending future and runs a timeout callback.
 */
public final class TimeoutCancelTask implements Runnable {

    public final Future future;
    public final Runnable onTimeout;

    /**
     * Creates a new task which will call onTimeout and cancel the future if the future is not
     * completed before the task is run.
     *
     * If the future has already completed or has already been canceled, then this will be a no
     * op.
     *
     * @param future Future to be cancelled, if incomplete.
     * @param onTimeout Will be run if the future timed out and was cancelled.
     */
    public TimeoutCancelTask(Future future,
                             Runnable onTimeout) {
        this.future = future;
        this.onTimeout = onTimeout;
    }

    @Override
    public final void run() {
        Future future = this.future;
        Runnable onTimeout = this.onTimeout;
        // A finished or cancelled future leaves onTimeout unrun. The callback fires only when this
        // task does the cancelling itself.
        if (future.isDone() || future.isCancelled()) {
            return;
        } else {
            // Passing true interrupts the worker thread if the task is already running.
            future.cancel(true);
            Log.w("BillingClient", "Async task is taking too long, cancel it!");
            // onTimeout may be null. In that case only the cancel happens.
            if (onTimeout != null) {
                onTimeout.run();
            }
        }
    }
}
