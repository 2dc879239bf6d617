/*
 * Declares the data-binding contract for the fragment_integrator_authentication layout. It holds
 * typed references to the layout's views, a nested CpfQuestionBinding, and a protected slot for an
 * IntegratorConnectAuthViewModel. Subclasses supply every view through the constructor and
 * implement setViewModel. Only bind factories are declared, so the view must already be inflated;
 * bind forwards to bindInternal, which asks ViewDataBinding.bind for this layout's binding and
 * casts the result.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.integrator.connect.IntegratorConnectAuthViewModel;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public abstract class FragmentIntegratorAuthenticationBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton button;

  /**
   * Held as a binding object rather than a View, unlike the other fields.
   */
  @NonNull
  public final CpfQuestionBinding includedLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final MaterialTextView tvTitle;

  @NonNull
  public final MaterialTextView tvSubtitle;

  @NonNull
  public final MaterialTextView tvMessage;

  @NonNull
  public final ConstraintLayout constraintRoot;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final NestedScrollView scrollContent;

  @NonNull
  public final MaterialTextView tvFooter;

  @NonNull
  public final MaterialTextView tvAction;

  /**
   * No getter is declared for it here, unlike FragmentTermsEmailBinding, so the value is reachable
   * only from subclasses and this package.
   */
  protected IntegratorConnectAuthViewModel viewModel;

  /**
   * _localFieldCount goes to ViewDataBinding unchanged; it is the number of observable local
   * fields the concrete subclass registers.
   */
  protected FragmentIntegratorAuthenticationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton button, CpfQuestionBinding includedLayout, View divider,
      AppCompatImageView ivIcon, MaterialTextView tvTitle, MaterialTextView tvSubtitle,
      MaterialTextView tvMessage, ConstraintLayout constraintRoot, RecyclerView rvList,
      NestedScrollView scrollContent, MaterialTextView tvFooter, MaterialTextView tvAction) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.includedLayout = includedLayout;
    this.divider = divider;
    this.ivIcon = ivIcon;
    this.tvTitle = tvTitle;
    this.tvSubtitle = tvSubtitle;
    this.tvMessage = tvMessage;
    this.constraintRoot = constraintRoot;
    this.rvList = rvList;
    this.scrollContent = scrollContent;
    this.tvFooter = tvFooter;
    this.tvAction = tvAction;
  }

  public abstract void setViewModel(@Nullable IntegratorConnectAuthViewModel viewModel);

  @NonNull
  public static FragmentIntegratorAuthenticationBinding bind(@NonNull View view) {
    // Forwards DataBindingUtil.getDefaultComponent() as the component argument.
    return bindInternal(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @Nullable
  public static FragmentIntegratorAuthenticationBinding bindInternal(@NonNull View view,
      @Nullable Object component) {
    // The cast requires the view to come from fragment_integrator_authentication, the layout ID
    // passed here.
    return (FragmentIntegratorAuthenticationBinding) ViewDataBinding.bind(component, view, R.layout.fragment_integrator_authentication);
  }
}
