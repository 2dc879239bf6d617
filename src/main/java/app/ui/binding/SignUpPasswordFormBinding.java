/*
 * Holds typed views of a sign-up password form: a title, an info icon, a password input layout
 * with its edit field, a terms text and an action button. inflateSignUpPasswordForm creates the
 * tree from fragment_sign_up_password_form and delegates to bind. bind is the single place where
 * each of the six children is checked. It stops at the first missing id and throws with its
 * resource name; otherwise it returns a binding whose fields never change.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class SignUpPasswordFormBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final AppCompatImageView infoIcon;

  /**
   * passwordLayout and passwordInput are separate lookups. The binding does not check that the
   * edit field sits inside this layout.
   */
  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final AppCompatTextView termsText;

  @NonNull
  public final AppCompatTextView titleText;

  private SignUpPasswordFormBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton actionButton, @NonNull AppCompatImageView infoIcon,
      @NonNull TextInputLayout passwordLayout, @NonNull TextInputEditText passwordInput,
      @NonNull AppCompatTextView termsText, @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.infoIcon = infoIcon;
    this.passwordLayout = passwordLayout;
    this.passwordInput = passwordInput;
    this.termsText = termsText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout into the given {@code parent} ViewGroup.
   *
   * <p>If {@code attachToParent} is true, the inflated view will be added to
   * the {@code parent} by calling {@link ViewGroup#addView(View)} along the
   * inflation process.</p>
   */
  @NonNull
  public static SignUpPasswordFormBinding inflateSignUpPasswordForm(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so it only supplies layout params, and adding
    // the view happens below.
    View root = inflater.inflate(R.layout.fragment_sign_up_password_form, parent, false);
    // parent is declared nullable, but this branch calls addView on it. Callers passing true must
    // supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return SignUpPasswordFormBinding.bind(root);
  }

  @NonNull
  public static SignUpPasswordFormBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported below.
    int id;
    // Lookups follow field order, starting at btnActionNext. The first null leaves id on that view
    // and skips the remaining lookups.
    missingId: {
      id = R.id.btnActionNext;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.infoIcon;
      AppCompatImageView infoIcon = ViewBindings.findChildViewById(rootView, id);
      if (infoIcon == null) {
        break missingId;
      }

      id = R.id.inputLayoutPassword;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.inputPassword;
      TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.termos;
      AppCompatTextView termsText = ViewBindings.findChildViewById(rootView, id);
      if (termsText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all six children are found. A differently
      // typed root throws ClassCastException here.
      return new SignUpPasswordFormBinding((ConstraintLayout) rootView, actionButton, infoIcon,
          passwordLayout, passwordInput, termsText, titleText);
    }
    // For example, with inputPassword absent, termos and tvTitle are never searched and the
    // message names inputPassword.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
