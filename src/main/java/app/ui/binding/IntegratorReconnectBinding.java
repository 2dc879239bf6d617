/*
 * Declares the typed view fields and the view-model slot of a data-binding class for a reconnect
 * screen, leaving setViewModel to a concrete subclass. Both static bind methods end in
 * ViewDataBinding.bind with one fixed layout id and cast the result. The object returned is
 * therefore whatever binding the data-binding runtime creates for that layout.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.integration.reconnect.ReconnectAuthViewModel;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public abstract class IntegratorReconnectBinding extends ViewDataBinding {
  public final MaterialButton button;

  public final ConstraintLayout layout;

  public final AppCompatImageView icon;

  public final MaterialTextView title;

  public final MaterialTextView subtitle;

  public final MaterialTextView description;

  public final RecyclerView list;

  public final MaterialTextView label;

  public final MaterialTextView footer;

  /**
   * Holds the model given to the concrete setViewModel and stays null until that method is called.
   */
  protected ReconnectAuthViewModel mViewModel;

  /**
   * _localFieldCount is passed straight to the ViewDataBinding constructor. The nine views arrive
   * already resolved from the caller and are stored once.
   */
  protected IntegratorReconnectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton button, ConstraintLayout layout, AppCompatImageView icon, MaterialTextView title,
      MaterialTextView subtitle, MaterialTextView description, RecyclerView list,
      MaterialTextView label, MaterialTextView footer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.layout = layout;
    this.icon = icon;
    this.title = title;
    this.subtitle = subtitle;
    this.description = description;
    this.list = list;
    this.label = label;
    this.footer = footer;
  }

  public abstract void setViewModel(ReconnectAuthViewModel viewModel);

  @Deprecated
  public static IntegratorReconnectBinding bindDeprecated(View root, Object component) {
    // The layout id decides which binding the runtime produces, and the cast assumes that binding
    // is this type or a subclass of it.
    return (IntegratorReconnectBinding) ViewDataBinding.bind(component, root,
        R.layout.content_integrator_reconnect);
  }

  public static IntegratorReconnectBinding bind(View root) {
    // Supplying the default component makes bind equivalent to calling bindDeprecated with
    // DataBindingUtil.getDefaultComponent().
    return bindDeprecated(root, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
}
