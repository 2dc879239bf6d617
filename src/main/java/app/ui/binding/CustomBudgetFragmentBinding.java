/*
 * Wraps the custom-budget page view, giving typed access to its new-budget button, content group,
 * empty-state include, progress bar and budget list. inflate inflates the page layout and
 * delegates to bind, which resolves each child in a fixed order and wraps the empty-state include
 * in an EmptyBudgetBinding. bind returns the wrapper only when every lookup succeeds; otherwise it
 * throws, naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;
import app.res.ViewIds;

import com.google.android.material.button.MaterialButton;

public final class CustomBudgetFragmentBinding implements ViewBinding {
	@NonNull
	private final NestedScrollView rootView;

	@NonNull
	public final MaterialButton btnNewCustomBudget;

	@NonNull
	public final Group contentCustomBudget;

	/**
	 * Holds the nested binding for the included empty-state layout rather than a raw view, so that
	 * layout's children are reached through this field.
	 */
	@NonNull
	public final EmptyBudgetBinding contentCustomBudgetEmpty;

	@NonNull
	public final ProgressBar progressBar;

	@NonNull
	public final RecyclerView rvBudget;

	private CustomBudgetFragmentBinding(@NonNull NestedScrollView rootView,
			@NonNull MaterialButton btnNewCustomBudget, @NonNull Group contentCustomBudget,
			@NonNull EmptyBudgetBinding contentCustomBudgetEmpty, @NonNull ProgressBar progressBar,
			@NonNull RecyclerView rvBudget) {
		this.rootView = rootView;
		this.btnNewCustomBudget = btnNewCustomBudget;
		this.contentCustomBudget = contentCustomBudget;
		this.contentCustomBudgetEmpty = contentCustomBudgetEmpty;
		this.progressBar = progressBar;
		this.rvBudget = rvBudget;
	}

	@Override
	@NonNull
	public NestedScrollView getRoot() {
		return rootView;
	}

	@NonNull
	public static CustomBudgetFragmentBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(R.layout.fragment_page_custom_budget, parent, false);
		// parent must be non-null when attachToParent is true, since the view is added to it here
		// rather than by the inflater.
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static CustomBudgetFragmentBinding bind(@NonNull View rootView) {
		// Each lookup sets id first so that a missing view can be reported by its resource name.
		int id;
		missingId: {
			id = ViewIds.btnNewCustomBudget;
      	    MaterialButton btnNewCustomBudget = ViewBindings.findChildViewById(rootView, id);
			if (btnNewCustomBudget == null) {
				break missingId;
			}

			id = ViewIds.contentCustomBudget;
      	    Group contentCustomBudget = ViewBindings.findChildViewById(rootView, id);
			if (contentCustomBudget == null) {
				break missingId;
			}

			id = ViewIds.contentCustomBudgetEmpty;
      	    // Only the include root is checked here; its own views are resolved by
      	    // EmptyBudgetBinding.bind on the next line, which runs only after this null check
      	    // passes.
      	    View contentCustomBudgetEmpty = ViewBindings.findChildViewById(rootView, id);
			if (contentCustomBudgetEmpty == null) {
				break missingId;
			}
			EmptyBudgetBinding binding_contentCustomBudgetEmpty = EmptyBudgetBinding.bind(contentCustomBudgetEmpty);

			id = ViewIds.progressBar;
      	    ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
			if (progressBar == null) {
				break missingId;
			}

			id = ViewIds.rvBudget;
      	    RecyclerView rvBudget = ViewBindings.findChildViewById(rootView, id);
			if (rvBudget == null) {
				break missingId;
			}

			// The root must be a NestedScrollView or the cast throws ClassCastException. The
			// arguments are positional, so their order must match the constructor's parameters.
			return new CustomBudgetFragmentBinding((NestedScrollView) rootView, btnNewCustomBudget,
					contentCustomBudget, binding_contentCustomBudgetEmpty, progressBar, rvBudget);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
