package br.com.galdator.controller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import br.com.galdator.controller.R;

/**
 * ViewBinding for layout fragment_credit_card_pie_chart: one field for each view with an id.
 */
public final class FragmentCreditCardPieChartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View emptyState;

  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final LinearLayout layoutCredits;

  @NonNull
  public final MaterialTextView totalText;

  @NonNull
  public final MaterialTextView totalValue;

  @NonNull
  public final MaterialTextView textPath;

  @NonNull
  public final MaterialTextView mesNome;

  @NonNull
  public final MaterialTextView totalExpensesValue;

  @NonNull
  public final MaterialTextView totalCreditsValue;

  @NonNull
  public final MaterialTextView invoiceValue;

  @NonNull
  public final MaterialTextView invoiceStatusTitle;

  @NonNull
  public final PieChart pieChart;

  @NonNull
  public final RecyclerView expensesRecycler;

  @NonNull
  public final RecyclerView creditsRecycler;

  @NonNull
  public final MaterialButton previousButton;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final LinearLayout detailLayout;

  private FragmentCreditCardPieChartBinding(@NonNull LinearLayout rootView, @NonNull View emptyState, @NonNull LinearLayout contentView, @NonNull LinearLayout layoutCredits, @NonNull MaterialTextView totalText, @NonNull MaterialTextView totalValue, @NonNull MaterialTextView textPath, @NonNull MaterialTextView mesNome, @NonNull MaterialTextView totalExpensesValue, @NonNull MaterialTextView totalCreditsValue, @NonNull MaterialTextView invoiceValue, @NonNull MaterialTextView invoiceStatusTitle, @NonNull PieChart pieChart, @NonNull RecyclerView expensesRecycler, @NonNull RecyclerView creditsRecycler, @NonNull MaterialButton previousButton, @NonNull MaterialButton nextButton, @NonNull LinearLayout detailLayout) {
    this.rootView = rootView;
    this.emptyState = emptyState;
    this.contentView = contentView;
    this.layoutCredits = layoutCredits;
    this.totalText = totalText;
    this.totalValue = totalValue;
    this.textPath = textPath;
    this.mesNome = mesNome;
    this.totalExpensesValue = totalExpensesValue;
    this.totalCreditsValue = totalCreditsValue;
    this.invoiceValue = invoiceValue;
    this.invoiceStatusTitle = invoiceStatusTitle;
    this.pieChart = pieChart;
    this.expensesRecycler = expensesRecycler;
    this.creditsRecycler = creditsRecycler;
    this.previousButton = previousButton;
    this.nextButton = nextButton;
    this.detailLayout = detailLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreditCardPieChartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreditCardPieChartBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_credit_card_pie_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreditCardPieChartBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.emptyState;
      View emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.contentView;
      LinearLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.layoutCredits;
      LinearLayout layoutCredits = ViewBindings.findChildViewById(rootView, id);
      if (layoutCredits == null) {
        break missingId;
      }

      id = R.id.totalText;
      MaterialTextView totalText = ViewBindings.findChildViewById(rootView, id);
      if (totalText == null) {
        break missingId;
      }

      id = R.id.totalValue;
      MaterialTextView totalValue = ViewBindings.findChildViewById(rootView, id);
      if (totalValue == null) {
        break missingId;
      }

      id = R.id.textPath;
      MaterialTextView textPath = ViewBindings.findChildViewById(rootView, id);
      if (textPath == null) {
        break missingId;
      }

      id = R.id.mesNome;
      MaterialTextView mesNome = ViewBindings.findChildViewById(rootView, id);
      if (mesNome == null) {
        break missingId;
      }

      id = R.id.totalExpensesValue;
      MaterialTextView totalExpensesValue = ViewBindings.findChildViewById(rootView, id);
      if (totalExpensesValue == null) {
        break missingId;
      }

      id = R.id.totalCreditsValue;
      MaterialTextView totalCreditsValue = ViewBindings.findChildViewById(rootView, id);
      if (totalCreditsValue == null) {
        break missingId;
      }

      id = R.id.invoiceValue;
      MaterialTextView invoiceValue = ViewBindings.findChildViewById(rootView, id);
      if (invoiceValue == null) {
        break missingId;
      }

      id = R.id.invoiceStatusTitle;
      MaterialTextView invoiceStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (invoiceStatusTitle == null) {
        break missingId;
      }

      id = R.id.pieChart;
      PieChart pieChart = ViewBindings.findChildViewById(rootView, id);
      if (pieChart == null) {
        break missingId;
      }

      id = R.id.expensesRecycler;
      RecyclerView expensesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (expensesRecycler == null) {
        break missingId;
      }

      id = R.id.creditsRecycler;
      RecyclerView creditsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (creditsRecycler == null) {
        break missingId;
      }

      id = R.id.previousButton;
      MaterialButton previousButton = ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
        break missingId;
      }

      id = R.id.nextButton;
      MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.detailLayout;
      LinearLayout detailLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailLayout == null) {
        break missingId;
      }

      return new FragmentCreditCardPieChartBinding((LinearLayout) rootView, emptyState, contentView, layoutCredits, totalText, totalValue, textPath, mesNome, totalExpensesValue, totalCreditsValue, invoiceValue, invoiceStatusTitle, pieChart, expensesRecycler, creditsRecycler, previousButton, nextButton, detailLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
