/*
 * Declares the data-binding class for the recycler_item_integrator_authentication layout. Its
 * fields hold the card, icon and four text views, and the IntegratorAuthentication model is
 * supplied through an abstract setter. The static inflate and bind methods do not construct the
 * class themselves; they obtain the concrete binding through ViewDataBinding. The short overloads
 * pass DataBindingUtil's default component to the longer ones.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.galdator.controller.R;
import br.com.lanvato.integration.britezo.model.IntegratorAuthentication;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

public abstract class IntegratorAuthenticationBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final MaterialTextView description;

  @NonNull
  public final MaterialTextView footer;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final MaterialTextView subtitle;

  @NonNull
  public final MaterialTextView title;

  /**
   * Left for subclasses to hold the bound model; nothing in this class assigns it.
   */
  protected IntegratorAuthentication mIntegratorAuthentication;

  /**
   * Parameter order differs from field declaration order, so callers must pass card, icon, title,
   * subtitle, description and footer in that sequence.
   */
  protected IntegratorAuthenticationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialCardView card, AppCompatImageView icon,
      MaterialTextView title, MaterialTextView subtitle, MaterialTextView description,
      MaterialTextView footer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.card = card;
    this.icon = icon;
    this.title = title;
    this.subtitle = subtitle;
    this.description = description;
    this.footer = footer;
  }

  public abstract void setIntegratorAuthentication(
      @Nullable IntegratorAuthentication integratorAuthentication);

  @NonNull
  public static IntegratorAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IntegratorAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the recycler_item_integrator_authentication layout and returns its
    // binding. root and attachToRoot are passed straight through, so the inflater decides whether
    // the view is attached.
    return ViewDataBinding.inflateInternal(inflater, R.layout.recycler_item_integrator_authentication, root, attachToRoot, component);
  }

  @NonNull
  public static IntegratorAuthenticationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static IntegratorAuthenticationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds an existing view against the recycler_item_integrator_authentication layout id and
    // narrows the result to this type.
    return (IntegratorAuthenticationBinding)ViewDataBinding.bind(component, view, R.layout.recycler_item_integrator_authentication);
  }
}
