package br.com.galdator.controller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.galdator.controller.R;

/** View binding for layout layout_select_date: its root and each view with an id. */
public final class LayoutSelectDateBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;
  @NonNull
  public final com.google.android.material.textview.MaterialTextView monthName;
  @NonNull
  public final android.view.View previousMonth;
  @NonNull
  public final android.view.View nextMonth;

  private LayoutSelectDateBinding(@NonNull android.widget.LinearLayout rootView, @NonNull com.google.android.material.textview.MaterialTextView monthName, @NonNull android.view.View previousMonth, @NonNull android.view.View nextMonth) {
    this.rootView = rootView;
    this.monthName = monthName;
    this.previousMonth = previousMonth;
    this.nextMonth = nextMonth;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSelectDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSelectDateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_select_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSelectDateBinding bind(@NonNull View rootView) {
    View monthNameView = ViewBindings.findChildViewById(rootView, R.id.monthName);
    if (monthNameView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.monthName)));
    }
    com.google.android.material.textview.MaterialTextView monthName = (com.google.android.material.textview.MaterialTextView) monthNameView;
    View previousMonthView = ViewBindings.findChildViewById(rootView, R.id.previousMonth);
    if (previousMonthView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.previousMonth)));
    }
    android.view.View previousMonth = (android.view.View) previousMonthView;
    View nextMonthView = ViewBindings.findChildViewById(rootView, R.id.nextMonth);
    if (nextMonthView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.nextMonth)));
    }
    android.view.View nextMonth = (android.view.View) nextMonthView;
    return new LayoutSelectDateBinding((android.widget.LinearLayout) rootView, monthName, previousMonth, nextMonth);
  }
}
