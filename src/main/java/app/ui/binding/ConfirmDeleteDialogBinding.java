/*
 * Holds typed references to a dialog layout with a ConstraintLayout root: two MaterialButtons, an
 * edit text, four LinearLayout containers and five text views. bind is the only factory. It
 * resolves the twelve IDs in a fixed order and returns a binding only when all are present;
 * otherwise it throws naming the first ID not found. No inflate method is provided, so the caller
 * must inflate the layout itself and pass the resulting root to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ConfirmDeleteDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view given to bind, cast to ConstraintLayout only after every
   * lookup has succeeded.
   */
  private final ConstraintLayout root;

  public final MaterialButton negativeButton;

  public final MaterialButton positiveButton;

  public final LinearLayout actionsContent;

  public final LinearLayout mainContent;

  public final LinearLayout progressContent;

  /**
   * Typed as AppCompatEditText, so the lookup in bind throws ClassCastException if the view with
   * this ID is of an unrelated class.
   */
  public final AppCompatEditText deleteEditText;

  public final LinearLayout moveToLayout;

  public final AppCompatTextView captionText;

  public final AppCompatTextView descriptionText;

  public final AppCompatTextView progressMessageText;

  public final AppCompatTextView progressTitleText;

  public final AppCompatTextView titleText;

  /**
   * Private, so instances come only from bind, which has already checked each view for null; the
   * fields are assigned as given.
   */
  private ConfirmDeleteDialogBinding(ConstraintLayout root,
      MaterialButton negativeButton, MaterialButton positiveButton,
      LinearLayout actionsContent, LinearLayout mainContent,
      LinearLayout progressContent, AppCompatEditText deleteEditText,
      LinearLayout moveToLayout, AppCompatTextView captionText,
      AppCompatTextView descriptionText, AppCompatTextView progressMessageText,
      AppCompatTextView progressTitleText, AppCompatTextView titleText) {
    this.root = root;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.actionsContent = actionsContent;
    this.mainContent = mainContent;
    this.progressContent = progressContent;
    this.deleteEditText = deleteEditText;
    this.moveToLayout = moveToLayout;
    this.captionText = captionText;
    this.descriptionText = descriptionText;
    this.progressMessageText = progressMessageText;
    this.progressTitleText = progressTitleText;
    this.titleText = titleText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static ConfirmDeleteDialogBinding bind(View rootView) {
    // Looks up every child view in turn; the first one missing is reported by its resource name.
    int id;
    // A break from any lookup skips the constructor call and lands on the throw, with id holding
    // the ID that was just searched for.
    missingId: {
      id = R.id.btnActionNegative;
      MaterialButton negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.btnActionPositive;
      MaterialButton positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.contentActions;
      // The four LinearLayout lookups share one type. Searching the wrong ID here would still
      // compile and run as long as that ID exists in the layout.
      LinearLayout actionsContent = ViewBindings.findChildViewById(rootView, id);
      if (actionsContent == null) {
        break missingId;
      }

      id = R.id.contentMain;
      LinearLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.contentProgress;
      LinearLayout progressContent = ViewBindings.findChildViewById(rootView, id);
      if (progressContent == null) {
        break missingId;
      }

      id = R.id.editDeletar;
      AppCompatEditText deleteEditText = ViewBindings.findChildViewById(rootView, id);
      if (deleteEditText == null) {
        break missingId;
      }

      id = R.id.layoutMoveTo;
      LinearLayout moveToLayout = ViewBindings.findChildViewById(rootView, id);
      if (moveToLayout == null) {
        break missingId;
      }

      id = R.id.tvCaption;
      AppCompatTextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      AppCompatTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.tvProgressMessage;
      AppCompatTextView progressMessageText = ViewBindings.findChildViewById(rootView, id);
      if (progressMessageText == null) {
        break missingId;
      }

      id = R.id.tvProgressTitle;
      AppCompatTextView progressTitleText = ViewBindings.findChildViewById(rootView, id);
      if (progressTitleText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The argument order must match the constructor exactly. Both buttons share a type, and so
      // do four LinearLayouts and five text views, so a swap compiles silently.
      return new ConfirmDeleteDialogBinding((ConstraintLayout) rootView, negativeButton,
          positiveButton, actionsContent, mainContent, progressContent, deleteEditText,
          moveToLayout, captionText, descriptionText, progressMessageText, progressTitleText,
          titleText);
    }
    // Example: if contentMain is missing, the first three lookups pass, id stays R.id.contentMain,
    // and the message ends in id/contentMain; tvTitle and the other later IDs are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
