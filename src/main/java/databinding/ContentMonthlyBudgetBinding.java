package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.galdator.controller.R;

/** View binding for layout content_monthly_budget: its root and each view with an id. */
public final class ContentMonthlyBudgetBinding implements ViewBinding {
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootView;
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvBudgets;
  @NonNull
  public final com.google.android.material.button.MaterialButton btInfo;
  @NonNull
  public final com.google.android.material.button.MaterialButton btAddBudget;
  @NonNull
  public final com.google.android.material.button.MaterialButton btNewBudget;
  @NonNull
  public final com.google.android.material.textview.MaterialTextView tvToday;
  @NonNull
  public final com.google.android.material.textview.MaterialTextView tvRemainingValue;
  @NonNull
  public final com.google.android.material.textview.MaterialTextView tvRemainingLabel;
  @NonNull
  public final com.google.android.material.textview.MaterialTextView tvTotalValues;
  @NonNull
  public final com.google.android.material.textview.MaterialTextView tvExpectedValue;
  @NonNull
  public final com.google.android.material.textview.MaterialTextView tvPercent;
  @NonNull
  public final android.widget.ProgressBar pgProgressMonthlyBudget;
  @NonNull
  public final com.google.android.material.textview.MaterialTextView tvPerDayLabel;
  @NonNull
  public final com.google.android.material.textview.MaterialTextView tvPerDayValue;
  @NonNull
  public final androidx.constraintlayout.widget.Guideline dashFlag;

  private ContentMonthlyBudgetBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView, @NonNull androidx.recyclerview.widget.RecyclerView rvBudgets, @NonNull com.google.android.material.button.MaterialButton btInfo, @NonNull com.google.android.material.button.MaterialButton btAddBudget, @NonNull com.google.android.material.button.MaterialButton btNewBudget, @NonNull com.google.android.material.textview.MaterialTextView tvToday, @NonNull com.google.android.material.textview.MaterialTextView tvRemainingValue, @NonNull com.google.android.material.textview.MaterialTextView tvRemainingLabel, @NonNull com.google.android.material.textview.MaterialTextView tvTotalValues, @NonNull com.google.android.material.textview.MaterialTextView tvExpectedValue, @NonNull com.google.android.material.textview.MaterialTextView tvPercent, @NonNull android.widget.ProgressBar pgProgressMonthlyBudget, @NonNull com.google.android.material.textview.MaterialTextView tvPerDayLabel, @NonNull com.google.android.material.textview.MaterialTextView tvPerDayValue, @NonNull androidx.constraintlayout.widget.Guideline dashFlag) {
    this.rootView = rootView;
    this.rvBudgets = rvBudgets;
    this.btInfo = btInfo;
    this.btAddBudget = btAddBudget;
    this.btNewBudget = btNewBudget;
    this.tvToday = tvToday;
    this.tvRemainingValue = tvRemainingValue;
    this.tvRemainingLabel = tvRemainingLabel;
    this.tvTotalValues = tvTotalValues;
    this.tvExpectedValue = tvExpectedValue;
    this.tvPercent = tvPercent;
    this.pgProgressMonthlyBudget = pgProgressMonthlyBudget;
    this.tvPerDayLabel = tvPerDayLabel;
    this.tvPerDayValue = tvPerDayValue;
    this.dashFlag = dashFlag;
  }

  @Override
  @NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMonthlyBudgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMonthlyBudgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_monthly_budget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMonthlyBudgetBinding bind(@NonNull View rootView) {
    View rvBudgetsView = ViewBindings.findChildViewById(rootView, R.id.rvBudgets);
    if (rvBudgetsView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.rvBudgets)));
    }
    androidx.recyclerview.widget.RecyclerView rvBudgets = (androidx.recyclerview.widget.RecyclerView) rvBudgetsView;
    View btInfoView = ViewBindings.findChildViewById(rootView, R.id.btInfo);
    if (btInfoView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.btInfo)));
    }
    com.google.android.material.button.MaterialButton btInfo = (com.google.android.material.button.MaterialButton) btInfoView;
    View btAddBudgetView = ViewBindings.findChildViewById(rootView, R.id.btAddBudget);
    if (btAddBudgetView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.btAddBudget)));
    }
    com.google.android.material.button.MaterialButton btAddBudget = (com.google.android.material.button.MaterialButton) btAddBudgetView;
    View btNewBudgetView = ViewBindings.findChildViewById(rootView, R.id.btNewBudget);
    if (btNewBudgetView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.btNewBudget)));
    }
    com.google.android.material.button.MaterialButton btNewBudget = (com.google.android.material.button.MaterialButton) btNewBudgetView;
    View tvTodayView = ViewBindings.findChildViewById(rootView, R.id.tvToday);
    if (tvTodayView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tvToday)));
    }
    com.google.android.material.textview.MaterialTextView tvToday = (com.google.android.material.textview.MaterialTextView) tvTodayView;
    View tvRemainingValueView = ViewBindings.findChildViewById(rootView, R.id.tvRemainingValue);
    if (tvRemainingValueView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tvRemainingValue)));
    }
    com.google.android.material.textview.MaterialTextView tvRemainingValue = (com.google.android.material.textview.MaterialTextView) tvRemainingValueView;
    View tvRemainingLabelView = ViewBindings.findChildViewById(rootView, R.id.tvRemainingLabel);
    if (tvRemainingLabelView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tvRemainingLabel)));
    }
    com.google.android.material.textview.MaterialTextView tvRemainingLabel = (com.google.android.material.textview.MaterialTextView) tvRemainingLabelView;
    View tvTotalValuesView = ViewBindings.findChildViewById(rootView, R.id.tvTotalValues);
    if (tvTotalValuesView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tvTotalValues)));
    }
    com.google.android.material.textview.MaterialTextView tvTotalValues = (com.google.android.material.textview.MaterialTextView) tvTotalValuesView;
    View tvExpectedValueView = ViewBindings.findChildViewById(rootView, R.id.tvExpectedValue);
    if (tvExpectedValueView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tvExpectedValue)));
    }
    com.google.android.material.textview.MaterialTextView tvExpectedValue = (com.google.android.material.textview.MaterialTextView) tvExpectedValueView;
    View tvPercentView = ViewBindings.findChildViewById(rootView, R.id.tvPercent);
    if (tvPercentView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tvPercent)));
    }
    com.google.android.material.textview.MaterialTextView tvPercent = (com.google.android.material.textview.MaterialTextView) tvPercentView;
    View pgProgressMonthlyBudgetView = ViewBindings.findChildViewById(rootView, R.id.pgProgressMonthlyBudget);
    if (pgProgressMonthlyBudgetView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.pgProgressMonthlyBudget)));
    }
    android.widget.ProgressBar pgProgressMonthlyBudget = (android.widget.ProgressBar) pgProgressMonthlyBudgetView;
    View tvPerDayLabelView = ViewBindings.findChildViewById(rootView, R.id.tvPerDayLabel);
    if (tvPerDayLabelView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tvPerDayLabel)));
    }
    com.google.android.material.textview.MaterialTextView tvPerDayLabel = (com.google.android.material.textview.MaterialTextView) tvPerDayLabelView;
    View tvPerDayValueView = ViewBindings.findChildViewById(rootView, R.id.tvPerDayValue);
    if (tvPerDayValueView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tvPerDayValue)));
    }
    com.google.android.material.textview.MaterialTextView tvPerDayValue = (com.google.android.material.textview.MaterialTextView) tvPerDayValueView;
    View dashFlagView = ViewBindings.findChildViewById(rootView, R.id.dashFlag);
    if (dashFlagView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.dashFlag)));
    }
    androidx.constraintlayout.widget.Guideline dashFlag = (androidx.constraintlayout.widget.Guideline) dashFlagView;
    return new ContentMonthlyBudgetBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, rvBudgets, btInfo, btAddBudget, btNewBudget, tvToday, tvRemainingValue, tvRemainingLabel, tvTotalValues, tvExpectedValue, tvPercent, pgProgressMonthlyBudget, tvPerDayLabel, tvPerDayValue, dashFlag);
  }
}
