/*
 * Declares the data-binding class for the terms ask-age layout. The layout is a scrollable form
 * with a birthday input, a text input layout, explanatory labels, positive and negative action
 * buttons, an icon and a progress bar. Each view reference is final and set by the constructor.
 * The AskAgeViewModel lives in a protected field that getViewModel reads and that subclasses fill
 * through setViewModel. inflate and bind route through the data-binding runtime with this layout
 * id and either an explicit or the default binding component.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import askage.AskAgeViewModel;

public abstract class SyraZoBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnActionNegative;

  @NonNull
  public final MaterialButton btnActionPositive;

  @NonNull
  public final MaterialTextView labelAskAge;

  /**
   * The only editable view among these fields. Its name says label, but its type is
   * TextInputEditText.
   */
  @NonNull
  public final TextInputEditText labelBirthday;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final MaterialTextView labelOne;

  @NonNull
  public final MaterialTextView labelTwo;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Null until setViewModel runs.
   */
  protected AskAgeViewModel mViewModel;

  protected SyraZoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnActionNegative, MaterialButton btnActionPositive, MaterialTextView labelAskAge,
      TextInputEditText labelBirthday, TextInputLayout inputLayout, AppCompatImageView iconImage,
      MaterialTextView labelOne, MaterialTextView labelTwo, LinearLayout contentLayout,
      NestedScrollView scrollView, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnActionNegative = btnActionNegative;
    this.btnActionPositive = btnActionPositive;
    this.labelAskAge = labelAskAge;
    this.labelBirthday = labelBirthday;
    this.inputLayout = inputLayout;
    this.iconImage = iconImage;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.contentLayout = contentLayout;
    this.scrollView = scrollView;
    this.progressBar = progressBar;
  }

  @Nullable
  public AskAgeViewModel getViewModel() {
    // Returned as stored, so callers must handle null before setViewModel has been called.
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable AskAgeViewModel viewModel);

  @NonNull
  public static SyraZoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the default component registered with DataBindingUtil.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SyraZoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The runtime inflates fragment_terms_ask_age and returns its binding. attachToRoot is applied
    // by the inflater.
    return ViewDataBinding.<SyraZoBinding>inflateInternal(inflater, R.layout.fragment_terms_ask_age, root, attachToRoot, component);
  }

  public static SyraZoBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SyraZoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the runtime mapping this layout id to a subclass of this type.
    return (SyraZoBinding)bind(component, view, R.layout.fragment_terms_ask_age);
  }
}
