/*
 * Binds the budget alert step layout: a yes/no radio group, a seek bar with a Group over it, and
 * title, subtitle, description and percent texts. inflate builds
 * R.layout.fragment_budget_step_alert and hands the root to bind. bind checks nine ids in order,
 * storing each in id before its lookup. On the first null it leaves the labeled block and throws
 * with that id's resource name. The root must be a NestedScrollView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;

import br.com.galdator.controller.R;

import com.google.android.material.radiobutton.MaterialRadioButton;

public final class FragmentBudgetStepAlertBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatTextView description;

  @NonNull
  public final AppCompatTextView percent;

  @NonNull
  public final MaterialRadioButton radioButtonNo;

  @NonNull
  public final MaterialRadioButton radioButtonYes;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final AppCompatSeekBar seekBar;

  @NonNull
  public final Group seekBarGroup;

  @NonNull
  public final AppCompatTextView subtitle;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Private; instances come only from bind, which supplies views it has already checked for null.
   */
  private FragmentBudgetStepAlertBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatTextView description, @NonNull AppCompatTextView percent,
      @NonNull MaterialRadioButton radioButtonNo, @NonNull MaterialRadioButton radioButtonYes,
      @NonNull RadioGroup radioGroup, @NonNull AppCompatSeekBar seekBar,
      @NonNull Group seekBarGroup, @NonNull AppCompatTextView subtitle,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.description = description;
    this.percent = percent;
    this.radioButtonNo = radioButtonNo;
    this.radioButtonYes = radioButtonYes;
    this.radioGroup = radioGroup;
    this.seekBar = seekBar;
    this.seekBarGroup = seekBarGroup;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Passing parent while not attaching gives the root layout params from the parent, and attaching
   * afterward keeps the returned view the layout root. attachToParent true needs a non-null
   * parent.
   */
  @NonNull
  public static FragmentBudgetStepAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_budget_step_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The order of lookups decides which id is reported when several are missing. For example, if
   * both seekBar and title are absent, the message names seekBar, the earlier one.
   */
  @NonNull
  public static FragmentBudgetStepAlertBinding bind(@NonNull View rootView) {
    // id holds the view that was not found when the block is left early.
    int id;
    missingId: {
      id = R.id.description;
      AppCompatTextView description = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // The fully qualified R is the same class as the imported R, so this id comes from the same
      // resources as the others.
      id = br.com.galdator.controller.R.id.percent;
      AppCompatTextView percent = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (percent == null) {
        break missingId;
      }

      id = R.id.radioButtonNo;
      MaterialRadioButton radioButtonNo = (MaterialRadioButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (radioButtonNo == null) {
        break missingId;
      }

      id = R.id.radioButtonYes;
      MaterialRadioButton radioButtonYes = (MaterialRadioButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (radioButtonYes == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = (RadioGroup) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.seekBar;
      AppCompatSeekBar seekBar = (AppCompatSeekBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      // Group is a ConstraintLayout helper found by id like any view; it must still exist in the
      // layout or bind throws.
      id = R.id.seekBarGroup;
      Group seekBarGroup = (Group) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (seekBarGroup == null) {
        break missingId;
      }

      id = R.id.subtitle;
      AppCompatTextView subtitle = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.title;
      AppCompatTextView title = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all nine lookups return non-null; the cast needs the root to be a
      // NestedScrollView.
      return new FragmentBudgetStepAlertBinding((NestedScrollView) rootView, description, percent,
          radioButtonNo, radioButtonYes, radioGroup, seekBar, seekBarGroup, subtitle, title);
    }
    // id is the last value assigned before the break, the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
