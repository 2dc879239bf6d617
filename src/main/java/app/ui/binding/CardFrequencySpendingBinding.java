/*
 * Wraps a LinearLayout root in one object whose public final fields point straight at its views: a
 * button, three chips, a card, a text label, a line chart and a progress bar. inflate builds the
 * tree from the layout resource and hands it to bind. bind looks up each child by id and stops at
 * the first one it cannot find. Only when every lookup succeeds does bind pass the views to the
 * private constructor. Fields never change after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;

public final class CardFrequencySpendingBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it as its concrete LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnActionMoreDatails;

  @NonNull
  public final Chip chipLastYear;

  @NonNull
  public final Chip chipSevenDays;

  @NonNull
  public final Chip chipThirtyDays;

  /**
   * bind sets this to the root view itself, so it is the same object getRoot returns, not a
   * separate child.
   */
  @NonNull
  public final LinearLayout contentFrequencyExpenses;

  @NonNull
  public final MaterialCardView contentGraphic;

  @NonNull
  public final AppCompatTextView labelTitleFinancialIndicators;

  @NonNull
  public final LineChart lineChart;

  @NonNull
  public final ProgressBar progressBar;

  private CardFrequencySpendingBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnActionMoreDatails, @NonNull Chip chipLastYear,
      @NonNull Chip chipSevenDays, @NonNull Chip chipThirtyDays,
      @NonNull LinearLayout contentFrequencyExpenses, @NonNull MaterialCardView contentGraphic,
      @NonNull AppCompatTextView labelTitleFinancialIndicators, @NonNull LineChart lineChart,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.btnActionMoreDatails = btnActionMoreDatails;
    this.chipLastYear = chipLastYear;
    this.chipSevenDays = chipSevenDays;
    this.chipThirtyDays = chipThirtyDays;
    this.contentFrequencyExpenses = contentFrequencyExpenses;
    this.contentGraphic = contentGraphic;
    this.labelTitleFinancialIndicators = labelTitleFinancialIndicators;
    this.lineChart = lineChart;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardFrequencySpendingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater take layout params from parent
    // while leaving the view detached; attachment happens below only when asked for. When
    // attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(br.com.galdator.controller.R.layout.content_card_frequency_spending, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the same root whether or not it was attached, so both paths produce an
    // identical binding.
    return bind(root);
  }

  @NonNull
  public static CardFrequencySpendingBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block and set before every lookup, so after a break it still
    // holds the id that was not found.
    int id;
    // Checks run in field order, and a null from any lookup jumps past the return to the throw
    // below. Example: if chipSevenDays is absent, id holds R.id.chipSevenDays at the break and
    // chipThirtyDays is never searched.
    missingId: {
      id = br.com.galdator.controller.R.id.btnActionMoreDatails;
      MaterialButton btnActionMoreDatails = ViewBindings.findChildViewById(rootView, id);
      if (btnActionMoreDatails == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.chipLastYear;
      Chip chipLastYear = ViewBindings.findChildViewById(rootView, id);
      if (chipLastYear == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.chipSevenDays;
      Chip chipSevenDays = ViewBindings.findChildViewById(rootView, id);
      if (chipSevenDays == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.chipThirtyDays;
      Chip chipThirtyDays = ViewBindings.findChildViewById(rootView, id);
      if (chipThirtyDays == null) {
        break missingId;
      }

      // There is no lookup here, only a cast of the root, which throws ClassCastException if the
      // layout's root is not a LinearLayout.
      LinearLayout contentFrequencyExpenses = (LinearLayout) rootView;

      id = br.com.galdator.controller.R.id.contentFrequencyExpenses;
      MaterialCardView contentGraphic = ViewBindings.findChildViewById(rootView, id);
      if (contentGraphic == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.labelTitleFinancialIndicators;
      AppCompatTextView labelTitleFinancialIndicators = ViewBindings.findChildViewById(rootView, id);
      if (labelTitleFinancialIndicators == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.lineChart;
      LineChart lineChart = ViewBindings.findChildViewById(rootView, id);
      if (lineChart == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null; the root is cast again for the
      // private rootView field.
      return new CardFrequencySpendingBinding((LinearLayout) rootView, btnActionMoreDatails,
          chipLastYear, chipSevenDays, chipThirtyDays, contentFrequencyExpenses, contentGraphic,
          labelTitleFinancialIndicators, lineChart, progressBar);
    }
    // getResourceName turns the numeric id into its resource name for the message, and the method
    // throws rather than return a partly filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
