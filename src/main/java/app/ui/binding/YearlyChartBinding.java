/*
 * Binds a FrameLayout-rooted layout holding previous and next image buttons, a year label, a line
 * chart, a RecyclerView, empty and main LinearLayout containers, and a progress view. bind is the
 * only factory. It finds each of the eight children by id in turn and throws, naming the first id
 * it cannot find. Otherwise it passes all of them, with the cast root, to the private constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.lanvato.design_system.LanvatoProgressView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.textview.MaterialTextView;

/**
 * There is no inflate method here, so the tree must already exist when bind is called.
 */
public final class YearlyChartBinding implements ViewBinding {
  /**
   * Exposed through getRoot with its concrete FrameLayout type.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Bound from id button_next. The ids button_next, button_previous and text_year are snake_case
   * while their fields are camelCase, so search the layout by id, not by field name.
   */
  @NonNull
  public final AppCompatImageButton buttonNext;

  @NonNull
  public final AppCompatImageButton buttonPrevious;

  @NonNull
  public final LinearLayout contentEmpty;

  @NonNull
  public final LinearLayout contentMain;

  /**
   * A LanvatoProgressView from the design_system package, found by ID like the others.
   */
  @NonNull
  public final LanvatoProgressView contentProgress;

  @NonNull
  public final LineChart lineChart;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialTextView textYear;

  /**
   * Private, so only bind creates instances, and each argument has passed a null check.
   */
  private YearlyChartBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageButton buttonNext, @NonNull AppCompatImageButton buttonPrevious,
      @NonNull LinearLayout contentEmpty, @NonNull LinearLayout contentMain,
      @NonNull LanvatoProgressView contentProgress, @NonNull LineChart lineChart,
      @NonNull RecyclerView recyclerView, @NonNull MaterialTextView textYear) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.buttonPrevious = buttonPrevious;
    this.contentEmpty = contentEmpty;
    this.contentMain = contentMain;
    this.contentProgress = contentProgress;
    this.lineChart = lineChart;
    this.recyclerView = recyclerView;
    this.textYear = textYear;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YearlyChartBinding bind(@NonNull View rootView) {
    // Set before every lookup so that, after a break, it still holds the id that was not found.
    int id;
    // Lookups run in field order, and the first absent view is reported. Example: if both
    // contentMain and textYear are absent, id is R.id.contentMain at the break and text_year is
    // never searched.
    missingId: {
      id = br.com.galdator.controller.R.id.button_next;
      AppCompatImageButton buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.button_previous;
      AppCompatImageButton buttonPrevious = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrevious == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.contentEmpty;
      LinearLayout contentEmpty = ViewBindings.findChildViewById(rootView, id);
      if (contentEmpty == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.contentMain;
      LinearLayout contentMain = ViewBindings.findChildViewById(rootView, id);
      if (contentMain == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.contentProgress;
      // The generic result is cast to LanvatoProgressView on assignment, so a different view class
      // under this id throws ClassCastException rather than breaking.
      LanvatoProgressView contentProgress = ViewBindings.findChildViewById(rootView, id);
      if (contentProgress == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.lineChart;
      LineChart lineChart = ViewBindings.findChildViewById(rootView, id);
      if (lineChart == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.text_year;
      MaterialTextView textYear = ViewBindings.findChildViewById(rootView, id);
      if (textYear == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the cast throws ClassCastException if the
      // root is not a FrameLayout.
      return new YearlyChartBinding((FrameLayout) rootView, buttonNext, buttonPrevious, contentEmpty, contentMain, contentProgress, lineChart, recyclerView, textYear);
    }
    // getResourceName turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
