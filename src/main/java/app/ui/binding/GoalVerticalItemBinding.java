/*
 * Binds one vertical goal item in a list: a ConstraintLayout root with a background view, an icon,
 * a progress bar and three labels. inflate creates the item detached, adds it to the parent only
 * when asked, and defers to bind. bind resolves each child by ID and builds the binding, or throws
 * naming the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

public final class GoalVerticalItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a plain View, so a view of any type with this ID satisfies the lookup.
   */
  @NonNull
  public final View bgCategoryColor;

  @NonNull
  public final AppCompatImageView ivCategoryIcon;

  @NonNull
  public final ProgressBar progressBarGoal;

  /**
   * The three label fields drop the tv prefix of their layout IDs (tvGoalName, tvGoalPercent and
   * tvGoalTotalOf), and those IDs are the names an error message would show.
   */
  @NonNull
  public final AppCompatTextView goalName;

  @NonNull
  public final AppCompatTextView goalPercent;

  @NonNull
  public final AppCompatTextView goalTotalOf;

  private GoalVerticalItemBinding(@NonNull ConstraintLayout rootView, @NonNull View bgCategoryColor,
      @NonNull AppCompatImageView ivCategoryIcon, @NonNull ProgressBar progressBarGoal,
      @NonNull AppCompatTextView goalName, @NonNull AppCompatTextView goalPercent,
      @NonNull AppCompatTextView goalTotalOf) {
    this.rootView = rootView;
    this.bgCategoryColor = bgCategoryColor;
    this.ivCategoryIcon = ivCategoryIcon;
    this.progressBarGoal = progressBarGoal;
    this.goalName = goalName;
    this.goalPercent = goalPercent;
    this.goalTotalOf = goalTotalOf;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GoalVerticalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, the parent only supplies layout params, and the item is returned
    // unattached for the caller to place.
    View root = inflater.inflate(R.layout.recycler_item_goal_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GoalVerticalItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error
    int id;
    // Lookups run in declaration order. Each miss jumps past the return to the throw, with id set
    // to the missing view's ID.
    missingId: {
      id = R.id.bgCategoryColor;
      View bgCategoryColor = ViewBindings.findChildViewById(rootView, id);
      if (bgCategoryColor == null) {
        break missingId;
      }

      id = R.id.ivCategoryIcon;
      AppCompatImageView ivCategoryIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCategoryIcon == null) {
        break missingId;
      }

      id = R.id.progressBarGoal;
      ProgressBar progressBarGoal = ViewBindings.findChildViewById(rootView, id);
      if (progressBarGoal == null) {
        break missingId;
      }

      id = R.id.tvGoalName;
      AppCompatTextView goalName = ViewBindings.findChildViewById(rootView, id);
      if (goalName == null) {
        break missingId;
      }

      id = R.id.tvGoalPercent;
      AppCompatTextView goalPercent = ViewBindings.findChildViewById(rootView, id);
      if (goalPercent == null) {
        break missingId;
      }

      id = R.id.tvGoalTotalOf;
      AppCompatTextView goalTotalOf = ViewBindings.findChildViewById(rootView, id);
      if (goalTotalOf == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root. Any other root type throws ClassCastException
      // here.
      return new GoalVerticalItemBinding((ConstraintLayout) rootView, bgCategoryColor,
          ivCategoryIcon, progressBarGoal, goalName, goalPercent, goalTotalOf);
    }
    // For example, if the progress bar is absent, the message names progressBarGoal, because that
    // was the last ID assigned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
