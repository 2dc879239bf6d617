/*
 * Binds a layout rooted at a NestedScrollView that holds an empty-state LinearLayout, a
 * RecyclerView and a ProgressBar. inflate creates the tree and passes it to bind. bind finds the
 * three children by id and builds the binding only if all of them exist. Otherwise it throws,
 * naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PausedGoalsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout emptyState;

  @NonNull
  public final RecyclerView pausedRecyclerView;

  @NonNull
  public final ProgressBar progress;

  private PausedGoalsBinding(@NonNull NestedScrollView rootView, @NonNull LinearLayout emptyState,
      @NonNull RecyclerView pausedRecyclerView, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.emptyState = emptyState;
    this.pausedRecyclerView = pausedRecyclerView;
    this.progress = progress;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PausedGoalsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent while the view stays detached; addView below attaches it only
    // when attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(br.com.galdator.controller.R.layout.fragment_paused_goals, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PausedGoalsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run empty_state, then paused_recycler_view, then progress, and id keeps the last one
    // attempted. A break therefore reports the first child not found in that order.
    missingId: {
      id = br.com.galdator.controller.R.id.empty_state;
      LinearLayout emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.paused_recycler_view;
      RecyclerView pausedRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (pausedRecyclerView == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound view is not a NestedScrollView, even when
      // all three children were found.
      return new PausedGoalsBinding((NestedScrollView) rootView, emptyState, pausedRecyclerView,
          progress);
    }
    // The numeric id is turned into its resource name so the exception message says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
