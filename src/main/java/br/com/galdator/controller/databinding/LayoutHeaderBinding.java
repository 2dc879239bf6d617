package br.com.galdator.controller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import br.com.galdator.controller.R;

/**
 * ViewBinding for layout layout_header: one field for each view with an id.
 */
public final class LayoutHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View headerCardInfo;

  @NonNull
  public final MaterialTextView textGoalName;

  @NonNull
  public final MaterialTextView textGoalLabel;

  @NonNull
  public final MaterialTextView textTotalLabel;

  @NonNull
  public final MaterialTextView totalGoals;

  @NonNull
  public final MaterialTextView totalValue;

  private LayoutHeaderBinding(@NonNull LinearLayout rootView, @NonNull View headerCardInfo, @NonNull MaterialTextView textGoalName, @NonNull MaterialTextView textGoalLabel, @NonNull MaterialTextView textTotalLabel, @NonNull MaterialTextView totalGoals, @NonNull MaterialTextView totalValue) {
    this.rootView = rootView;
    this.headerCardInfo = headerCardInfo;
    this.textGoalName = textGoalName;
    this.textGoalLabel = textGoalLabel;
    this.textTotalLabel = textTotalLabel;
    this.totalGoals = totalGoals;
    this.totalValue = totalValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHeaderBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.headerCardInfo;
      View headerCardInfo = ViewBindings.findChildViewById(rootView, id);
      if (headerCardInfo == null) {
        break missingId;
      }

      id = R.id.textGoalName;
      MaterialTextView textGoalName = ViewBindings.findChildViewById(rootView, id);
      if (textGoalName == null) {
        break missingId;
      }

      id = R.id.textGoalLabel;
      MaterialTextView textGoalLabel = ViewBindings.findChildViewById(rootView, id);
      if (textGoalLabel == null) {
        break missingId;
      }

      id = R.id.textTotalLabel;
      MaterialTextView textTotalLabel = ViewBindings.findChildViewById(rootView, id);
      if (textTotalLabel == null) {
        break missingId;
      }

      id = R.id.totalGoals;
      MaterialTextView totalGoals = ViewBindings.findChildViewById(rootView, id);
      if (totalGoals == null) {
        break missingId;
      }

      id = R.id.totalValue;
      MaterialTextView totalValue = ViewBindings.findChildViewById(rootView, id);
      if (totalValue == null) {
        break missingId;
      }

      return new LayoutHeaderBinding((LinearLayout) rootView, headerCardInfo, textGoalName, textGoalLabel, textTotalLabel, totalGoals, totalValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
