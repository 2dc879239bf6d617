/*
 * Declares the data binding contract for the reconnect loading placeholder layout: eight
 * placeholder views in a ConstraintLayout and a ReconnectAuthViewModel variable. The class is
 * abstract. bind asks the data binding library for the binding of
 * R.layout.content_integrator_reconnect_shimmer and casts the result, and setViewModel is left to
 * the concrete class.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.galdator.controller.R;

import app.integration.reconnect.ReconnectAuthViewModel;

public abstract class IntegratorReconnectShimmerBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout shimmerContainer;

  @NonNull
  public final View shimmerView1;

  @NonNull
  public final View shimmerView2;

  @NonNull
  public final View shimmerView3;

  @NonNull
  public final View shimmerView4;

  @NonNull
  public final View shimmerView5;

  @NonNull
  public final View shimmerView6;

  @NonNull
  public final View shimmerView7;

  @NonNull
  public final View shimmerView8;

  /**
   * Holds the variable given to setViewModel; protected so subclasses can read it when they
   * rebind.
   */
  protected ReconnectAuthViewModel viewModel;

  /**
   * _localFieldCount goes to ViewDataBinding and sets how many observable fields the binding can
   * track; the view arguments are stored as given.
   */
  protected IntegratorReconnectShimmerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View shimmerView1, View shimmerView2,
      ConstraintLayout shimmerContainer, View shimmerView3, View shimmerView4, View shimmerView5,
      View shimmerView6, View shimmerView7, View shimmerView8) {
    super(_bindingComponent, _root, _localFieldCount);
    this.shimmerView1 = shimmerView1;
    this.shimmerView2 = shimmerView2;
    this.shimmerContainer = shimmerContainer;
    this.shimmerView3 = shimmerView3;
    this.shimmerView4 = shimmerView4;
    this.shimmerView5 = shimmerView5;
    this.shimmerView6 = shimmerView6;
    this.shimmerView7 = shimmerView7;
    this.shimmerView8 = shimmerView8;
  }

  /**
   * Passes the component through to the library's bind with this layout id; the cast fails if the
   * binding returned for the view is of another type.
   */
  @Deprecated
  public static IntegratorReconnectShimmerBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    return (IntegratorReconnectShimmerBinding)bind(component, view, R.layout.content_integrator_reconnect_shimmer);
  }

  /**
   * Uses the default component set on DataBindingUtil, which may be null if none was set.
   */
  public static IntegratorReconnectShimmerBinding bind(@NonNull View view) {
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  public abstract void setViewModel(@Nullable ReconnectAuthViewModel viewModel);
}
