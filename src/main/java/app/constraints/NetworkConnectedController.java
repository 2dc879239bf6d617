package app.constraints;

import android.content.Context;
import android.os.Build;

import androidx.work.NetworkType;

import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.constraints.controllers.ConstraintController;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public class NetworkConnectedController extends ConstraintController<NetworkState> {
  public NetworkConnectedController(Context context, TaskExecutor taskExecutor) {
    super(new Trackers(context, taskExecutor).getNetworkStateTracker());
  }

  /**
   * Applies only to work specs whose required network type is exactly CONNECTED.
   */
  @Override
  public boolean hasConstraint(WorkSpec workSpec) {
    return workSpec.constraints.getRequiredNetworkType() == NetworkType.CONNECTED;
  }

  // True while the network state does not satisfy the constraint.
  @Override
  public boolean isConstrained(NetworkState networkState) {
    // From API 26 the network must also be validated; earlier releases check the connection alone.
    if (Build.VERSION.SDK_INT >= 26)
      return (!networkState.isConnected() || !networkState.isValidated());
    return !networkState.isConnected();
  }
}
