package br.com.galdator.controller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import br.com.galdator.controller.R;

/**
 * ViewBinding for layout activity_list_card_expenses: the invoice picker above the card expenses
 * list, and the add button, in a CoordinatorLayout that snackbars attach to.
 */
public final class ActivityListCardExpensesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final Spinner invoiceSpinner;

  @NonNull
  public final ListView listView;

  @NonNull
  public final FloatingActionButton btnActionAdd;

  private ActivityListCardExpensesBinding(@NonNull CoordinatorLayout rootView, @NonNull Spinner invoiceSpinner,
      @NonNull ListView listView, @NonNull FloatingActionButton btnActionAdd) {
    this.rootView = rootView;
    this.coordinatorLayout = rootView;
    this.invoiceSpinner = invoiceSpinner;
    this.listView = listView;
    this.btnActionAdd = btnActionAdd;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityListCardExpensesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListCardExpensesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_list_card_expenses, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListCardExpensesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The spinner and the list sit inside the root's LinearLayout, so they are looked up in the
      // whole tree.
      id = R.id.invoiceSpinner;
      Spinner invoiceSpinner = rootView.findViewById(id);
      if (invoiceSpinner == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.btnActionAdd;
      FloatingActionButton btnActionAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnActionAdd == null) {
        break missingId;
      }

      return new ActivityListCardExpensesBinding((CoordinatorLayout) rootView, invoiceSpinner, listView, btnActionAdd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
