/*
 * Binds the achieved-goals screen: a list, an empty-state panel and a progress bar inside a
 * scrolling root. inflate inflates the layout detached and hands it to bind, which requires all
 * three children and casts the root to NestedScrollView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.galdator.controller.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AchievedGoalsBinding implements ViewBinding {
    public final RecyclerView achievedList;

    public final LinearLayout emptyState;

    public final ProgressBar progress;

    private final NestedScrollView root;

    private AchievedGoalsBinding(NestedScrollView rootView, RecyclerView achievedList,
            LinearLayout emptyState, ProgressBar progress) {
        this.root = rootView;
        this.achievedList = achievedList;
        this.emptyState = emptyState;
        this.progress = progress;
    }

    public static AchievedGoalsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps the returned view the layout root; attachToParent true with a null
        // parent would fail at addView.
        View root = inflater.inflate(R.layout.fragment_achieved_goals, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AchievedGoalsBinding bind(View rootView) {
        int id;
        // Lookups run list, then empty state, then progress. The first null leaves id pointing at
        // that view, so the thrown message names it by resource name.
        id = R.id.achieved_recycler_view;
        RecyclerView achievedList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (achievedList != null) {
            id = R.id.empty_state;
            LinearLayout emptyState = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (emptyState != null) {
                id = R.id.progress;
                ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                if (progress != null) {
                    // The root cast happens only after all children are found, so a wrong root
                    // type surfaces as ClassCastException here rather than as the missing-view
                    // error.
                    return new AchievedGoalsBinding((NestedScrollView) rootView, achievedList, emptyState, progress);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public NestedScrollView getRoot() {
        return root;
    }
}
