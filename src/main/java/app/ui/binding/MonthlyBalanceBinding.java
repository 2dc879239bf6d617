/*
 * Turns a monthly balance card layout with a LinearLayout root into an object with one final field
 * per required child view. inflate builds the layout from content_card_monthly_balance and passes
 * the root to bind. bind looks up each child by id, wraps the empty-card child in its own
 * EmptyBalanceCardBinding, and calls the private constructor only once every lookup has found its
 * view. An absent child stops bind with a NullPointerException that names the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.github.mikephil.charting.charts.BarChart;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class MonthlyBalanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnActionDetail;

  @NonNull
  public final MaterialCardView cardMonthlyBalance;

  /**
   * Holds a nested binding for the included card, made by EmptyBalanceCardBinding.bind from the
   * found child view rather than kept as a plain view reference.
   */
  @NonNull
  public final EmptyBalanceCardBinding cardMonthlyBalanceEmpty;

  /**
   * This is the same object as rootView, because bind fills it by casting the root instead of by a
   * lookup.
   */
  @NonNull
  public final LinearLayout content;

  @NonNull
  public final BarChart graphMonthlyBalance;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final AppCompatTextView labelBalance;

  @NonNull
  public final AppCompatTextView labelExpenses;

  @NonNull
  public final AppCompatTextView labelIncomes;

  @NonNull
  public final AppCompatTextView labelMonthlyBalance;

  @NonNull
  public final AppCompatTextView tvBalanceValue;

  @NonNull
  public final AppCompatTextView tvExpensesValue;

  @NonNull
  public final AppCompatTextView tvIncomesValue;

  /**
   * Typed as plain View, so a view of any class under id view is accepted.
   */
  @NonNull
  public final View view;

  private MonthlyBalanceBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnActionDetail, @NonNull MaterialCardView cardMonthlyBalance,
      @NonNull EmptyBalanceCardBinding cardMonthlyBalanceEmpty, @NonNull LinearLayout content,
      @NonNull BarChart graphMonthlyBalance, @NonNull Guideline guideline2,
      @NonNull AppCompatTextView labelBalance, @NonNull AppCompatTextView labelExpenses,
      @NonNull AppCompatTextView labelIncomes, @NonNull AppCompatTextView labelMonthlyBalance,
      @NonNull AppCompatTextView tvBalanceValue, @NonNull AppCompatTextView tvExpensesValue,
      @NonNull AppCompatTextView tvIncomesValue, @NonNull View view) {
    this.rootView = rootView;
    this.btnActionDetail = btnActionDetail;
    this.cardMonthlyBalance = cardMonthlyBalance;
    this.cardMonthlyBalanceEmpty = cardMonthlyBalanceEmpty;
    this.content = content;
    this.graphMonthlyBalance = graphMonthlyBalance;
    this.guideline2 = guideline2;
    this.labelBalance = labelBalance;
    this.labelExpenses = labelExpenses;
    this.labelIncomes = labelIncomes;
    this.labelMonthlyBalance = labelMonthlyBalance;
    this.tvBalanceValue = tvBalanceValue;
    this.tvExpensesValue = tvExpensesValue;
    this.tvIncomesValue = tvIncomesValue;
    this.view = view;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MonthlyBalanceBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // A non-null parent lets the inflater give the root layout params from that parent, and
    // attachToRoot false makes inflate return the card's own root. Attaching is then done by hand,
    // so bind always receives the LinearLayout and not the parent. When attaching, addView puts
    // the card after the parent's existing children.
    View root = inflater.inflate(R.layout.content_card_monthly_balance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MonthlyBalanceBinding bind(@NonNull View rootView) {
    // Each lookup records its id first; a missing view leaves the block and is reported by that id.
    int id;
    // The lookups run in field order, so when several views are absent only the earliest one in
    // this sequence is named.
    missingId: {
      id = R.id.btnActionDetail;
      // findChildViewById searches the descendants of rootView but not rootView itself. It returns
      // null if nothing matches or if rootView is not a ViewGroup. A view found under this id but
      // of a different class throws ClassCastException at this assignment instead of being
      // reported as absent.
      MaterialButton btnActionDetail = ViewBindings.findChildViewById(rootView, R.id.btnActionDetail);
      if (btnActionDetail == null) {
        break missingId;
      }

      id = R.id.cardMonthlyBalance;
      MaterialCardView cardMonthlyBalance = ViewBindings.findChildViewById(rootView, R.id.cardMonthlyBalance);
      if (cardMonthlyBalance == null) {
        break missingId;
      }

      id = R.id.cardMonthlyBalanceEmpty;
      View cardMonthlyBalanceEmpty = ViewBindings.findChildViewById(rootView, R.id.cardMonthlyBalanceEmpty);
      if (cardMonthlyBalanceEmpty == null) {
        break missingId;
      }
      // The included card gets its own binding class built over the found child view, and only
      // that child's presence is checked here.
      EmptyBalanceCardBinding binding_cardMonthlyBalanceEmpty = EmptyBalanceCardBinding.bind(cardMonthlyBalanceEmpty);

      // The root is cast directly because the child lookup never returns the root itself. A root
      // that is not a LinearLayout throws ClassCastException here, after the first three lookups
      // and the nested bind have run.
      LinearLayout content = (LinearLayout) rootView;

      id = R.id.graphMonthlyBalance;
      BarChart graphMonthlyBalance = ViewBindings.findChildViewById(rootView, R.id.graphMonthlyBalance);
      if (graphMonthlyBalance == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, R.id.guideline2);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.labelBalance;
      AppCompatTextView labelBalance = ViewBindings.findChildViewById(rootView, R.id.labelBalance);
      if (labelBalance == null) {
        break missingId;
      }

      id = R.id.labelExpenses;
      AppCompatTextView labelExpenses = ViewBindings.findChildViewById(rootView, R.id.labelExpenses);
      if (labelExpenses == null) {
        break missingId;
      }

      id = R.id.labelIncomes;
      AppCompatTextView labelIncomes = ViewBindings.findChildViewById(rootView, R.id.labelIncomes);
      if (labelIncomes == null) {
        break missingId;
      }

      id = R.id.labelMonthlyBalance;
      AppCompatTextView labelMonthlyBalance = ViewBindings.findChildViewById(rootView, R.id.labelMonthlyBalance);
      if (labelMonthlyBalance == null) {
        break missingId;
      }

      id = R.id.tvBalanceValue;
      AppCompatTextView tvBalanceValue = ViewBindings.findChildViewById(rootView, R.id.tvBalanceValue);
      if (tvBalanceValue == null) {
        break missingId;
      }

      id = R.id.tvExpensesValue;
      AppCompatTextView tvExpensesValue = ViewBindings.findChildViewById(rootView, R.id.tvExpensesValue);
      if (tvExpensesValue == null) {
        break missingId;
      }

      id = R.id.tvIncomesValue;
      AppCompatTextView tvIncomesValue = ViewBindings.findChildViewById(rootView, R.id.tvIncomesValue);
      if (tvIncomesValue == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, R.id.view);
      if (view == null) {
        break missingId;
      }

      // The root is cast again for rootView, so rootView and content refer to the same
      // LinearLayout.
      return new MonthlyBalanceBinding((LinearLayout) rootView, btnActionDetail,
          cardMonthlyBalance, binding_cardMonthlyBalanceEmpty, content, graphMonthlyBalance,
          guideline2, labelBalance, labelExpenses, labelIncomes, labelMonthlyBalance,
          tvBalanceValue, tvExpensesValue, tvIncomesValue, view);
    }
    // This is reached only through break, so id still holds the failed lookup. For example, if
    // graphMonthlyBalance is the first absent view, getResourceName gives the full name in
    // package:id/graphMonthlyBalance form, and the message becomes Missing required view with ID:
    // followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
