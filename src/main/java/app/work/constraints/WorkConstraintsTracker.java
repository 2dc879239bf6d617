package app.work.constraints;

import android.content.Context;

import androidx.work.Logger;

import app.constraints.BatteryChargingController;
import app.constraints.BatteryNotLowController;
import app.constraints.ConstraintController;
import app.constraints.NetworkConnectedController;
import app.constraints.NetworkMeteredController;
import app.constraints.NetworkNotRoamingController;
import app.constraints.NetworkUnmeteredController;
import app.constraints.StorageNotLowController;
import app.work.executor.TaskExecutor;
import app.work.model.WorkSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * A class that tracks all constraints.
 */
public class WorkConstraintsTracker implements ConstraintController.OnConstraintsStateChangedListener {

    private static final String TAG = Logger.tagWithPrefix("WorkConstraintsTracker");

    /**
     * A spec counts as met only when none of these controllers constrains it. The order matters
     * only for which controller is named in the "constrained by" log line.
     */
    private final ConstraintController<?>[] trackers;

    private final WorkConstraintsCallback callbacks;
    private final Object lock;

    /**
     * Creates a new single constraint tracker responsible for multiple {@link ConstraintController}
     * controllers.
     *
     * @param context  The {@link Context} to be used to construct the internal
     *                 {@link ConstraintController} objects.
     * @param callbacks The {@link WorkConstraintsCallback} to notify when a {@link WorkSpec} changes
     *                 its overall constraints state.
     */
    public WorkConstraintsTracker(
            Context context,
            TaskExecutor taskExecutor,
            WorkConstraintsCallback callbacks) {

        // The controllers get the application context, so none of them keeps a reference to a
        // shorter-lived context.
        Context appContext = context.getApplicationContext();
        this.callbacks = callbacks;
        trackers = new ConstraintController<?>[] {
                new BatteryNotLowController(appContext, taskExecutor),
                new BatteryChargingController(appContext, taskExecutor),
                new StorageNotLowController(appContext, taskExecutor),
                new NetworkConnectedController(appContext, taskExecutor),
                new NetworkUnmeteredController(appContext, taskExecutor),
                new NetworkNotRoamingController(appContext, taskExecutor),
                new NetworkMeteredController(appContext, taskExecutor)
        };
        this.lock = new Object();
    }

    @Override
    public void onConstraintsMet(List<String> workSpecIds) {
        // Each controller reports only its own constraint. Every id is therefore rechecked against
        // all controllers, and only those that pass every one are forwarded. An empty list is
        // still forwarded.
        synchronized (lock) {
            List<String> constrainedWorkSpecIds = new ArrayList<>();
            for (String workSpecId : workSpecIds) {
                if (areConstraintsMet(workSpecId)) {
                    Logger.get().debug(TAG, String.format("Constraints met for %s", workSpecId));
                    constrainedWorkSpecIds.add(workSpecId);
                }
            }
            if (callbacks != null) {
                callbacks.onAllConstraintsMet(constrainedWorkSpecIds);
            }
        }
    }

    @Override
    public void onConstraintsUnmet(List<String> workSpecIds) {
        synchronized (lock) {
            if (callbacks != null) {
                callbacks.onAllConstraintsUnmet(workSpecIds);
            }
        }
    }

    /**
     * Checks all the constraint proxies for the associated {@link WorkSpec} constraints state.
     *
     * @param workSpecId The {@link WorkSpec} id to check
     * @return Constraint state for the id
     */
    public boolean areConstraintsMet(String workSpecId) {
        // Stops at the first controller that constrains the id. The result is true only when no
        // controller does.
        synchronized (lock) {
            for (ConstraintController<?> tracker : trackers) {
                if (tracker.isWorkConstrained(workSpecId)) {
                    Logger.get().debug(
                            TAG,
                            String.format(
                                    "Work %s constrained by %s",
                                    workSpecId,
                                    tracker.getClass().getSimpleName()));
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Replaces the {@link WorkSpec}s to track.
     *
     * @param workSpecs The new iterable of {@link WorkSpec}s.
     */
    public void replaceWorkSpecs(Iterable<WorkSpec> workSpecs) {
        // All callbacks are detached before any controller gets the new specs. This keeps
        // onConstraintsMet and onConstraintsUnmet from running while some controllers still hold
        // the old set.
        synchronized (lock) {

            // Clear the old callbacks.
            for (ConstraintController<?> tracker : trackers) {
                tracker.setCallback(null);
            }
            for (ConstraintController<?> tracker : trackers) {
                tracker.replaceTrackedSpecs(workSpecs);
            }
            // Callbacks are reattached only after every controller holds the new specs.
            for (ConstraintController<?> tracker : trackers) {
                tracker.setCallback(this);
            }
        }
    }

    /**
     * Resets all {@link ConstraintController}
     */
    public void reset() {
        synchronized (lock) {
            for (ConstraintController<?> tracker : trackers) {
                tracker.reset();
            }
        }
    }
}
