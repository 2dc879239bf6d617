/*
 * Holds the views and bindable variables of a data-bound layout whose three variables are a state
 * object, a view model and a CategoryAdapter. The four view fields are fixed once in the
 * constructor. The variables change only through the abstract setters that a concrete subclass
 * supplies. getCategory returns the protected category field as it stands, which is null until
 * something assigns it. bind passes the root view and the library's default binding component to
 * bindWithObject, which asks ViewDataBinding to build the binding for the
 * fragment_integrator_associate_category layout.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.integration.state.IntegratorAssociateCategoryState;
import app.integration.state.IntegratorAssociateCategoryViewModel;
import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import io.supercharge.shimmerlayout.ShimmerLayout;
import ui.category.CategoryAdapter;

public abstract class IntegratorAssociateCategoryBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton saveButton;

  @NonNull
  public final ShimmerLayout loadingShimmer;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final MaterialTextView subtitleText;

  @Bindable
  protected IntegratorAssociateCategoryState itemViewModel;

  @Bindable
  protected IntegratorAssociateCategoryViewModel integratorViewModel;

  @Bindable
  protected CategoryAdapter category;

  /**
   * The local field count goes unchanged to ViewDataBinding, and the four views are stored as
   * given, with no lookup or check against _root.
   */
  protected IntegratorAssociateCategoryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton saveButton, ShimmerLayout loadingShimmer,
      MaterialTextView titleText, MaterialTextView subtitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.saveButton = saveButton;
    this.loadingShimmer = loadingShimmer;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  public abstract void setItemViewModel(@Nullable IntegratorAssociateCategoryState itemViewModel);

  public abstract void setIntegratorViewModel(
      @Nullable IntegratorAssociateCategoryViewModel integratorViewModel);

  public abstract void setCategory(@Nullable CategoryAdapter category);

  public CategoryAdapter getCategory() {
    return category;
  }

  @Deprecated
  @NonNull
  public static IntegratorAssociateCategoryBinding bindWithObject(@NonNull View root,
      @NonNull Object bindingComponent) {
    // The layout id tells ViewDataBinding which binding to build for root, and a cast narrows the
    // returned ViewDataBinding to this abstract type.
    return (IntegratorAssociateCategoryBinding) ViewDataBinding.bind(bindingComponent, root, R.layout.fragment_integrator_associate_category);
  }

  @NonNull
  public static IntegratorAssociateCategoryBinding bind(@NonNull View root) {
    // Uses the default component held by DataBindingUtil, so callers do not have to supply one.
    return bindWithObject(root, DataBindingUtil.getDefaultComponent());
  }
}
