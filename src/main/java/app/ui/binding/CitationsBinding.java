package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.galdator.controller.R;

import f4.a_2;
import f4.b_2;

/**
 * Binds the citations RecyclerView and tvEmptyOrError. Both are required, and bind fails if either
 * id is missing.
 */
public final class CitationsBinding implements a_2 {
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

  @NonNull
  public static CitationsBinding bind(@NonNull View rootView) {
    // Views are looked up in order; the first missing id is reported.
    int id;
    missingId: {
      id = app.res.ViewIds.rvCitations;
      RecyclerView rvCitations = (RecyclerView) b_2.a(rootView, id);
      if (rvCitations == null) {
        break missingId;
      }

      id = app.res.ViewIds.tvEmptyOrError;
      AppCompatTextView tvEmptyOrError = (AppCompatTextView) b_2.a(rootView, id);
      if (tvEmptyOrError == null) {
        break missingId;
      }

      // Throws ClassCastException unless the layout root is a ConstraintLayout.
      return new CitationsBinding((ConstraintLayout) rootView, rvCitations, tvEmptyOrError);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
