/*
 * Gives typed access to the views of an invoice screen whose root is a NestedScrollView. These are
 * month navigation buttons and name, a pie chart, credits and expenses lists with their totals,
 * status and value texts, and separate detail and empty-state containers. Only bind is offered, so
 * the caller must already have the view tree and pass its root. bind looks up nineteen children in
 * a fixed order and either returns a binding holding all of them or throws, naming the first
 * missing id. Fields are final and set once in the private constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.textview.MaterialTextView;

public final class InvoiceDetailBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Found by id under the root. The root itself is held privately and reached through getRoot.
   */
  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final LinearLayout detailLayout;

  /**
   * Both detailLayout and emptyStateLayout are required lookups, so the layout must contain each
   * of them for bind to succeed.
   */
  @NonNull
  public final LinearLayout emptyStateLayout;

  @NonNull
  public final MaterialTextView expenseRangeText;

  @NonNull
  public final MaterialTextView invoiceStatusTitle;

  @NonNull
  public final MaterialTextView invoiceValue;

  @NonNull
  public final LinearLayout creditsLayout;

  @NonNull
  public final LinearLayout monthLayout;

  @NonNull
  public final MaterialTextView monthName;

  @NonNull
  public final AppCompatImageButton nextButton;

  /**
   * A view with this id that is not a PieChart fails with ClassCastException at its assignment in
   * bind, not with the missing-view message.
   */
  @NonNull
  public final PieChart pieChart;

  @NonNull
  public final AppCompatImageButton previousButton;

  /**
   * Credits and expenses have separate RecyclerViews; this binding only holds them and sets no
   * adapter or layout manager.
   */
  @NonNull
  public final RecyclerView creditsRecycler;

  @NonNull
  public final RecyclerView expensesRecycler;

  @NonNull
  public final MaterialTextView pathText;

  @NonNull
  public final MaterialTextView totalText;

  /**
   * totalCreditsValue, totalExpensesValue and totalValue are three distinct views. The binding
   * computes nothing and only exposes them.
   */
  @NonNull
  public final MaterialTextView totalCreditsValue;

  @NonNull
  public final MaterialTextView totalExpensesValue;

  @NonNull
  public final MaterialTextView totalValue;

  private InvoiceDetailBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout contentView, @NonNull LinearLayout detailLayout,
      @NonNull LinearLayout emptyStateLayout, @NonNull MaterialTextView expenseRangeText,
      @NonNull MaterialTextView invoiceStatusTitle, @NonNull MaterialTextView invoiceValue,
      @NonNull LinearLayout creditsLayout, @NonNull LinearLayout monthLayout,
      @NonNull MaterialTextView monthName, @NonNull AppCompatImageButton nextButton,
      @NonNull PieChart pieChart, @NonNull AppCompatImageButton previousButton,
      @NonNull RecyclerView creditsRecycler, @NonNull RecyclerView expensesRecycler,
      @NonNull MaterialTextView pathText, @NonNull MaterialTextView totalText,
      @NonNull MaterialTextView totalCreditsValue, @NonNull MaterialTextView totalExpensesValue,
      @NonNull MaterialTextView totalValue) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.detailLayout = detailLayout;
    this.emptyStateLayout = emptyStateLayout;
    this.expenseRangeText = expenseRangeText;
    this.invoiceStatusTitle = invoiceStatusTitle;
    this.invoiceValue = invoiceValue;
    this.creditsLayout = creditsLayout;
    this.monthLayout = monthLayout;
    this.monthName = monthName;
    this.nextButton = nextButton;
    this.pieChart = pieChart;
    this.previousButton = previousButton;
    this.creditsRecycler = creditsRecycler;
    this.expensesRecycler = expensesRecycler;
    this.pathText = pathText;
    this.totalText = totalText;
    this.totalCreditsValue = totalCreditsValue;
    this.totalExpensesValue = totalExpensesValue;
    this.totalValue = totalValue;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static InvoiceDetailBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported below.
    int id;
    // Lookups follow field order. The first null breaks out with id set to that view, so later ids
    // are not searched and the error names one view only.
    missingId: {
      // Several field names differ from their resource ids, for example totalValue comes from
      // valorTotal. Trace a view from the layout by its id, not by its field name.
      id = R.id.content_view;
      LinearLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.detail;
      LinearLayout detailLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailLayout == null) {
        break missingId;
      }

      // The id is matched by its exact mixed-case name empty_State. Renaming it in the layout
      // without changing this line makes bind throw.
      id = R.id.empty_State;
      LinearLayout emptyStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateLayout == null) {
        break missingId;
      }

      id = R.id.expense_range_text;
      MaterialTextView expenseRangeText = ViewBindings.findChildViewById(rootView, id);
      if (expenseRangeText == null) {
        break missingId;
      }

      id = R.id.invoice_status_title;
      MaterialTextView invoiceStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (invoiceStatusTitle == null) {
        break missingId;
      }

      id = R.id.invoice_value;
      MaterialTextView invoiceValue = ViewBindings.findChildViewById(rootView, id);
      if (invoiceValue == null) {
        break missingId;
      }

      id = R.id.layout_credits;
      LinearLayout creditsLayout = ViewBindings.findChildViewById(rootView, id);
      if (creditsLayout == null) {
        break missingId;
      }

      id = R.id.layoutMes;
      LinearLayout monthLayout = ViewBindings.findChildViewById(rootView, id);
      if (monthLayout == null) {
        break missingId;
      }

      id = R.id.mesNome;
      MaterialTextView monthName = ViewBindings.findChildViewById(rootView, id);
      if (monthName == null) {
        break missingId;
      }

      id = R.id.next_button;
      AppCompatImageButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.pie_chart;
      PieChart pieChart = ViewBindings.findChildViewById(rootView, id);
      if (pieChart == null) {
        break missingId;
      }

      id = R.id.previous_button;
      AppCompatImageButton previousButton = ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
        break missingId;
      }

      id = R.id.recycler_credits;
      RecyclerView creditsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (creditsRecycler == null) {
        break missingId;
      }

      id = R.id.recycler_expenses;
      RecyclerView expensesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (expensesRecycler == null) {
        break missingId;
      }

      id = R.id.textPath;
      MaterialTextView pathText = ViewBindings.findChildViewById(rootView, id);
      if (pathText == null) {
        break missingId;
      }

      id = R.id.textTotal;
      MaterialTextView totalText = ViewBindings.findChildViewById(rootView, id);
      if (totalText == null) {
        break missingId;
      }

      id = R.id.total_credits_value;
      MaterialTextView totalCreditsValue = ViewBindings.findChildViewById(rootView, id);
      if (totalCreditsValue == null) {
        break missingId;
      }

      id = R.id.total_expenses_value;
      MaterialTextView totalExpensesValue = ViewBindings.findChildViewById(rootView, id);
      if (totalExpensesValue == null) {
        break missingId;
      }

      id = R.id.valorTotal;
      MaterialTextView totalValue = ViewBindings.findChildViewById(rootView, id);
      if (totalValue == null) {
        break missingId;
      }

      // The root is cast only after all nineteen lookups succeed. A root that is not a
      // NestedScrollView throws ClassCastException here rather than the missing-view error.
      return new InvoiceDetailBinding((NestedScrollView) rootView, contentView, detailLayout,
          emptyStateLayout, expenseRangeText, invoiceStatusTitle, invoiceValue, creditsLayout,
          monthLayout, monthName, nextButton, pieChart, previousButton, creditsRecycler,
          expensesRecycler, pathText, totalText, totalCreditsValue, totalExpensesValue, totalValue);
    }
    // For example, if both next_button and pie_chart are absent, the loop stops at next_button,
    // and only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
