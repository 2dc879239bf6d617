/*
 * Binds one row of a credit card lines list: card name, date number, month, invoice value and
 * status texts, plus a ConstraintLayout Barrier. inflate builds
 * R.layout.recycler_item_credit_card_lines and attaches it to the parent only when asked. bind
 * looks up the six children in order and keeps the current id, so a single throw after the labeled
 * block names the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.galdator.controller.R;

import com.google.android.material.textview.MaterialTextView;

public final class RecyclerItemCreditCardLinesBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final MaterialTextView cardName;

  @NonNull
  public final MaterialTextView dateNumber;

  @NonNull
  public final MaterialTextView invoiceValue;

  @NonNull
  public final MaterialTextView monthText;

  @NonNull
  public final MaterialTextView statusText;

  /**
   * Private constructor; every public field comes from a lookup in bind that has already been
   * checked for null.
   */
  private RecyclerItemCreditCardLinesBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier, @NonNull MaterialTextView cardName,
      @NonNull MaterialTextView dateNumber, @NonNull MaterialTextView invoiceValue,
      @NonNull MaterialTextView monthText, @NonNull MaterialTextView statusText) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.cardName = cardName;
    this.dateNumber = dateNumber;
    this.invoiceValue = invoiceValue;
    this.monthText = monthText;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Only a three-argument inflate exists. Passing parent gives the root its layout params, and
   * attachToParent true needs a non-null parent for addView.
   */
  @NonNull
  public static RecyclerItemCreditCardLinesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycler_item_credit_card_lines, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root that is not a ConstraintLayout passes every child lookup and then fails at the final
   * cast.
   */
  @NonNull
  public static RecyclerItemCreditCardLinesBinding bind(@NonNull View rootView) {
    // id holds the view that was not found when the block is left early.
    int id;
    // Each break skips the return and lands on the throw after this block.
    missingId: {
      // A Barrier draws nothing itself but still must be present. It is the first id checked, so
      // when it is absent the message names it even if other views are missing too.
      id = br.com.galdator.controller.R.id.barrier;
      Barrier barrier = (Barrier) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.card_name;
      MaterialTextView cardName = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cardName == null) {
        break missingId;
      }

      id = R.id.date_number;
      MaterialTextView dateNumber = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (dateNumber == null) {
        break missingId;
      }

      id = R.id.invoice_value;
      MaterialTextView invoiceValue = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (invoiceValue == null) {
        break missingId;
      }

      id = R.id.month_text;
      MaterialTextView monthText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (monthText == null) {
        break missingId;
      }

      id = R.id.status_text;
      MaterialTextView statusText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the root must be a ConstraintLayout for the
      // cast.
      return new RecyclerItemCreditCardLinesBinding((ConstraintLayout) rootView, barrier, cardName,
          dateNumber, invoiceValue, monthText, statusText);
    }
    // Example: if month_text and status_text are both absent, id was last set to month_text's id
    // before the break, so the message names month_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
