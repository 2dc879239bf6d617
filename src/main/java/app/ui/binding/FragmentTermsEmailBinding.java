/*
 * Declares the data-binding contract for the fragment_terms_email layout: typed view references, a
 * nullable TermsEmailViewModel with a getter, and factories that either inflate the layout or bind
 * an existing view. FragmentTermsEmailBindingImpl in this document extends it. Its setViewModel
 * stores the model, marks the binding dirty and requests a rebind. Each rebind reads the model's
 * state LiveData and toggles error display on inputLayoutEmailParents and inputLayoutName. Both
 * factory paths go through ViewDataBinding with this layout's ID, using the default component
 * unless one is given.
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
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import app.navigation2.TermsEmailViewModel;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

public abstract class FragmentTermsEmailBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnActionNegative;

  @NonNull
  public final MaterialButton btnActionPositive;

  @NonNull
  public final TextInputEditText labelEmail;

  /**
   * inputLayoutEmailParents and inputLayoutName are the only views the implementation's
   * executeBindings writes to. It sets their error-enabled flag from the current view state, or to
   * false when the model, its state LiveData or that LiveData's value is null.
   */
  @NonNull
  public final TextInputLayout inputLayoutEmailParents;

  @NonNull
  public final MaterialTextView labelEmailParents;

  @NonNull
  public final MaterialTextView labelEmailParents2;

  @NonNull
  public final AppCompatImageView labelImg;

  /**
   * The implementation fills editName with the view registered under R.id.labelName, so the layout
   * ID and the field name differ.
   */
  @NonNull
  public final TextInputEditText editName;

  @NonNull
  public final TextInputLayout inputLayoutName;

  @NonNull
  public final MaterialTextView labelTitle;

  @NonNull
  public final LinearLayout linearLayoutBtnProgress;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Exposed through getViewModel; it stays null until setViewModel is called with a model.
   */
  protected TermsEmailViewModel viewModel;

  protected FragmentTermsEmailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnActionNegative, MaterialButton btnActionPositive,
      TextInputEditText labelEmail, TextInputLayout inputLayoutEmailParents,
      MaterialTextView labelEmailParents, MaterialTextView labelEmailParents2,
      AppCompatImageView labelImg, TextInputEditText editName, TextInputLayout inputLayoutName,
      MaterialTextView labelTitle, LinearLayout linearLayoutBtnProgress, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnActionNegative = btnActionNegative;
    this.btnActionPositive = btnActionPositive;
    this.labelEmail = labelEmail;
    this.inputLayoutEmailParents = inputLayoutEmailParents;
    this.labelEmailParents = labelEmailParents;
    this.labelEmailParents2 = labelEmailParents2;
    this.labelImg = labelImg;
    this.editName = editName;
    this.inputLayoutName = inputLayoutName;
    this.labelTitle = labelTitle;
    this.linearLayoutBtnProgress = linearLayoutBtnProgress;
    this.progressBar = progressBar;
  }

  @Nullable
  public TermsEmailViewModel getViewModel() {
    return viewModel;
  }

  public abstract void setViewModel(@Nullable TermsEmailViewModel viewModel);

  @NonNull
  public static FragmentTermsEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards DataBindingUtil.getDefaultComponent() as the component argument.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTermsEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and binds it in one step; with attachToRoot true the new
    // views are also added to root.
    return (FragmentTermsEmailBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_terms_email, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTermsEmailBinding bind(@NonNull View view) {
    return bindInternal(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @Nullable
  public static FragmentTermsEmailBinding bindInternal(@NonNull View view,
      @Nullable Object component) {
    return (FragmentTermsEmailBinding) ViewDataBinding.bind(component, view, R.layout.fragment_terms_email);
  }
}
