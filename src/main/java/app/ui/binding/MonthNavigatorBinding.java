/*
 * Wraps a month selector row: a month name text and previous and next image buttons under a
 * LinearLayout root. bind casts the root, then looks up the three children by id. It builds the
 * binding only when all three exist and otherwise throws with the name of the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

public final class MonthNavigatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;
  
  /**
   * The root LinearLayout exposed publicly under a second name; it is the same object getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout container;
  
  @NonNull
  public final AppCompatTextView monthName;
  
  @NonNull
  public final AppCompatImageButton nextMonthButton;
  
  @NonNull
  public final AppCompatImageButton previousMonthButton;
  
  private MonthNavigatorBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container, @NonNull AppCompatTextView monthName, @NonNull AppCompatImageButton nextMonthButton, @NonNull AppCompatImageButton previousMonthButton) {
    this.root = rootView;
    this.container = container;
    this.monthName = monthName;
    this.nextMonthButton = nextMonthButton;
    this.previousMonthButton = previousMonthButton;
  }
  
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return this.root;
  }
  
  @NonNull
  public static MonthNavigatorBinding bind(@NonNull View rootView) {
    // Casting before any lookup means a root of another type fails with ClassCastException before
    // any id is checked.
    LinearLayout container = (LinearLayout)rootView;
    int missingId = R.id.month_name;
    // missingId always holds the id being searched, so a null lookup exits the block with the
    // right id ready for the message below.
    missing: {
      AppCompatTextView monthName = ViewBindings.<AppCompatTextView>findChildViewById(rootView, R.id.month_name);
      if (monthName == null)
        break missing; 
      missingId = R.id.next_month_button;
      AppCompatImageButton nextMonthButton = ViewBindings.<AppCompatImageButton>findChildViewById(rootView, R.id.next_month_button);
      if (nextMonthButton == null)
        break missing; 
      missingId = R.id.previous_month_button;
      AppCompatImageButton previousMonthButton = ViewBindings.<AppCompatImageButton>findChildViewById(rootView, R.id.previous_month_button);
      if (previousMonthButton == null)
        break missing; 
      return new MonthNavigatorBinding((LinearLayout)rootView, container, monthName, nextMonthButton, previousMonthButton);
    }
    String resourceName = rootView.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
