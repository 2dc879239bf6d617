/*
 * Holds typed references to the views of the income step layout. inflate builds the layout
 * detached, adds it to the parent only when asked, then hands the root to bind. bind looks up each
 * required child by ID in a fixed order and either returns a binding holding all of them or
 * throws, naming the first one it did not find. The root must be a NestedScrollView, because bind
 * casts it without a check.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;

public final class BudgetStepIncomeBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton btInfo;

  @NonNull
  public final AppCompatTextView captionEditIncome;

  @NonNull
  public final AppCompatEditText editIncome;

  @NonNull
  public final AppCompatTextView subtitle;

  @NonNull
  public final AppCompatTextView textHintCurrency;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final View viewDivider;

  private BudgetStepIncomeBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton btInfo, @NonNull AppCompatTextView captionEditIncome,
      @NonNull AppCompatEditText editIncome, @NonNull AppCompatTextView subtitle,
      @NonNull AppCompatTextView textHintCurrency, @NonNull AppCompatTextView title,
      @NonNull View viewDivider) {
    this.rootView = rootView;
    this.btInfo = btInfo;
    this.captionEditIncome = captionEditIncome;
    this.editIncome = editIncome;
    this.subtitle = subtitle;
    this.textHintCurrency = textHintCurrency;
    this.title = title;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static BudgetStepIncomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the view by hand means bind always gets the
    // layout's own root. Inflating with true would have returned the parent instead.
    View root = inflater.inflate(R.layout.fragment_budget_step_income, parent, false);
    // parent is marked nullable, but callers that pass true must also pass a non-null parent for
    // addView to work.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BudgetStepIncomeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error
    int id;
    // The labeled block lets every failed lookup leave with a single break, so the throw after it
    // handles each missing view the same way. The only normal exit is the return inside the block.
    missingId: {
      id = R.id.btInfo;
      MaterialButton btInfo = ViewBindings.findChildViewById(rootView, id);
      if (btInfo == null) {
        break missingId;
      }

      id = R.id.captionEditIncome;
      AppCompatTextView captionEditIncome = ViewBindings.findChildViewById(rootView, id);
      if (captionEditIncome == null) {
        break missingId;
      }

      id = R.id.editIncome;
      AppCompatEditText editIncome = ViewBindings.findChildViewById(rootView, id);
      if (editIncome == null) {
        break missingId;
      }

      id = R.id.subtitle;
      AppCompatTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.textHintCurrency;
      AppCompatTextView textHintCurrency = ViewBindings.findChildViewById(rootView, id);
      if (textHintCurrency == null) {
        break missingId;
      }

      // This resolves through the fully qualified resource class, which is the same class as the
      // imported R.
      id = br.com.galdator.controller.R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. The cast throws ClassCastException if the
      // root is not a NestedScrollView.
      return new BudgetStepIncomeBinding((NestedScrollView) rootView, btInfo, captionEditIncome,
          editIncome, subtitle, textHintCurrency, title, viewDivider);
    }
    // id still holds the lookup that failed, so getResourceName returns its full name. For
    // example, a missing editIncome produces a message ending in a name of the form
    // package:id/editIncome.
    String missingId = rootView.getResources().getResourceName(id);
    // A child that exists but has the wrong type does not reach this line. It fails earlier, at
    // the typed assignment, with ClassCastException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
