/*
 * Binds a goal item layout with a ConstraintLayout root: two icons, goal message, name and value
 * texts, a guideline, a constraint group and three total texts. Only bind is offered, so the
 * caller must already hold the inflated view. bind walks the ten ids in a fixed order and builds
 * the binding only when every one resolves; otherwise it throws, naming the first missing id.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.textview.MaterialTextView;

/**
 * Holds twelve references: the root, the ten looked-up children and contentLayout, which is the
 * root again.
 */
public final class GoalItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatImageView iconSecond;

  @NonNull
  public final MaterialTextView goalMessage;

  @NonNull
  public final MaterialTextView goalName;

  @NonNull
  public final MaterialTextView goalValue;

  /**
   * A Guideline only positions other views inside the ConstraintLayout and draws nothing, so it is
   * kept here just to reach its constraints.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * A constraint Group applies its visibility to every view it references, so changing topGroup
   * shows or hides several children at once.
   */
  @NonNull
  public final Group topGroup;

  @NonNull
  public final MaterialTextView totalGoals;

  @NonNull
  public final MaterialTextView totalInvoiceText;

  @NonNull
  public final MaterialTextView totalValue;

  private GoalItemBinding(@NonNull ConstraintLayout root, @NonNull AppCompatImageView icon,
      @NonNull AppCompatImageView iconSecond, @NonNull MaterialTextView goalMessage,
      @NonNull MaterialTextView goalName, @NonNull MaterialTextView goalValue,
      @NonNull Guideline guideline, @NonNull ConstraintLayout contentLayout, @NonNull Group topGroup,
      @NonNull MaterialTextView totalGoals, @NonNull MaterialTextView totalInvoiceText,
      @NonNull MaterialTextView totalValue) {
    this.root = root;
    this.icon = icon;
    this.iconSecond = iconSecond;
    this.goalMessage = goalMessage;
    this.goalName = goalName;
    this.goalValue = goalValue;
    this.guideline = guideline;
    this.contentLayout = contentLayout;
    this.topGroup = topGroup;
    this.totalGoals = totalGoals;
    this.totalInvoiceText = totalInvoiceText;
    this.totalValue = totalValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static GoalItemBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view is reported by its resource name.
    int id;
    missingId: {
      // The ids appCompatImageView2 and appCompatImageView3 feed icon and iconSecond; the field
      // names differ from the resource names, so match by resource name when editing the layout.
      id = R.id.appCompatImageView2;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.appCompatImageView3;
      AppCompatImageView iconSecond = ViewBindings.findChildViewById(rootView, id);
      if (iconSecond == null) {
        break missingId;
      }

      id = R.id.goal_message;
      MaterialTextView goalMessage = ViewBindings.findChildViewById(rootView, id);
      if (goalMessage == null) {
        break missingId;
      }

      id = R.id.goal_name;
      MaterialTextView goalName = ViewBindings.findChildViewById(rootView, id);
      if (goalName == null) {
        break missingId;
      }

      id = R.id.goal_value_text;
      MaterialTextView goalValue = ViewBindings.findChildViewById(rootView, id);
      if (goalValue == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // contentLayout is the root itself, so it shares the root's object and no lookup can fail
      // for it.
      final ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.top_group;
      Group topGroup = ViewBindings.findChildViewById(rootView, id);
      if (topGroup == null) {
        break missingId;
      }

      id = R.id.total_goals;
      MaterialTextView totalGoals = ViewBindings.findChildViewById(rootView, id);
      if (totalGoals == null) {
        break missingId;
      }

      id = R.id.total_invoice_text;
      MaterialTextView totalInvoiceText = ViewBindings.findChildViewById(rootView, id);
      if (totalInvoiceText == null) {
        break missingId;
      }

      id = R.id.total_value;
      MaterialTextView totalValue = ViewBindings.findChildViewById(rootView, id);
      if (totalValue == null) {
        break missingId;
      }

      // The root and contentLayout arguments are the same ConstraintLayout object.
      return new GoalItemBinding((ConstraintLayout) rootView, icon, iconSecond, goalMessage,
          goalName, goalValue, guideline, contentLayout, topGroup, totalGoals, totalInvoiceText,
          totalValue);
    }
    // Example: a layout lacking total_goals passes the first seven lookups, breaks at the eighth,
    // and the message names total_goals.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
