/*
 * Wraps the active-goals layout, whose root is a NestedScrollView, keeping final references to its
 * recycler view, add button, empty-state block and progress bar. inflate builds the layout and
 * delegates to bind. bind resolves the four children by id in order and throws a
 * NullPointerException naming the first one that is missing.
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

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;

public final class ActiveGoalsBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final RecyclerView activeRecyclerView;

  @NonNull
  public final MaterialButton addGoal;

  @NonNull
  public final LinearLayout emptyState;

  @NonNull
  public final ProgressBar progress;

  private ActiveGoalsBinding(@NonNull NestedScrollView rootView,
      @NonNull RecyclerView activeRecyclerView, @NonNull MaterialButton addGoal,
      @NonNull LinearLayout emptyState, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.activeRecyclerView = activeRecyclerView;
    this.addGoal = addGoal;
    this.emptyState = emptyState;
    this.progress = progress;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActiveGoalsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching gives the root layout params taken from parent.
    // attachToParent then decides separately whether the root is added.
    View root = inflater.inflate(R.layout.fragment_active_goals, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActiveGoalsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // The four lookups run in field order, and the error reports the id of whichever fails first.
    // For example, if both empty_state and progress are absent, only empty_state is named.
    missingId: {
      id = R.id.active_recycler_view;
      RecyclerView activeRecyclerView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (activeRecyclerView == null) {
        break missingId;
      }

      id = R.id.add_goal;
      MaterialButton addGoal = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (addGoal == null) {
        break missingId;
      }

      id = R.id.empty_state;
      LinearLayout emptyState = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a NestedScrollView, matching the type getRoot
      // returns.
      return new ActiveGoalsBinding((NestedScrollView) rootView, activeRecyclerView, addGoal,
          emptyState, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
