/*
 * View binding for a confirmation-code screen rooted in a ConstraintLayout, exposing title and
 * subtitle labels, the code input and its layout, two action buttons, and separate main, actions
 * and progress containers. The static bind method resolves each child by id in a fixed order and
 * constructs the binding only when all eleven are found. If any lookup fails, it stops at the
 * first missing view and reports its resource name in a NullPointerException. The binding holds no
 * state beyond the view references it was given.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

public final class ConfirmationCodeBinding implements ViewBinding {
  /**
   * Root of the bound layout, returned by getRoot; private so callers reach it only through the
   * ViewBinding interface.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnActionNegative;

  @NonNull
  public final MaterialButton btnActionPositive;

  @NonNull
  public final LinearLayout contentActions;

  @NonNull
  public final LinearLayout contentMain;

  @NonNull
  public final LinearLayout contentProgress;

  @NonNull
  public final TextInputEditText inputCode;

  @NonNull
  public final TextInputLayout inputLayoutCode;

  @NonNull
  public final MaterialTextView labelSubtitle;

  @NonNull
  public final AppCompatTextView labelTitle;

  @NonNull
  public final AppCompatTextView tvProgressMessage;

  @NonNull
  public final AppCompatTextView tvProgressTitle;

  /**
   * Private because instances come only from bind, which passes a view here only after it has been
   * found, so none of these fields is null.
   */
  private ConfirmationCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnActionNegative, @NonNull MaterialButton btnActionPositive,
      @NonNull LinearLayout contentActions, @NonNull LinearLayout contentMain,
      @NonNull LinearLayout contentProgress, @NonNull TextInputEditText inputCode,
      @NonNull TextInputLayout inputLayoutCode, @NonNull MaterialTextView labelSubtitle,
      @NonNull AppCompatTextView labelTitle, @NonNull AppCompatTextView tvProgressMessage,
      @NonNull AppCompatTextView tvProgressTitle) {
    this.rootView = rootView;
    this.btnActionNegative = btnActionNegative;
    this.btnActionPositive = btnActionPositive;
    this.contentActions = contentActions;
    this.contentMain = contentMain;
    this.contentProgress = contentProgress;
    this.inputCode = inputCode;
    this.inputLayoutCode = inputLayoutCode;
    this.labelSubtitle = labelSubtitle;
    this.labelTitle = labelTitle;
    this.tvProgressMessage = tvProgressMessage;
    this.tvProgressTitle = tvProgressTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmationCodeBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up, so that after a failed lookup it names the missing
    // view.
    int id;
    // Labelled block: any break leaves it with id set to the failed lookup and falls through to
    // the throw below; only a full pass reaches the return.
    missingId: {
      // id is assigned before each lookup, not after, so a break reports exactly the view that was
      // not found.
      id = ViewIds.btnActionNegative;
      // findChildViewById searches the descendants of rootView and returns null when no view has
      // that id; the static type comes from the assignment target, so a view of another class with
      // this id fails with a ClassCastException instead of a null.
      MaterialButton btnActionNegative = ViewBindings.findChildViewById(rootView, ViewIds.btnActionNegative);
      if (btnActionNegative == null) {
        break missingId;
      }

      id = ViewIds.btnActionPositive;
      MaterialButton btnActionPositive = ViewBindings.findChildViewById(rootView, ViewIds.btnActionPositive);
      if (btnActionPositive == null) {
        break missingId;
      }

      id = ViewIds.contentActions;
      LinearLayout contentActions = ViewBindings.findChildViewById(rootView, ViewIds.contentActions);
      if (contentActions == null) {
        break missingId;
      }

      id = ViewIds.contentMain;
      LinearLayout contentMain = ViewBindings.findChildViewById(rootView, ViewIds.contentMain);
      if (contentMain == null) {
        break missingId;
      }

      id = ViewIds.contentProgress;
      LinearLayout contentProgress = ViewBindings.findChildViewById(rootView, ViewIds.contentProgress);
      if (contentProgress == null) {
        break missingId;
      }

      id = ViewIds.inputCode;
      TextInputEditText inputCode = ViewBindings.findChildViewById(rootView, ViewIds.inputCode);
      if (inputCode == null) {
        break missingId;
      }

      id = ViewIds.inputLayoutCode;
      TextInputLayout inputLayoutCode = ViewBindings.findChildViewById(rootView, ViewIds.inputLayoutCode);
      if (inputLayoutCode == null) {
        break missingId;
      }

      id = ViewIds.labelSubtitle;
      MaterialTextView labelSubtitle = ViewBindings.findChildViewById(rootView, ViewIds.labelSubtitle);
      if (labelSubtitle == null) {
        break missingId;
      }

      id = ViewIds.labelTitle;
      AppCompatTextView labelTitle = ViewBindings.findChildViewById(rootView, ViewIds.labelTitle);
      if (labelTitle == null) {
        break missingId;
      }

      id = ViewIds.tvProgressMessage;
      AppCompatTextView tvProgressMessage = ViewBindings.findChildViewById(rootView, ViewIds.tvProgressMessage);
      if (tvProgressMessage == null) {
        break missingId;
      }

      // Last of the eleven lookups; passing it means every required view exists.
      id = ViewIds.tvProgressTitle;
      AppCompatTextView tvProgressTitle = ViewBindings.findChildViewById(rootView, ViewIds.tvProgressTitle);
      if (tvProgressTitle == null) {
        break missingId;
      }

      // The cast requires rootView to be the layout's ConstraintLayout root, not one of its
      // children.
      return new ConfirmationCodeBinding((ConstraintLayout) rootView, btnActionNegative,
          btnActionPositive, contentActions, contentMain, contentProgress, inputCode,
          inputLayoutCode, labelSubtitle, labelTitle, tvProgressMessage, tvProgressTitle);
    }
    // getResourceName gives the package:type/entry form of the id, so the message names the view
    // as it is declared in the resources.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException fits the @NonNull contract that a missing view would otherwise break.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
