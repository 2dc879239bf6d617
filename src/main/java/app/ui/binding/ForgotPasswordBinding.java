/*
 * Provides typed fields for the views of a password reset screen rooted in a ScrollView. bind
 * resolves eleven child views by ID in declaration order and passes them, together with the cast
 * root, to the private constructor. The first ID not found ends the search and is reported by
 * resource name in a NullPointerException. Every field is final and set from a successful lookup,
 * so none is null once an instance exists.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public final class ForgotPasswordBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * The layout ID for this field is body2WhiteTextView, not the field name.
   */
  @NonNull
  public final AppCompatTextView body2WhiteText;

  @NonNull
  public final MaterialButton btForgotPassword;

  @NonNull
  public final AppCompatEditText editEmail;

  /**
   * A Group is found like any other view, so it needs its own ID in the layout even though it
   * draws nothing.
   */
  @NonNull
  public final Group groupForm;

  @NonNull
  public final ConstraintLayout layoutContentBottom;

  /**
   * The text field and the TextInputLayout around it are looked up separately, so each must carry
   * its own ID.
   */
  @NonNull
  public final TextInputLayout layoutEditEmail;

  @NonNull
  public final AppCompatImageView logo;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Toolbar toolbarLayout;

  @NonNull
  public final AppCompatTextView tvTitle;

  private ForgotPasswordBinding(@NonNull ScrollView rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull AppCompatTextView body2WhiteText, @NonNull MaterialButton btForgotPassword,
      @NonNull AppCompatEditText editEmail, @NonNull Group groupForm,
      @NonNull ConstraintLayout layoutContentBottom, @NonNull TextInputLayout layoutEditEmail,
      @NonNull AppCompatImageView logo, @NonNull ProgressBar progressBar,
      @NonNull Toolbar toolbarLayout, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.body2WhiteText = body2WhiteText;
    this.btForgotPassword = btForgotPassword;
    this.editEmail = editEmail;
    this.groupForm = groupForm;
    this.layoutContentBottom = layoutContentBottom;
    this.layoutEditEmail = layoutEditEmail;
    this.logo = logo;
    this.progressBar = progressBar;
    this.toolbarLayout = toolbarLayout;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ForgotPasswordBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error
    int id;
    // A missing view breaks from here to the throw below, with id still holding its ID. The lookup
    // order decides which name is reported when several are absent. For example, if both logo and
    // tvTitle are missing, logo is reported.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.body2WhiteTextView;
      AppCompatTextView body2WhiteText = ViewBindings.findChildViewById(rootView, id);
      if (body2WhiteText == null) {
        break missingId;
      }

      id = R.id.btForgotPassword;
      MaterialButton btForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (btForgotPassword == null) {
        break missingId;
      }

      id = R.id.editEmail;
      AppCompatEditText editEmail = ViewBindings.findChildViewById(rootView, id);
      if (editEmail == null) {
        break missingId;
      }

      id = R.id.groupForm;
      Group groupForm = ViewBindings.findChildViewById(rootView, id);
      if (groupForm == null) {
        break missingId;
      }

      id = R.id.layoutContentBottom;
      ConstraintLayout layoutContentBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutContentBottom == null) {
        break missingId;
      }

      id = R.id.layoutEditEmail;
      TextInputLayout layoutEditEmail = ViewBindings.findChildViewById(rootView, id);
      if (layoutEditEmail == null) {
        break missingId;
      }

      id = R.id.logo;
      AppCompatImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      Toolbar toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed. The root must be a ScrollView, or the cast
      // throws ClassCastException.
      return new ForgotPasswordBinding((ScrollView) rootView, appBarLayout, body2WhiteText,
          btForgotPassword, editEmail, groupForm, layoutContentBottom, layoutEditEmail, logo,
          progressBar, toolbarLayout, tvTitle);
    }
    // id is always the ID of the failed lookup, because each step assigns it before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
