package br.com.lanvato.goals.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.BarChart;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import br.com.galdator.controller.R;

/**
 * ViewBinding for layout activity_goals_achieved: one field for each view with an id.
 */
public final class ActivityGoalsAchievedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView valueSaved;

  @NonNull
  public final MaterialTextView tvGoalName;

  @NonNull
  public final MaterialTextView tvDays;

  @NonNull
  public final AppCompatImageView ivTrophy;

  @NonNull
  public final AppCompatImageView ivConfetti;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final MaterialButton closeButton;

  @NonNull
  public final BarChart barChart;

  @NonNull
  public final RecyclerView rvHistory;

  private ActivityGoalsAchievedBinding(@NonNull LinearLayout rootView, @NonNull MaterialTextView valueSaved, @NonNull MaterialTextView tvGoalName, @NonNull MaterialTextView tvDays, @NonNull AppCompatImageView ivTrophy, @NonNull AppCompatImageView ivConfetti, @NonNull MaterialToolbar toolbar, @NonNull MaterialButton closeButton, @NonNull BarChart barChart, @NonNull RecyclerView rvHistory) {
    this.rootView = rootView;
    this.valueSaved = valueSaved;
    this.tvGoalName = tvGoalName;
    this.tvDays = tvDays;
    this.ivTrophy = ivTrophy;
    this.ivConfetti = ivConfetti;
    this.toolbar = toolbar;
    this.closeButton = closeButton;
    this.barChart = barChart;
    this.rvHistory = rvHistory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGoalsAchievedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGoalsAchievedBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_goals_achieved, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGoalsAchievedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.valueSaved;
      MaterialTextView valueSaved = ViewBindings.findChildViewById(rootView, id);
      if (valueSaved == null) {
        break missingId;
      }

      id = R.id.tvGoalName;
      MaterialTextView tvGoalName = ViewBindings.findChildViewById(rootView, id);
      if (tvGoalName == null) {
        break missingId;
      }

      id = R.id.tvDays;
      MaterialTextView tvDays = ViewBindings.findChildViewById(rootView, id);
      if (tvDays == null) {
        break missingId;
      }

      id = R.id.ivTrophy;
      AppCompatImageView ivTrophy = ViewBindings.findChildViewById(rootView, id);
      if (ivTrophy == null) {
        break missingId;
      }

      id = R.id.ivConfetti;
      AppCompatImageView ivConfetti = ViewBindings.findChildViewById(rootView, id);
      if (ivConfetti == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.closeButton;
      MaterialButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.barChart;
      BarChart barChart = ViewBindings.findChildViewById(rootView, id);
      if (barChart == null) {
        break missingId;
      }

      id = R.id.rvHistory;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      return new ActivityGoalsAchievedBinding((LinearLayout) rootView, valueSaved, tvGoalName, tvDays, ivTrophy, ivConfetti, toolbar, closeButton, barChart, rvHistory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
