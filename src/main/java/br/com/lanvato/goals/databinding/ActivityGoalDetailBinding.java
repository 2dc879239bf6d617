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

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import br.com.galdator.controller.R;

/**
 * ViewBinding for layout activity_goal_detail: one field for each view with an id.
 */
public final class ActivityGoalDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final MaterialButton depositButton;

  @NonNull
  public final MaterialButton completeButton;

  @NonNull
  public final RecyclerView transactionsRecycler;

  @NonNull
  public final MaterialTextView suggestionLabel;

  @NonNull
  public final MaterialTextView suggestionValue;

  @NonNull
  public final MaterialTextView goalName;

  @NonNull
  public final MaterialTextView goalDate;

  @NonNull
  public final ArcProgress progress;

  @NonNull
  public final View header;

  @NonNull
  public final AppCompatImageView goalIcon;

  @NonNull
  public final MaterialTextView savedAmount;

  @NonNull
  public final View emptyState;

  private ActivityGoalDetailBinding(@NonNull LinearLayout rootView, @NonNull MaterialToolbar toolbar, @NonNull MaterialButton depositButton, @NonNull MaterialButton completeButton, @NonNull RecyclerView transactionsRecycler, @NonNull MaterialTextView suggestionLabel, @NonNull MaterialTextView suggestionValue, @NonNull MaterialTextView goalName, @NonNull MaterialTextView goalDate, @NonNull ArcProgress progress, @NonNull View header, @NonNull AppCompatImageView goalIcon, @NonNull MaterialTextView savedAmount, @NonNull View emptyState) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.depositButton = depositButton;
    this.completeButton = completeButton;
    this.transactionsRecycler = transactionsRecycler;
    this.suggestionLabel = suggestionLabel;
    this.suggestionValue = suggestionValue;
    this.goalName = goalName;
    this.goalDate = goalDate;
    this.progress = progress;
    this.header = header;
    this.goalIcon = goalIcon;
    this.savedAmount = savedAmount;
    this.emptyState = emptyState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGoalDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGoalDetailBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_goal_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGoalDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.depositButton;
      MaterialButton depositButton = ViewBindings.findChildViewById(rootView, id);
      if (depositButton == null) {
        break missingId;
      }

      id = R.id.completeButton;
      MaterialButton completeButton = ViewBindings.findChildViewById(rootView, id);
      if (completeButton == null) {
        break missingId;
      }

      id = R.id.transactionsRecycler;
      RecyclerView transactionsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (transactionsRecycler == null) {
        break missingId;
      }

      id = R.id.suggestionLabel;
      MaterialTextView suggestionLabel = ViewBindings.findChildViewById(rootView, id);
      if (suggestionLabel == null) {
        break missingId;
      }

      id = R.id.suggestionValue;
      MaterialTextView suggestionValue = ViewBindings.findChildViewById(rootView, id);
      if (suggestionValue == null) {
        break missingId;
      }

      id = R.id.goalName;
      MaterialTextView goalName = ViewBindings.findChildViewById(rootView, id);
      if (goalName == null) {
        break missingId;
      }

      id = R.id.goalDate;
      MaterialTextView goalDate = ViewBindings.findChildViewById(rootView, id);
      if (goalDate == null) {
        break missingId;
      }

      id = R.id.progress;
      ArcProgress progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.goalIcon;
      AppCompatImageView goalIcon = ViewBindings.findChildViewById(rootView, id);
      if (goalIcon == null) {
        break missingId;
      }

      id = R.id.savedAmount;
      MaterialTextView savedAmount = ViewBindings.findChildViewById(rootView, id);
      if (savedAmount == null) {
        break missingId;
      }

      id = R.id.emptyState;
      View emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      return new ActivityGoalDetailBinding((LinearLayout) rootView, toolbar, depositButton, completeButton, transactionsRecycler, suggestionLabel, suggestionValue, goalName, goalDate, progress, header, goalIcon, savedAmount, emptyState);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
