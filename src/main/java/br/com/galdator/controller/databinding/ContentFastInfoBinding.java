package br.com.galdator.controller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.galdator.controller.R;

/** View binding for layout content_fast_info: its root and each view with an id. */
public final class ContentFastInfoBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;
  @NonNull
  public final com.google.android.material.textview.MaterialTextView textRegistrationDate;
  @NonNull
  public final com.google.android.material.textview.MaterialTextView textPlan;
  @NonNull
  public final com.google.android.material.textview.MaterialTextView textPlanStatus;
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView startIcon;
  @NonNull
  public final android.widget.LinearLayout contentDaysLeft;
  @NonNull
  public final android.widget.LinearLayout contentPlan;
  @NonNull
  public final android.widget.LinearLayout contentPoints;
  @NonNull
  public final com.google.android.material.textview.MaterialTextView textPointsTitle;
  @NonNull
  public final com.google.android.material.textview.MaterialTextView textPoints;
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView pointsIcon;

  private ContentFastInfoBinding(@NonNull android.widget.LinearLayout rootView, @NonNull com.google.android.material.textview.MaterialTextView textRegistrationDate, @NonNull com.google.android.material.textview.MaterialTextView textPlan, @NonNull com.google.android.material.textview.MaterialTextView textPlanStatus, @NonNull androidx.appcompat.widget.AppCompatImageView startIcon, @NonNull android.widget.LinearLayout contentDaysLeft, @NonNull android.widget.LinearLayout contentPlan, @NonNull android.widget.LinearLayout contentPoints, @NonNull com.google.android.material.textview.MaterialTextView textPointsTitle, @NonNull com.google.android.material.textview.MaterialTextView textPoints, @NonNull androidx.appcompat.widget.AppCompatImageView pointsIcon) {
    this.rootView = rootView;
    this.textRegistrationDate = textRegistrationDate;
    this.textPlan = textPlan;
    this.textPlanStatus = textPlanStatus;
    this.startIcon = startIcon;
    this.contentDaysLeft = contentDaysLeft;
    this.contentPlan = contentPlan;
    this.contentPoints = contentPoints;
    this.textPointsTitle = textPointsTitle;
    this.textPoints = textPoints;
    this.pointsIcon = pointsIcon;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentFastInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentFastInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_fast_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentFastInfoBinding bind(@NonNull View rootView) {
    View textRegistrationDateView = ViewBindings.findChildViewById(rootView, R.id.textRegistrationDate);
    if (textRegistrationDateView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.textRegistrationDate)));
    }
    com.google.android.material.textview.MaterialTextView textRegistrationDate = (com.google.android.material.textview.MaterialTextView) textRegistrationDateView;
    View textPlanView = ViewBindings.findChildViewById(rootView, R.id.textPlan);
    if (textPlanView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.textPlan)));
    }
    com.google.android.material.textview.MaterialTextView textPlan = (com.google.android.material.textview.MaterialTextView) textPlanView;
    View textPlanStatusView = ViewBindings.findChildViewById(rootView, R.id.textPlanStatus);
    if (textPlanStatusView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.textPlanStatus)));
    }
    com.google.android.material.textview.MaterialTextView textPlanStatus = (com.google.android.material.textview.MaterialTextView) textPlanStatusView;
    View startIconView = ViewBindings.findChildViewById(rootView, R.id.startIcon);
    if (startIconView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.startIcon)));
    }
    androidx.appcompat.widget.AppCompatImageView startIcon = (androidx.appcompat.widget.AppCompatImageView) startIconView;
    View contentDaysLeftView = ViewBindings.findChildViewById(rootView, R.id.contentDaysLeft);
    if (contentDaysLeftView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.contentDaysLeft)));
    }
    android.widget.LinearLayout contentDaysLeft = (android.widget.LinearLayout) contentDaysLeftView;
    View contentPlanView = ViewBindings.findChildViewById(rootView, R.id.contentPlan);
    if (contentPlanView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.contentPlan)));
    }
    android.widget.LinearLayout contentPlan = (android.widget.LinearLayout) contentPlanView;
    View contentPointsView = ViewBindings.findChildViewById(rootView, R.id.contentPoints);
    if (contentPointsView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.contentPoints)));
    }
    android.widget.LinearLayout contentPoints = (android.widget.LinearLayout) contentPointsView;
    View textPointsTitleView = ViewBindings.findChildViewById(rootView, R.id.textPointsTitle);
    if (textPointsTitleView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.textPointsTitle)));
    }
    com.google.android.material.textview.MaterialTextView textPointsTitle = (com.google.android.material.textview.MaterialTextView) textPointsTitleView;
    View textPointsView = ViewBindings.findChildViewById(rootView, R.id.textPoints);
    if (textPointsView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.textPoints)));
    }
    com.google.android.material.textview.MaterialTextView textPoints = (com.google.android.material.textview.MaterialTextView) textPointsView;
    View pointsIconView = ViewBindings.findChildViewById(rootView, R.id.pointsIcon);
    if (pointsIconView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.pointsIcon)));
    }
    androidx.appcompat.widget.AppCompatImageView pointsIcon = (androidx.appcompat.widget.AppCompatImageView) pointsIconView;
    return new ContentFastInfoBinding((android.widget.LinearLayout) rootView, textRegistrationDate, textPlan, textPlanStatus, startIcon, contentDaysLeft, contentPlan, contentPoints, textPointsTitle, textPoints, pointsIcon);
  }
}
