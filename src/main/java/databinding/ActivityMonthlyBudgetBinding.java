package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.galdator.controller.R;

/** View binding for layout activity_monthly_budget: its root and each view with an id. */
public final class ActivityMonthlyBudgetBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;
  @NonNull
  public final androidx.appcompat.widget.AppCompatSpinner toolbarSpinner;
  @NonNull
  public final com.google.android.material.button.MaterialButton nextDateButton;
  @NonNull
  public final com.google.android.material.button.MaterialButton previousDateButton;
  @NonNull
  public final com.google.android.material.textview.MaterialTextView dateLabel;
  @NonNull
  public final br.com.lanvato.dashboard.bottom_navigation.LanvatoBottomNavigationView bottomNavigation;
  @NonNull
  public final android.widget.ProgressBar progressBar;
  @NonNull
  public final databinding.ContentMonthlyBudgetBinding contentMonthlyBudget;
  @NonNull
  public final app.ui.binding.MonthlyPlanningBinding contentMonthlyBudgetEmpty;

  private ActivityMonthlyBudgetBinding(@NonNull android.widget.LinearLayout rootView, @NonNull androidx.appcompat.widget.AppCompatSpinner toolbarSpinner, @NonNull com.google.android.material.button.MaterialButton nextDateButton, @NonNull com.google.android.material.button.MaterialButton previousDateButton, @NonNull com.google.android.material.textview.MaterialTextView dateLabel, @NonNull br.com.lanvato.dashboard.bottom_navigation.LanvatoBottomNavigationView bottomNavigation, @NonNull android.widget.ProgressBar progressBar, @NonNull databinding.ContentMonthlyBudgetBinding contentMonthlyBudget, @NonNull app.ui.binding.MonthlyPlanningBinding contentMonthlyBudgetEmpty) {
    this.rootView = rootView;
    this.toolbarSpinner = toolbarSpinner;
    this.nextDateButton = nextDateButton;
    this.previousDateButton = previousDateButton;
    this.dateLabel = dateLabel;
    this.bottomNavigation = bottomNavigation;
    this.progressBar = progressBar;
    this.contentMonthlyBudget = contentMonthlyBudget;
    this.contentMonthlyBudgetEmpty = contentMonthlyBudgetEmpty;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMonthlyBudgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMonthlyBudgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_monthly_budget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMonthlyBudgetBinding bind(@NonNull View rootView) {
    View toolbarSpinnerView = ViewBindings.findChildViewById(rootView, R.id.toolbarSpinner);
    if (toolbarSpinnerView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.toolbarSpinner)));
    }
    androidx.appcompat.widget.AppCompatSpinner toolbarSpinner = (androidx.appcompat.widget.AppCompatSpinner) toolbarSpinnerView;
    View nextDateButtonView = ViewBindings.findChildViewById(rootView, R.id.nextDateButton);
    if (nextDateButtonView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.nextDateButton)));
    }
    com.google.android.material.button.MaterialButton nextDateButton = (com.google.android.material.button.MaterialButton) nextDateButtonView;
    View previousDateButtonView = ViewBindings.findChildViewById(rootView, R.id.previousDateButton);
    if (previousDateButtonView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.previousDateButton)));
    }
    com.google.android.material.button.MaterialButton previousDateButton = (com.google.android.material.button.MaterialButton) previousDateButtonView;
    View dateLabelView = ViewBindings.findChildViewById(rootView, R.id.dateLabel);
    if (dateLabelView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.dateLabel)));
    }
    com.google.android.material.textview.MaterialTextView dateLabel = (com.google.android.material.textview.MaterialTextView) dateLabelView;
    View bottomNavigationView = ViewBindings.findChildViewById(rootView, R.id.bottomNavigation);
    if (bottomNavigationView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.bottomNavigation)));
    }
    br.com.lanvato.dashboard.bottom_navigation.LanvatoBottomNavigationView bottomNavigation = (br.com.lanvato.dashboard.bottom_navigation.LanvatoBottomNavigationView) bottomNavigationView;
    View progressBarView = ViewBindings.findChildViewById(rootView, R.id.progressBar);
    if (progressBarView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.progressBar)));
    }
    android.widget.ProgressBar progressBar = (android.widget.ProgressBar) progressBarView;
    View contentMonthlyBudgetView = ViewBindings.findChildViewById(rootView, R.id.contentMonthlyBudget);
    if (contentMonthlyBudgetView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.contentMonthlyBudget)));
    }
    databinding.ContentMonthlyBudgetBinding contentMonthlyBudget = databinding.ContentMonthlyBudgetBinding.bind(contentMonthlyBudgetView);
    View contentMonthlyBudgetEmptyView = ViewBindings.findChildViewById(rootView, R.id.contentMonthlyBudgetEmpty);
    if (contentMonthlyBudgetEmptyView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.contentMonthlyBudgetEmpty)));
    }
    app.ui.binding.MonthlyPlanningBinding contentMonthlyBudgetEmpty = app.ui.binding.MonthlyPlanningBinding.bind(contentMonthlyBudgetEmptyView);
    return new ActivityMonthlyBudgetBinding((android.widget.LinearLayout) rootView, toolbarSpinner, nextDateButton, previousDateButton, dateLabel, bottomNavigation, progressBar, contentMonthlyBudget, contentMonthlyBudgetEmpty);
  }
}
