/*
 * Declares the data-binding class for the integrator-category list item. It exposes the item's
 * divider, container, chip, icons and two text views, plus a protected slot for an
 * IntegrationCategory view model. Unlike the view-binding classes, creation goes through the
 * data-binding runtime: inflate and bind pass the layout id and a binding component to
 * ViewDataBinding. A concrete subclass must implement setViewModel.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import br.com.galdator.controller.R;

import com.google.android.material.chip.Chip;

import integration2.IntegrationCategory;

public abstract class IntegratorCategoryBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final Chip chip;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatImageView arrowIcon;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView subtitleText;

  /**
   * Written by the subclass's setViewModel. Unlike the ask-age binding, this class offers no
   * getter for it.
   */
  protected IntegrationCategory mViewModel;

  protected IntegratorCategoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, ConstraintLayout container, Chip chip, AppCompatImageView icon,
      AppCompatImageView arrowIcon, AppCompatTextView titleText,
      AppCompatTextView subtitleText) {
    // _localFieldCount tells ViewDataBinding how many observable fields the subclass tracks. It is
    // passed through unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.container = container;
    this.chip = chip;
    this.icon = icon;
    this.arrowIcon = arrowIcon;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  public abstract void setViewModel(@Nullable IntegrationCategory viewModel);

  @NonNull
  public static IntegratorCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component registered with DataBindingUtil, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IntegratorCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the item layout and binds it. attachToRoot is handled by the
    // inflater itself, unlike the view-binding classes that call addView by hand.
    return ViewDataBinding.<IntegratorCategoryBinding>inflateInternal(inflater, R.layout.recycler_item_integrator_category, root, attachToRoot, component);
  }

  public static IntegratorCategoryBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IntegratorCategoryBinding bind(@NonNull View view, @Nullable Object component) {
    // The static ViewDataBinding.bind maps the view and layout id to a binding instance. The cast
    // relies on that layout's binding being this type.
    return (IntegratorCategoryBinding)bind(component, view, R.layout.recycler_item_integrator_category);
  }
}
