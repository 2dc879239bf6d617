package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.galdator.controller.R;

/** View binding for layout content_monthly_budget_empty: its root and each view with an id. */
public final class ContentMonthlyBudgetEmptyBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;
  @NonNull
  public final com.google.android.material.button.MaterialButton btNewMonthlyPlanning;
  @NonNull
  public final com.google.android.material.button.MaterialButton btNewMonthlyPlanningButtonStyle;
  @NonNull
  public final com.google.android.material.button.MaterialButton btCopyPreviousMonth;

  private ContentMonthlyBudgetEmptyBinding(@NonNull android.widget.LinearLayout rootView, @NonNull com.google.android.material.button.MaterialButton btNewMonthlyPlanning, @NonNull com.google.android.material.button.MaterialButton btNewMonthlyPlanningButtonStyle, @NonNull com.google.android.material.button.MaterialButton btCopyPreviousMonth) {
    this.rootView = rootView;
    this.btNewMonthlyPlanning = btNewMonthlyPlanning;
    this.btNewMonthlyPlanningButtonStyle = btNewMonthlyPlanningButtonStyle;
    this.btCopyPreviousMonth = btCopyPreviousMonth;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMonthlyBudgetEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMonthlyBudgetEmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_monthly_budget_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMonthlyBudgetEmptyBinding bind(@NonNull View rootView) {
    View btNewMonthlyPlanningView = ViewBindings.findChildViewById(rootView, R.id.btNewMonthlyPlanning);
    if (btNewMonthlyPlanningView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.btNewMonthlyPlanning)));
    }
    com.google.android.material.button.MaterialButton btNewMonthlyPlanning = (com.google.android.material.button.MaterialButton) btNewMonthlyPlanningView;
    View btNewMonthlyPlanningButtonStyleView = ViewBindings.findChildViewById(rootView, R.id.btNewMonthlyPlanningButtonStyle);
    if (btNewMonthlyPlanningButtonStyleView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.btNewMonthlyPlanningButtonStyle)));
    }
    com.google.android.material.button.MaterialButton btNewMonthlyPlanningButtonStyle = (com.google.android.material.button.MaterialButton) btNewMonthlyPlanningButtonStyleView;
    View btCopyPreviousMonthView = ViewBindings.findChildViewById(rootView, R.id.btCopyPreviousMonth);
    if (btCopyPreviousMonthView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.btCopyPreviousMonth)));
    }
    com.google.android.material.button.MaterialButton btCopyPreviousMonth = (com.google.android.material.button.MaterialButton) btCopyPreviousMonthView;
    return new ContentMonthlyBudgetEmptyBinding((android.widget.LinearLayout) rootView, btNewMonthlyPlanning, btNewMonthlyPlanningButtonStyle, btCopyPreviousMonth);
  }
}
