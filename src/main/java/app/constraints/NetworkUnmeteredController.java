package app.constraints;

import android.content.Context;
import android.os.Build;

import androidx.work.NetworkType;

import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.constraints.controllers.ConstraintController;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public class NetworkUnmeteredController extends ConstraintController<NetworkState> {
  public NetworkUnmeteredController(Context context, TaskExecutor taskExecutor) {
    super(new Trackers(context, taskExecutor).getNetworkStateTracker());
  }
  
  @Override
  public boolean hasConstraint(WorkSpec workSpec) {
    // TEMPORARILY_UNMETERED counts here only on API 30 and above.
    return (workSpec.constraints.getRequiredNetworkType() == NetworkType.UNMETERED || (
      Build.VERSION.SDK_INT >= 30 && workSpec.constraints.getRequiredNetworkType() == NetworkType.TEMPORARILY_UNMETERED));
  }
  
  // True while the network state does not satisfy the constraint.
  @Override
  public boolean isConstrained(NetworkState networkState) {
    // Here a metered network blocks the work, the reverse of the metered controller.
    return !networkState.isConnected() || networkState.isMetered();
  }
}
