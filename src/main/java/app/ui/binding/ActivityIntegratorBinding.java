/*
 * Declares the data-binding contract for the activity_integrator layout. It holds four typed view
 * references, a protected slot for an IntegratorViewModel, and static factories that bind a view
 * that is already inflated. Concrete subclasses pass the views into the constructor and implement
 * setViewModel. Callers go through bind, which delegates to bindInternal and then to
 * ViewDataBinding.bind with this layout's ID.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentContainerView;

import integration.navigation.IntegratorViewModel;

import br.com.galdator.controller.R;
import br.com.lanvato.design_system.LanvatoProgressView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

public abstract class ActivityIntegratorBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final LanvatoProgressView progressView;

  @NonNull
  public final MaterialToolbar toolbar;

  protected IntegratorViewModel viewModel;

  protected ActivityIntegratorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, FragmentContainerView fragmentContainer,
      LanvatoProgressView progressView, MaterialToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.fragmentContainer = fragmentContainer;
    this.progressView = progressView;
    this.toolbar = toolbar;
  }

  public abstract void setViewModel(@Nullable IntegratorViewModel viewModel);

  @NonNull
  public static ActivityIntegratorBinding bind(@NonNull View view) {
    // Forwards DataBindingUtil.getDefaultComponent() as the component argument.
    return bindInternal(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @Nullable
  public static ActivityIntegratorBinding bindInternal(@NonNull View view,
      @Nullable Object component) {
    // The result is cast to this type, so the view must come from the activity_integrator layout
    // whose ID is passed here.
    return (ActivityIntegratorBinding) ViewDataBinding.bind(component, view, R.layout.activity_integrator);
  }
}
