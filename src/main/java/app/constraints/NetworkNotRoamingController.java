package app.constraints;

import android.content.Context;
import android.os.Build;

import androidx.work.Logger;
import androidx.work.NetworkType;

import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.constraints.controllers.ConstraintController;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public class NetworkNotRoamingController extends ConstraintController<NetworkState> {
  private static final String TAG;
  
  static {
    TAG = Logger.tagWithPrefix("NetworkNotRoamingCtrlr");
  }
  
  public NetworkNotRoamingController(Context context, TaskExecutor taskExecutor) {
    super(new Trackers(context, taskExecutor).getNetworkStateTracker());
  }
  
  @Override
  public boolean hasConstraint(WorkSpec workSpec) {
    // Applies only to work specs whose required network type is NOT_ROAMING.
    return (workSpec.constraints.getRequiredNetworkType() == NetworkType.NOT_ROAMING);
  }
  
  // True while the network state does not satisfy the constraint.
  @Override
  public boolean isConstrained(NetworkState networkState) {
    // From API 24 the network must be connected and not roaming. Earlier releases log on every call and test the connection
    // alone.
    if (Build.VERSION.SDK_INT >= 24)
      return (!networkState.isConnected() || !networkState.isNotRoaming());
    Logger.get().debug(TAG, "Not-roaming network constraint is not supported before API 24, only checking for connected state.");
    return !networkState.isConnected();
  }
}
