/*
 * Holds typed references to the five child views of an empty-budget card layout whose root is a
 * MaterialCardView. The static bind method looks up each child by id under a given root, in a
 * fixed order, and either builds the holder with all five references or throws an exception naming
 * the first id it could not find. Callers get the card itself back through getRoot, while the
 * public fields give direct access to the button, the inner layout, the icon and the two text
 * views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class BudgetEmptyCardBinding implements androidx.viewbinding.ViewBinding {
  private final MaterialCardView rootView;

  public final MaterialButton newPlanningButton;

  public final LinearLayout contentLayout;

  public final AppCompatImageView emptyIcon;

  public final AppCompatTextView emptyDescription;

  public final AppCompatTextView emptyMessage;

  private BudgetEmptyCardBinding(MaterialCardView rootView,
      MaterialButton newPlanningButton, LinearLayout contentLayout,
      AppCompatImageView emptyIcon, AppCompatTextView emptyDescription,
      AppCompatTextView emptyMessage) {
    this.rootView = rootView;
    this.newPlanningButton = newPlanningButton;
    this.contentLayout = contentLayout;
    this.emptyIcon = emptyIcon;
    this.emptyDescription = emptyDescription;
    this.emptyMessage = emptyMessage;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Precondition: rootView must be a MaterialCardView, because the cast in the final constructor
   * call runs only after every child lookup has succeeded. A root of another type therefore passes
   * all five checks and then fails with ClassCastException. The lookups only search below
   * rootView, so a child sitting elsewhere in the window is not found.
   */
  public static BudgetEmptyCardBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path with id still
    // holding that lookup's value. Reaching the return leaves the method before the throw below
    // can run.
    missingId: {
      id = R.id.btNewMonthlyPlanning;
      MaterialButton newPlanningButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (newPlanningButton == null) {
        break missingId;
      }

      id = R.id.contentCardBudgetEmpty;
      LinearLayout contentLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.ivEmptyIcon;
      AppCompatImageView emptyIcon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (emptyIcon == null) {
        break missingId;
      }

      id = R.id.tvEmptyDescription;
      AppCompatTextView emptyDescription = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (emptyDescription == null) {
        break missingId;
      }

      id = R.id.tvEmptyMessage;
      AppCompatTextView emptyMessage = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }

      return new BudgetEmptyCardBinding((MaterialCardView) rootView, newPlanningButton,
          contentLayout, emptyIcon, emptyDescription, emptyMessage);
    }
    // getResourceName turns the integer id into its package:type/name form, so the message names
    // the missing view instead of showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
