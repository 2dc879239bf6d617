/*
 * Delays handing a WorkSpec to a WorkScheduler until its next run time, using a RunnableScheduler
 * as the timer. The map keeps at most one pending runnable per work id. schedule removes and
 * cancels any earlier runnable for that id before storing the new one, and cancel removes the
 * runnable and cancels it through the timer.
 */
package work.delayed;

import androidx.annotation.NonNull;
import androidx.work.Logger;
import androidx.work.RunnableScheduler;

import java.util.HashMap;
import java.util.Map;

import workmodel.WorkSpec;

public class DelayedWorkTracker {
    static final String TAG = Logger.tagWithPrefix("DelayedWorkTracker");
    final WorkScheduler scheduler;
    private final RunnableScheduler timer;
    private final Map<String, Runnable> pendingRunnables;

    public DelayedWorkTracker(@NonNull WorkScheduler scheduler, @NonNull RunnableScheduler timer) {
        this.scheduler = scheduler;
        this.timer = timer;
        this.pendingRunnables = new HashMap<>();
    }

    public void schedule(@NonNull final WorkSpec workSpec) {
        // The old runnable leaves the map and goes to timer.cancel before the new one is stored.
        final Runnable runnable = pendingRunnables.remove(workSpec.id);
        if (runnable != null) {
            timer.cancel(runnable);
        }

        Runnable r = new Runnable() {
            @Override
            public void run() {
                Logger.get().debug(TAG, String.format("Scheduling work %s", workSpec.id));
                scheduler.schedule(workSpec);
            }
        };
        pendingRunnables.put(workSpec.id, r);
        long now = System.currentTimeMillis();
        // The delay is the run time minus the current wall-clock milliseconds, so a run time 5000
        // ms ahead yields a delay of 5000.
        long delay = workSpec.nextRunTime() - now;
        timer.scheduleWithDelay(delay, r);
    }

    public void cancel(@NonNull String workSpecId) {
        Runnable remove  = pendingRunnables.remove(workSpecId);
        if (remove != null) {
            timer.cancel(remove);
        }
    }
}
