/*
 * Binds a ConstraintLayout root to its list and its empty-or-error text view. bind looks up the
 * two children in order and builds the binding when both exist; otherwise it throws
 * NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.galdator.controller.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CitationsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final RecyclerView rvCitations;

  @NonNull
  public final AppCompatTextView tvEmptyOrError;

  private CitationsBinding(@NonNull ConstraintLayout root, @NonNull RecyclerView rvCitations,
      @NonNull AppCompatTextView tvEmptyOrError) {
    this.root = root;
    this.rvCitations = rvCitations;
    this.tvEmptyOrError = tvEmptyOrError;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * rootView must be the ConstraintLayout itself. A root of another class passes both child
   * lookups and then fails the cast at construction with ClassCastException.
   */
  @NonNull
  public static CitationsBinding bind(@NonNull View rootView) {
    // Views are looked up in order; the first missing id is reported.
    int id;
    missingId: {
      id = app.res.ViewIds.rvCitations;
      RecyclerView rvCitations = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvCitations == null) {
        break missingId;
      }

      id = app.res.ViewIds.tvEmptyOrError;
      AppCompatTextView tvEmptyOrError = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyOrError == null) {
        break missingId;
      }

      return new CitationsBinding((ConstraintLayout) rootView, rvCitations, tvEmptyOrError);
    }
    // id still holds whichever of the two ids was tried last, so a missing rvCitations is reported
    // without tvEmptyOrError ever being searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
