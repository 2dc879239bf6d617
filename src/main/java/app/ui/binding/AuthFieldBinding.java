/*
 * Declares the data binding for an input field layout that holds a text input layout and its edit
 * text, plus a handler variable of type MaskedInputField that subclasses set through setHandler.
 * The static inflate and bind methods hand the layout id to the AndroidX data binding runtime.
 * When no binding component is given, they fall back to the default component.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.forms.MaskedInputField;

import br.com.galdator.controller.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class AuthFieldBinding extends ViewDataBinding {
  @NonNull
  public final TextInputEditText inputEdit;

  @NonNull
  public final TextInputLayout inputLayout;

  /**
   * May be null, since setHandler accepts null.
   */
  protected MaskedInputField handler;

  protected AuthFieldBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputEditText inputEdit, TextInputLayout inputLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.inputEdit = inputEdit;
    this.inputLayout = inputLayout;
  }

  public abstract void setHandler(@Nullable MaskedInputField handler);

  @NonNull
  public static AuthFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // getDefaultComponent returns null unless a component was set through
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AuthFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal is generic and returns the binding type the caller expects, so no cast is
    // needed here, unlike in bind below.
    return ViewDataBinding.inflateInternal(inflater, R.layout.recycler_item_integrator_auth_field, root, attachToRoot, component);
  }

  @NonNull
  public static AuthFieldBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AuthFieldBinding bind(@NonNull View view, @Nullable Object component) {
    return (AuthFieldBinding) ViewDataBinding.bind(component, view, R.layout.recycler_item_integrator_auth_field);
  }
}
