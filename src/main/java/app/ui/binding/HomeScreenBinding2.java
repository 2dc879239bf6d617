/*
 * Binds the home screen layout, a CoordinatorLayout root, to its twelve required children, two of
 * which are included layouts with their own bindings. bind looks up each child by id in a fixed
 * order and breaks out at the first one not found. The id left in id is then turned into its
 * resource name inside a NullPointerException. When all are present, the constructor only stores
 * the views and nested bindings, and getRoot hands back the root view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;
import br.com.lanvato.dashboard.bottom_navigation.LanvatoBottomNavigationView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

public final class HomeScreenBinding2 implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final AppCompatImageView nextDateButton;

  @NonNull
  public final AppCompatImageView previousDateButton;

  @NonNull
  public final ConstraintLayout dateContent;

  /**
   * Binding for the included monthly budget layout, created from the child view before this object
   * is built.
   */
  @NonNull
  public final MonthlyBudgetBinding monthlyBudget;

  /**
   * Binding for the included layout shown for an empty budget, typed as the monthly planning
   * binding.
   */
  @NonNull
  public final MonthlyPlanningBinding monthlyBudgetEmpty;

  @NonNull
  public final AppCompatTextView dateLabel;

  @NonNull
  public final LanvatoBottomNavigationView bottomNavigation;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final Spinner toolbarSpinner;

  private HomeScreenBinding2(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull AppCompatImageView nextDateButton,
      @NonNull AppCompatImageView previousDateButton, @NonNull ConstraintLayout dateContent,
      @NonNull MonthlyBudgetBinding monthlyBudget,
      @NonNull MonthlyPlanningBinding monthlyBudgetEmpty, @NonNull AppCompatTextView dateLabel,
      @NonNull LanvatoBottomNavigationView bottomNavigation,
      @NonNull NestedScrollView nestedScrollView, @NonNull ProgressBar progressBar,
      @NonNull MaterialToolbar toolbar, @NonNull Spinner toolbarSpinner) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.nextDateButton = nextDateButton;
    this.previousDateButton = previousDateButton;
    this.dateContent = dateContent;
    this.monthlyBudget = monthlyBudget;
    this.monthlyBudgetEmpty = monthlyBudgetEmpty;
    this.dateLabel = dateLabel;
    this.bottomNavigation = bottomNavigation;
    this.nestedScrollView = nestedScrollView;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.toolbarSpinner = toolbarSpinner;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeScreenBinding2 bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order, so with several views missing, the error names the first of them
    // in this sequence.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btnNextDate;
      AppCompatImageView nextDateButton = ViewBindings.findChildViewById(rootView, id);
      if (nextDateButton == null) {
        break missingId;
      }

      id = R.id.btnPreviousDate;
      AppCompatImageView previousDateButton = ViewBindings.findChildViewById(rootView, id);
      if (previousDateButton == null) {
        break missingId;
      }

      id = R.id.contentDate;
      ConstraintLayout dateContent = ViewBindings.findChildViewById(rootView, id);
      if (dateContent == null) {
        break missingId;
      }

      id = R.id.contentMonthlyBudget;
      // The included layout is found as a plain View and only then handed to its own binding's
      // bind, which runs before the remaining lookups.
      View monthlyBudget = ViewBindings.findChildViewById(rootView, id);
      if (monthlyBudget == null) {
        break missingId;
      }
      MonthlyBudgetBinding binding_monthlyBudget = MonthlyBudgetBinding.bind(monthlyBudget);

      id = R.id.contentMonthlyBudgetEmpty;
      // The empty-state include is handled the same way as the budget include above.
      View monthlyBudgetEmpty = ViewBindings.findChildViewById(rootView, id);
      if (monthlyBudgetEmpty == null) {
        break missingId;
      }
      MonthlyPlanningBinding binding_monthlyBudgetEmpty = MonthlyPlanningBinding.bind(monthlyBudgetEmpty);

      id = R.id.labelDate;
      AppCompatTextView dateLabel = ViewBindings.findChildViewById(rootView, id);
      if (dateLabel == null) {
        break missingId;
      }

      id = R.id.lanvato_bottom_navigation;
      LanvatoBottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.nestedScroll;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarSpinner;
      Spinner toolbarSpinner = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSpinner == null) {
        break missingId;
      }

      // The root is cast here, so a root that is not a CoordinatorLayout fails with
      // ClassCastException after all lookups have passed.
      return new HomeScreenBinding2((CoordinatorLayout) rootView, appBar, nextDateButton,
          previousDateButton, dateContent, binding_monthlyBudget, binding_monthlyBudgetEmpty,
          dateLabel, bottomNavigation, nestedScrollView, progressBar, toolbar, toolbarSpinner);
    }
    // Reached only through a break, with id set to the missing view's id; getResourceName gives
    // its package, type and entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
