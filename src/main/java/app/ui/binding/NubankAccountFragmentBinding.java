/*
 * Abstract data-binding base for an account screen layout, holding typed references to its
 * buttons, logo, label and value texts, containers, divider and an included account item binding,
 * plus a presenter variable. The static inflate and bind entry points go through ViewDataBinding
 * with the layout's resource id, which returns the binding implementation registered for that
 * layout. That implementation fills these fields through the protected constructor and supplies
 * setViewModel.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.nubank.converter.AccountConverterPresenter;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public abstract class NubankAccountFragmentBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final MaterialButton saveButton;

  @NonNull
  public final MaterialButton cancelButton;

  /**
   * toolbarLayout is itself a binding of an included layout, not a view; its views are reached
   * through it.
   */
  @NonNull
  public final AccountItemBinding toolbarLayout;

  @NonNull
  public final AppCompatImageView logo;

  @NonNull
  public final MaterialTextView balanceLabel;

  @NonNull
  public final MaterialTextView balanceValue;

  @NonNull
  public final MaterialTextView nameLabel;

  @NonNull
  public final MaterialTextView nameValue;

  @NonNull
  public final MaterialTextView accountLabel;

  @NonNull
  public final MaterialTextView accountValue;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final View divider;

  /**
   * Presenter used as the layout's viewModel variable; protected so the implementing subclass can
   * set it and read it when binding.
   */
  protected AccountConverterPresenter mViewModel;

  protected NubankAccountFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton backButton, MaterialButton saveButton, MaterialButton cancelButton,
      AccountItemBinding toolbarLayout, AppCompatImageView logo, MaterialTextView balanceLabel,
      MaterialTextView balanceValue, MaterialTextView nameLabel, MaterialTextView nameValue,
      MaterialTextView accountLabel, MaterialTextView accountValue, LinearLayout container,
      ConstraintLayout rootLayout, View divider) {
    // _localFieldCount is the number of observable slots the subclass tracks; the super call has
    // to come before any field assignment.
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.saveButton = saveButton;
    this.cancelButton = cancelButton;
    this.toolbarLayout = toolbarLayout;
    this.logo = logo;
    this.balanceLabel = balanceLabel;
    this.balanceValue = balanceValue;
    this.nameLabel = nameLabel;
    this.nameValue = nameValue;
    this.accountLabel = accountLabel;
    this.accountValue = accountValue;
    this.container = container;
    this.rootLayout = rootLayout;
    this.divider = divider;
  }

  public abstract void setViewModel(@Nullable AccountConverterPresenter viewModel);

  @Deprecated
  public static NubankAccountFragmentBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only if ViewDataBinding returns a binding for this layout, so the view must
    // have been inflated from it.
    return (NubankAccountFragmentBinding)ViewDataBinding.bind(component, view, R.layout.fragment_nubank_account);
  }

  @NonNull
  public static NubankAccountFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so both inflate overloads end in inflateInternal with
    // the same layout id.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NubankAccountFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot is passed straight through, so unlike the view-binding classes the attaching is
    // left to ViewDataBinding.
    return (NubankAccountFragmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_nubank_account, root, attachToRoot, component);
  }

  public static NubankAccountFragmentBinding bind(@NonNull View view) {
    // Same path as bindWithComponent, using the default component obtained from DataBindingUtil.
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }
}
