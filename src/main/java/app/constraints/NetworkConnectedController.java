package app.constraints;

import android.content.Context;
import android.os.Build;

import androidx.work.NetworkType;

import androidx.work.impl.model.WorkSpec;

public class NetworkConnectedController extends c_2<k4.b_2> {
  public NetworkConnectedController(Context context, q4.a_2 taskExecutor) {
    super(m4.g_2.c(context, taskExecutor).d());
  }

  /**
   * Applies only to work specs whose required network type is exactly CONNECTED.
   */
  @Override
  boolean b(WorkSpec workSpec) {
    return workSpec.constraints.getRequiredNetworkType() == NetworkType.CONNECTED;
  }

  // True while the network state does not satisfy the constraint.
  @Override
  boolean c(k4.b_2 networkState) {
    // From API 26, d() must also be true; earlier releases check a() alone.
    if (Build.VERSION.SDK_INT >= 26)
      return (!networkState.a() || !networkState.d());
    return !networkState.a();
  }
}
