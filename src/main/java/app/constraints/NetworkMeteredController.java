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

public class NetworkMeteredController extends ConstraintController<NetworkState> {
  private static final String TAG;
  
  static {
    TAG = Logger.tagWithPrefix("NetworkMeteredCtrlr");
  }
  
  public NetworkMeteredController(Context context, TaskExecutor taskExecutor) {
    super(new Trackers(context, taskExecutor).getNetworkStateTracker());
  }
  
  @Override
  public boolean hasConstraint(WorkSpec workSpec) {
    // Applies only to work specs whose required network type is METERED.
    return (workSpec.constraints.getRequiredNetworkType() == NetworkType.METERED);
  }
  
  // True while the network state does not satisfy the constraint.
  @Override
  public boolean isConstrained(NetworkState networkState) {
    // From API 26 the network must be connected and metered. Earlier releases log on every call and test the connection
    // alone.
    if (Build.VERSION.SDK_INT >= 26)
      return (!networkState.isConnected() || !networkState.isMetered());
    Logger.get().debug(TAG, "Metered network constraint is not supported before API 26, only checking for connected state.");
    return !networkState.isConnected();
  }
}
