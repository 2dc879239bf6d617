/*
 * Binds a monthly planning layout whose root is a ConstraintLayout holding three buttons, an
 * image, and a title and subtitle. bind looks up six children by ID in order and throws naming the
 * first one absent. The content field is not looked up; it is the root itself, so content and
 * getRoot return the same view.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;

public final class MonthlyPlanningBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btCopyPreviousMonth;

  @NonNull
  public final MaterialButton btNewMonthlyPlanning;

  @NonNull
  public final MaterialButton btNewMonthlyPlanningButtonStyle;

  @NonNull
  public final AppCompatImageView image;

  /**
   * Refers to the same object as rootView, taken from the cast root in bind.
   */
  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final AppCompatTextView subtitle;

  @NonNull
  public final AppCompatTextView title;

  private MonthlyPlanningBinding(@NonNull ConstraintLayout rootView, @NonNull
      MaterialButton btCopyPreviousMonth, @NonNull MaterialButton btNewMonthlyPlanning,
      @NonNull MaterialButton btNewMonthlyPlanningButtonStyle, @NonNull AppCompatImageView image,
      @NonNull ConstraintLayout content, @NonNull AppCompatTextView subtitle,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.btCopyPreviousMonth = btCopyPreviousMonth;
    this.btNewMonthlyPlanning = btNewMonthlyPlanning;
    this.btNewMonthlyPlanningButtonStyle = btNewMonthlyPlanningButtonStyle;
    this.image = image;
    this.content = content;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MonthlyPlanningBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error
    int id;
    missingId: {
      id = R.id.btCopyPreviousMonth;
      MaterialButton btCopyPreviousMonth = ViewBindings.findChildViewById(rootView, id);
      if (btCopyPreviousMonth == null) {
        break missingId;
      }

      id = R.id.btNewMonthlyPlanning;
      MaterialButton btNewMonthlyPlanning = ViewBindings.findChildViewById(rootView, id);
      if (btNewMonthlyPlanning == null) {
        break missingId;
      }

      id = R.id.btNewMonthlyPlanningButtonStyle;
      MaterialButton btNewMonthlyPlanningButtonStyle = ViewBindings.findChildViewById(rootView, id);
      if (btNewMonthlyPlanningButtonStyle == null) {
        break missingId;
      }

      // This resolves through the fully qualified resource class, which is the same class as the
      // imported R.
      id = br.com.galdator.controller.R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // No lookup is needed because the root is this view. The cast fails with ClassCastException
      // if the root is another layout type. id is left unchanged, so a later miss still reports
      // its own ID.
      ConstraintLayout content = (ConstraintLayout) rootView;

      id = R.id.subtitle;
      AppCompatTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView and content receive the same object.
      return new MonthlyPlanningBinding((ConstraintLayout) rootView, btCopyPreviousMonth,
          btNewMonthlyPlanning, btNewMonthlyPlanningButtonStyle, image, content, subtitle, title);
    }
    // For example, with subtitle absent, id was last set to R.id.subtitle, and that name appears
    // in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
