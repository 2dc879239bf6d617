/*
 * Abstract data binding for a recycler row that shows one ChooseInstitutionItem, exposing the
 * row's chip, divider, image and name views. A concrete subclass from the data binding machinery
 * implements setItem. The static inflate and bind methods return such an instance for the row
 * layout resource, either by inflating it or by attaching to a view that is already inflated,
 * using the default binding component unless one is passed in.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.institution.choose.ChooseInstitutionItem;

import br.com.galdator.controller.R;

import com.google.android.material.chip.Chip;

public abstract class ChooseInstitutionItemBinding extends ViewDataBinding {
  @NonNull
  public final Chip chipItem;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageView ivInstitution;

  @NonNull
  public final AppCompatTextView tvInstitutionName;

  /**
   * Protected so the concrete subclass can read the current item while binding; nothing in this
   * class assigns it.
   */
  protected ChooseInstitutionItem viewModel;

  protected ChooseInstitutionItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Chip chipItem, View divider, AppCompatImageView ivInstitution,
      AppCompatTextView tvInstitutionName) {
    // _localFieldCount tells the base class how many observable fields the subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.chipItem = chipItem;
    this.divider = divider;
    this.ivInstitution = ivInstitution;
    this.tvInstitutionName = tvInstitutionName;
  }

  public abstract void setItem(@Nullable ChooseInstitutionItem item);

  @NonNull
  public static ChooseInstitutionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the app-wide default component, which is null unless the app has set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ChooseInstitutionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the fixed row layout; the cast holds only because that layout
    // produces this binding type.
    return (ChooseInstitutionItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.recycler_item_choose_institution, root, attachToRoot, component);
  }

  public static ChooseInstitutionItemBinding bind(@NonNull View view) {
    // Same as bindDeprecated, with the default component.
    return bindDeprecated(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChooseInstitutionItemBinding bindDeprecated(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for an already inflated row view by its layout id.
    return (ChooseInstitutionItemBinding)ViewDataBinding.bind(component, view, R.layout.recycler_item_choose_institution);
  }

}
