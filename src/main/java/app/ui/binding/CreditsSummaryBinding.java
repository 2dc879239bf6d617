/*
 * Holds typed references to the nineteen child views of a credits summary screen whose root is a
 * ConstraintLayout. These are a divider, a button, a heading, two icons, and fourteen text views
 * forming seven pairs, in which each value view has a partner whose name ends in Title. bind walks
 * the ids in alphabetical order of their resource names, stops at the first one not found under
 * the root, and throws an exception naming it. Only when all nineteen are present does it build
 * the holder, whose fields are all final and set once in the private constructor.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class CreditsSummaryBinding implements androidx.viewbinding.ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * Typed as a plain View because its lookup in bind is not cast to any subtype, so any view class
   * carrying this id satisfies it.
   */
  public final View divider;

  public final MaterialButton editPrefButton;

  public final MaterialTextView fragmentTitle;

  public final AppCompatImageView icIgnored;

  public final AppCompatImageView icPieChart;

  /**
   * Each value view and its Title partner are looked up back to back in bind, value first. The
   * invoice group is the one exception: text_total_invoice, text_total_invoice_paid and
   * text_total_invoice_paid_title all come before text_total_invoice_title.
   */
  public final MaterialTextView textCreditsAfterClosing;

  public final MaterialTextView textCreditsAfterClosingTitle;

  public final MaterialTextView textTotalAdvancePayments;

  public final MaterialTextView textTotalAdvancePaymentsTitle;

  public final MaterialTextView textTotalCredits;

  public final MaterialTextView textTotalCreditsTitle;

  public final MaterialTextView textTotalExpenses;

  public final MaterialTextView textTotalExpensesTitle;

  public final MaterialTextView textTotalIgnored;

  public final MaterialTextView textTotalIgnoredTitle;

  public final MaterialTextView textTotalInvoice;

  public final MaterialTextView textTotalInvoicePaid;

  public final MaterialTextView textTotalInvoicePaidTitle;

  public final MaterialTextView textTotalInvoiceTitle;

  /**
   * Private, so instances come only from bind, which has already checked that every view argument
   * is non-null. Most parameters share the MaterialTextView type, so the call in bind must keep
   * exactly this order; the compiler cannot catch two swapped text views.
   */
  private CreditsSummaryBinding(ConstraintLayout rootView, View divider,
      MaterialButton editPrefButton, MaterialTextView fragmentTitle,
      AppCompatImageView icIgnored, AppCompatImageView icPieChart,
      MaterialTextView textCreditsAfterClosing,
      MaterialTextView textCreditsAfterClosingTitle,
      MaterialTextView textTotalAdvancePayments,
      MaterialTextView textTotalAdvancePaymentsTitle,
      MaterialTextView textTotalCredits, MaterialTextView textTotalCreditsTitle,
      MaterialTextView textTotalExpenses, MaterialTextView textTotalExpensesTitle,
      MaterialTextView textTotalIgnored, MaterialTextView textTotalIgnoredTitle,
      MaterialTextView textTotalInvoice, MaterialTextView textTotalInvoicePaid,
      MaterialTextView textTotalInvoicePaidTitle,
      MaterialTextView textTotalInvoiceTitle) {
    this.rootView = rootView;
    this.divider = divider;
    this.editPrefButton = editPrefButton;
    this.fragmentTitle = fragmentTitle;
    this.icIgnored = icIgnored;
    this.icPieChart = icPieChart;
    this.textCreditsAfterClosing = textCreditsAfterClosing;
    this.textCreditsAfterClosingTitle = textCreditsAfterClosingTitle;
    this.textTotalAdvancePayments = textTotalAdvancePayments;
    this.textTotalAdvancePaymentsTitle = textTotalAdvancePaymentsTitle;
    this.textTotalCredits = textTotalCredits;
    this.textTotalCreditsTitle = textTotalCreditsTitle;
    this.textTotalExpenses = textTotalExpenses;
    this.textTotalExpensesTitle = textTotalExpensesTitle;
    this.textTotalIgnored = textTotalIgnored;
    this.textTotalIgnoredTitle = textTotalIgnoredTitle;
    this.textTotalInvoice = textTotalInvoice;
    this.textTotalInvoicePaid = textTotalInvoicePaid;
    this.textTotalInvoicePaidTitle = textTotalInvoicePaidTitle;
    this.textTotalInvoiceTitle = textTotalInvoiceTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Precondition: rootView is the inflated summary layout with a ConstraintLayout at its root. The
   * method runs nineteen lookups among its descendants in a row, and any null result ends the
   * block at once.
   */
  public static CreditsSummaryBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.divider;
      // Unlike the other lookups, this one has no cast, so the only requirement on this view is
      // that it exists.
      View divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.edit_pref_button;
      MaterialButton editPrefButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (editPrefButton == null) {
        break missingId;
      }

      id = R.id.fragment_title;
      MaterialTextView fragmentTitle = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (fragmentTitle == null) {
        break missingId;
      }

      id = R.id.ic_ignored;
      AppCompatImageView icIgnored = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (icIgnored == null) {
        break missingId;
      }

      id = R.id.ic_pie_chart;
      AppCompatImageView icPieChart = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (icPieChart == null) {
        break missingId;
      }

      // The text views from here on are all cast to MaterialTextView. A view with a matching id
      // but a different class throws ClassCastException instead of reaching the missing-view path.
      id = R.id.text_credits_after_closing;
      MaterialTextView textCreditsAfterClosing = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textCreditsAfterClosing == null) {
        break missingId;
      }

      id = R.id.text_credits_after_closing_title;
      MaterialTextView textCreditsAfterClosingTitle = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textCreditsAfterClosingTitle == null) {
        break missingId;
      }

      id = R.id.text_total_advance_payments;
      MaterialTextView textTotalAdvancePayments = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textTotalAdvancePayments == null) {
        break missingId;
      }

      id = R.id.text_total_advance_payments_title;
      MaterialTextView textTotalAdvancePaymentsTitle = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textTotalAdvancePaymentsTitle == null) {
        break missingId;
      }

      id = R.id.text_total_credits;
      MaterialTextView textTotalCredits = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textTotalCredits == null) {
        break missingId;
      }

      id = R.id.text_total_credits_title;
      MaterialTextView textTotalCreditsTitle = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textTotalCreditsTitle == null) {
        break missingId;
      }

      id = R.id.text_total_expenses;
      MaterialTextView textTotalExpenses = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textTotalExpenses == null) {
        break missingId;
      }

      id = R.id.text_total_expenses_title;
      MaterialTextView textTotalExpensesTitle = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textTotalExpensesTitle == null) {
        break missingId;
      }

      id = R.id.text_total_ignored;
      MaterialTextView textTotalIgnored = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textTotalIgnored == null) {
        break missingId;
      }

      id = R.id.text_total_ignored_title;
      MaterialTextView textTotalIgnoredTitle = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textTotalIgnoredTitle == null) {
        break missingId;
      }

      id = R.id.text_total_invoice;
      MaterialTextView textTotalInvoice = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textTotalInvoice == null) {
        break missingId;
      }

      // Example of the stop-at-first rule: if both text_total_invoice_paid and
      // text_total_invoice_title are absent, the block breaks here and the exception names only
      // text_total_invoice_paid.
      id = R.id.text_total_invoice_paid;
      MaterialTextView textTotalInvoicePaid = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textTotalInvoicePaid == null) {
        break missingId;
      }

      id = R.id.text_total_invoice_paid_title;
      MaterialTextView textTotalInvoicePaidTitle = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textTotalInvoicePaidTitle == null) {
        break missingId;
      }

      id = R.id.text_total_invoice_title;
      MaterialTextView textTotalInvoiceTitle = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textTotalInvoiceTitle == null) {
        break missingId;
      }

      // Reached only after all nineteen checks pass. The root cast is the last check, so a correct
      // child tree under a root of another type still fails here.
      return new CreditsSummaryBinding((ConstraintLayout) rootView, divider, editPrefButton,
          fragmentTitle, icIgnored, icPieChart, textCreditsAfterClosing,
          textCreditsAfterClosingTitle, textTotalAdvancePayments, textTotalAdvancePaymentsTitle,
          textTotalCredits, textTotalCreditsTitle, textTotalExpenses, textTotalExpensesTitle,
          textTotalIgnored, textTotalIgnoredTitle, textTotalInvoice, textTotalInvoicePaid,
          textTotalInvoicePaidTitle, textTotalInvoiceTitle);
    }
    // id still holds the value from the lookup that failed, because no later assignment ran.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
