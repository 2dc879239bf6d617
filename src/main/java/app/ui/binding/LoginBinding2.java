/*
 * Wraps a scrollable form so callers get typed access to its logo, two text inputs with their
 * input layouts, several labels, a positive button, a divider and a nested CpfQuestionBinding.
 * bind is the only factory. It looks up each child id in a fixed order and delegates the
 * cpf_provider subtree to CpfQuestionBinding.bind. It then either builds the binding or throws
 * naming the first missing id. An instance keeps only the final references fixed at construction.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LoginBinding2 implements ViewBinding {
  @NonNull
  private final NestedScrollView root;

  @NonNull
  public final MaterialButton buttonPositive;

  /**
   * Holds the nested binding built from the cpf_provider view, not the view itself; that view's
   * children are reached through it.
   */
  @NonNull
  public final CpfQuestionBinding cpfProvider;

  @NonNull
  public final View divider1;

  @NonNull
  public final AppCompatImageView imageLogo;

  @NonNull
  public final TextInputLayout inputLayoutLogin;

  @NonNull
  public final TextInputLayout inputLayoutPassword;

  @NonNull
  public final TextInputEditText inputLogin;

  @NonNull
  public final TextInputEditText inputPassword;

  @NonNull
  public final MaterialTextView labelInfo;

  @NonNull
  public final MaterialTextView labelInfoButton;

  @NonNull
  public final MaterialTextView labelMessage;

  @NonNull
  public final MaterialTextView labelTerms;

  @NonNull
  public final MaterialTextView labelTitle;

  @NonNull
  public final ConstraintLayout layoutContent;

  /**
   * The same object as root. bind assigns rootView to it because findChildViewById never returns
   * the root itself, so root and scrollView always refer to one view.
   */
  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Private. bind has confirmed every view argument non-null before calling, and cpfProvider
   * arrives already bound.
   */
  private LoginBinding2(@NonNull NestedScrollView root, @NonNull MaterialButton buttonPositive,
      @NonNull CpfQuestionBinding cpfProvider, @NonNull View divider1,
      @NonNull AppCompatImageView imageLogo, @NonNull TextInputLayout inputLayoutLogin,
      @NonNull TextInputLayout inputLayoutPassword, @NonNull TextInputEditText inputLogin,
      @NonNull TextInputEditText inputPassword, @NonNull MaterialTextView labelInfo,
      @NonNull MaterialTextView labelInfoButton, @NonNull MaterialTextView labelMessage,
      @NonNull MaterialTextView labelTerms, @NonNull MaterialTextView labelTitle,
      @NonNull ConstraintLayout layoutContent, @NonNull NestedScrollView scrollView) {
    this.root = root;
    this.buttonPositive = buttonPositive;
    this.cpfProvider = cpfProvider;
    this.divider1 = divider1;
    this.imageLogo = imageLogo;
    this.inputLayoutLogin = inputLayoutLogin;
    this.inputLayoutPassword = inputLayoutPassword;
    this.inputLogin = inputLogin;
    this.inputPassword = inputPassword;
    this.labelInfo = labelInfo;
    this.labelInfoButton = labelInfoButton;
    this.labelMessage = labelMessage;
    this.labelTerms = labelTerms;
    this.labelTitle = labelTitle;
    this.layoutContent = layoutContent;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return root;
  }

  /**
   * rootView must be a NestedScrollView whose subtree holds every listed id with the declared
   * class; a wrong class fails its cast with ClassCastException. Ids mix two naming styles, for
   * example button_positive and label_terms beside inputLogin. Each field therefore maps to its id
   * only through the ViewIds constant used at its lookup, not through a naming rule.
   */
  @NonNull
  public static LoginBinding2 bind(@NonNull View rootView) {
    // Views are looked up in order; the first missing id is reported.
    int id;
    missingId: {
      id = app.res.ViewIds.button_positive;
      MaterialButton buttonPositive = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonPositive == null) {
        break missingId;
      }

      id = app.res.ViewIds.cpf_provider;
      View cpfProvider = ViewBindings.findChildViewById(rootView, id);
      if (cpfProvider == null) {
        break missingId;
      }
      // Bound only after cpf_provider is found. An exception from the nested bind leaves from here
      // before divider1 and the later ids are tried.
      CpfQuestionBinding cpfProviderBinding = CpfQuestionBinding.bind(cpfProvider);

      id = app.res.ViewIds.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = app.res.ViewIds.image_logo;
      AppCompatImageView imageLogo = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageLogo == null) {
        break missingId;
      }

      id = app.res.ViewIds.inputLayoutLogin;
      TextInputLayout inputLayoutLogin = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutLogin == null) {
        break missingId;
      }

      id = app.res.ViewIds.inputLayoutPassword;
      TextInputLayout inputLayoutPassword = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutPassword == null) {
        break missingId;
      }

      id = app.res.ViewIds.inputLogin;
      TextInputEditText inputLogin = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (inputLogin == null) {
        break missingId;
      }

      id = app.res.ViewIds.inputPassword;
      TextInputEditText inputPassword = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (inputPassword == null) {
        break missingId;
      }

      id = app.res.ViewIds.labelInfo;
      MaterialTextView labelInfo = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelInfo == null) {
        break missingId;
      }

      id = app.res.ViewIds.labelInfoButton;
      MaterialTextView labelInfoButton = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelInfoButton == null) {
        break missingId;
      }

      id = app.res.ViewIds.labelMessage;
      MaterialTextView labelMessage = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelMessage == null) {
        break missingId;
      }

      id = app.res.ViewIds.label_terms;
      MaterialTextView labelTerms = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelTerms == null) {
        break missingId;
      }

      id = app.res.ViewIds.labelTitle;
      MaterialTextView labelTitle = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelTitle == null) {
        break missingId;
      }

      id = app.res.ViewIds.layoutContent;
      ConstraintLayout layoutContent = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      // Cast only after all fourteen child lookups succeed; the same rootView is cast again for
      // the root argument below.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      return new LoginBinding2((NestedScrollView) rootView, buttonPositive, cpfProviderBinding, divider1,
          imageLogo, inputLayoutLogin, inputLayoutPassword, inputLogin, inputPassword, labelInfo,
          labelInfoButton, labelMessage, labelTerms, labelTitle, layoutContent, scrollView);
    }
    // Example: if labelMessage is absent, id equals its constant when the break fires and
    // label_terms onward are skipped. The message is then "Missing required view with ID: "
    // followed by the name getResourceName gives for that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
