/*
 * Binds the budget card layout without data binding: inflate creates the view tree, and bind looks
 * up each required child by id and stops at the first one that is absent. The empty-state card and
 * the loading card are included layouts, so each gets its own nested binding built from its
 * included root view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.galdator.controller.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BudgetCardBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final LinearLayout container;

@NonNull
public final BudgetEmptyCardBinding emptyCard;

@NonNull
public final ProgressCardBinding loadingCard;

@NonNull
public final AppCompatTextView titleLabel;

@NonNull
public final RecyclerView budgetList;

private BudgetCardBinding(@NonNull final LinearLayout rootView,
    @NonNull final LinearLayout container, @NonNull final BudgetEmptyCardBinding emptyCard,
    @NonNull final ProgressCardBinding loadingCard,
    @NonNull final AppCompatTextView titleLabel,
    @NonNull final RecyclerView budgetList) {
  this.rootView = rootView;
  this.container = container;
  this.emptyCard = emptyCard;
  this.loadingCard = loadingCard;
  this.titleLabel = titleLabel;
  this.budgetList = budgetList;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static BudgetCardBinding inflate(@NonNull final LayoutInflater inflater,
    @Nullable final ViewGroup parent, final boolean attachToParent) {
  // Passing the parent with attachToParent false lets the parent supply layout params, while
  // attaching is left to the addView below. A null parent with attachToParent true fails there
  // with NullPointerException.
  final View root = inflater.inflate(R.layout.content_card_budget, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return BudgetCardBinding.bind(root);
}

@NonNull
public static BudgetCardBinding bind(@NonNull final View rootView) {
  // id always holds the id of the latest lookup, so when a lookup fails and control breaks out of
  // the labeled block, the exception can name the view that is missing.
  int id;
  missingId:
  {
    id = R.id.cardBudgetEmpty;
    final View cardBudgetEmpty = ViewBindings.findChildViewById(rootView, id);
    if (cardBudgetEmpty == null) {
      break missingId;
    }
    final BudgetEmptyCardBinding emptyCard = BudgetEmptyCardBinding.bind(cardBudgetEmpty);

    id = R.id.cardLoading;
    final View cardLoading = ViewBindings.findChildViewById(rootView, id);
    if (cardLoading == null) {
      break missingId;
    }
    final ProgressCardBinding loadingCard = ProgressCardBinding.bind(cardLoading);

    // The root itself is the container, so rootView and container are the same LinearLayout; a
    // root of any other type fails this cast with ClassCastException.
    final LinearLayout container = (LinearLayout) rootView;

    id = R.id.labelTitleBudget;
    final AppCompatTextView titleLabel = ViewBindings.findChildViewById(rootView, id);
    if (titleLabel == null) {
      break missingId;
    }

    id = R.id.rvBudget;
    final RecyclerView budgetList = ViewBindings.findChildViewById(rootView, id);
    if (budgetList == null) {
      break missingId;
    }

    return new BudgetCardBinding((LinearLayout) rootView, container, emptyCard, loadingCard,
        titleLabel, budgetList);
  }
  final String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
