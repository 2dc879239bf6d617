package app.constraints;

import android.content.Context;
import android.os.Build;

import androidx.work.NetworkType;

import androidx.work.impl.model.WorkSpec;

public class NetworkUnmeteredController extends c_2<k4.b_2> {
  public NetworkUnmeteredController(Context context, q4.a_2 taskExecutor) {
    super(m4.g_2.c(context, taskExecutor).d());
  }
  
  @Override
  boolean b(WorkSpec workSpec) {
    // TEMPORARILY_UNMETERED counts here only on API 30 and above.
    return (workSpec.constraints.getRequiredNetworkType() == NetworkType.UNMETERED || (
      Build.VERSION.SDK_INT >= 30 && workSpec.constraints.getRequiredNetworkType() == NetworkType.TEMPORARILY_UNMETERED));
  }
  
  // True while the network state does not satisfy the constraint.
  @Override
  boolean c(k4.b_2 networkState) {
    // Here a true b() blocks the work, the reverse of the metered controller.
    return !networkState.a() || networkState.b();
  }
}
