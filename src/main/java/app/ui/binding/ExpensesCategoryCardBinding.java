/*
 * Builds typed access to a card layout holding a pie chart, a label, a list and a nested
 * empty-state card. inflate creates the layout and hands it to bind. bind resolves each child by
 * id in order and wraps the empty-state subtree in its own EmptyCategoryCardBinding. It then
 * either returns the assembled binding or throws naming the first id not found.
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

import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ExpensesCategoryCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final MaterialCardView cardExpensesCategory;

  /**
   * A nested binding, not a view. Its own views are reached through this object, whose root is the
   * view carrying the cardExpensesCategoryEmpty id.
   */
  @NonNull
  public final EmptyCategoryCardBinding emptyCard;

  /**
   * The same object as the root, exposed under a second name. bind takes it from rootView directly
   * because child lookups never match the root.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final PieChart graphExpensesCategory;

  @NonNull
  public final AppCompatTextView labelExpensesCategory;

  @NonNull
  public final RecyclerView rvExpensesCategory;

  private ExpensesCategoryCardBinding(@NonNull LinearLayout root,
      @NonNull MaterialCardView cardExpensesCategory, @NonNull EmptyCategoryCardBinding emptyCard,
      @NonNull LinearLayout contentLayout, @NonNull PieChart graphExpensesCategory,
      @NonNull AppCompatTextView labelExpensesCategory, @NonNull RecyclerView rvExpensesCategory) {
    this.root = root;
    this.cardExpensesCategory = cardExpensesCategory;
    this.emptyCard = emptyCard;
    this.contentLayout = contentLayout;
    this.graphExpensesCategory = graphExpensesCategory;
    this.labelExpensesCategory = labelExpensesCategory;
    this.rvExpensesCategory = rvExpensesCategory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * The root is inflated against parent but not attached by the inflater, so its layout parameters
   * come from parent while attachment is left to the explicit addView. attachToParent true
   * therefore needs a non-null parent for that call.
   */
  @NonNull
  public static ExpensesCategoryCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_card_expenses_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpensesCategoryCardBinding bind(@NonNull View rootView) {
    // Views are looked up in order; the first missing id is reported.
    int id;
    missingId: {
      id = app.res.ViewIds.cardExpensesCategory;
      MaterialCardView cardExpensesCategory = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardExpensesCategory == null) {
        break missingId;
      }

      id = app.res.ViewIds.cardExpensesCategoryEmpty;
      View cardExpensesCategoryEmpty = ViewBindings.findChildViewById(rootView, id);
      if (cardExpensesCategoryEmpty == null) {
        break missingId;
      }
      // Runs only after the empty card view is found. Any exception thrown inside
      // EmptyCategoryCardBinding.bind leaves from here before the graph, label and list ids are
      // tried.
      EmptyCategoryCardBinding emptyCard = EmptyCategoryCardBinding.bind(cardExpensesCategoryEmpty);

      // The cast happens here, before the graph, label and list lookups. A non-LinearLayout root
      // therefore throws ClassCastException even if views later in the order are missing.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = app.res.ViewIds.graphExpensesCategory;
      PieChart graphExpensesCategory = (PieChart) ViewBindings.findChildViewById(rootView, id);
      if (graphExpensesCategory == null) {
        break missingId;
      }

      id = app.res.ViewIds.labelExpensesCategory;
      AppCompatTextView labelExpensesCategory = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelExpensesCategory == null) {
        break missingId;
      }

      id = app.res.ViewIds.rvExpensesCategory;
      RecyclerView rvExpensesCategory = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvExpensesCategory == null) {
        break missingId;
      }

      return new ExpensesCategoryCardBinding((LinearLayout) rootView, cardExpensesCategory,
          emptyCard, contentLayout, graphExpensesCategory, labelExpensesCategory,
          rvExpensesCategory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
