package app.constraints;

import android.content.Context;
import android.os.Build;

import androidx.work.Logger;
import androidx.work.NetworkType;

import androidx.work.impl.model.WorkSpec;

public class NetworkNotRoamingController extends c_2<k4.b_2> {
  private static final String TAG;
  
  static {
    TAG = Logger.tagWithPrefix("NetworkNotRoamingCtrlr");
  }
  
  public NetworkNotRoamingController(Context context, q4.a_2 taskExecutor) {
    super(m4.g_2.c(context, taskExecutor).d());
  }
  
  @Override
  boolean b(WorkSpec workSpec) {
    // Applies only to work specs whose required network type is NOT_ROAMING.
    return (workSpec.constraints.getRequiredNetworkType() == NetworkType.NOT_ROAMING);
  }
  
  // True while the network state does not satisfy the constraint.
  @Override
  boolean c(k4.b_2 networkState) {
    // From API 24 both a() and c() must be true. Earlier releases log on every call and test a()
    // alone.
    if (Build.VERSION.SDK_INT >= 24)
      return (!networkState.a() || !networkState.c());
    Logger.get().debug(TAG, "Not-roaming network constraint is not supported before API 24, only checking for connected state.");
    return !networkState.a();
  }
}
