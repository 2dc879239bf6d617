/*
 * Wraps an inflated expense form screen with its app bar, save button, toolbar, scroll container
 * and two included sub-forms. bind resolves the children by id in a fixed order. It wraps the
 * transaction form include in a TransactionFormBinding and the money-and-currency include in a
 * MoneyValueBinding, and throws naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ExpenseFormBinding2 implements ViewBinding {
	@NonNull
	private final CoordinatorLayout rootView;

	@NonNull
	public final AppBarLayout appBarLayout;

	@NonNull
	public final FloatingActionButton saveButton;

	/**
	 * Set from the constructor parameter formExpense; the parameter and field names differ, as
	 * they do for layoutFormMoneyWithCurrency.
	 */
	@NonNull
	public final TransactionFormBinding contentFormExpense;

	@NonNull
	public final MoneyValueBinding layoutFormMoneyWithCurrency;

	@NonNull
	public final NestedScrollView nestedScroll;

	@NonNull
	public final MaterialToolbar toolbar;

	private ExpenseFormBinding2(@NonNull CoordinatorLayout rootView,
			@NonNull AppBarLayout appBarLayout, @NonNull FloatingActionButton saveButton,
			@NonNull TransactionFormBinding formExpense,
			@NonNull MoneyValueBinding formMoneyWithCurrency, @NonNull NestedScrollView nestedScroll,
			@NonNull MaterialToolbar toolbar) {
		this.rootView = rootView;
		this.appBarLayout = appBarLayout;
		this.saveButton = saveButton;
		this.contentFormExpense = formExpense;
		this.layoutFormMoneyWithCurrency = formMoneyWithCurrency;
		this.nestedScroll = nestedScroll;
		this.toolbar = toolbar;
	}

	@Override
	@NonNull
	public CoordinatorLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static ExpenseFormBinding2 bind(@NonNull View rootView) {
		// Each lookup sets id first so that a missing view can be reported by its resource name.
		int id;
		missingId: {
			id = ViewIds.appBarLayout;
      	    AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
			if (appBarLayout == null) {
				break missingId;
			}

			// The save button is found under the btnActionSave id rather than an id named after
			// the field, so a change to that layout id has to be made on this line.
			id = ViewIds.btnActionSave;
      	    FloatingActionButton saveButton = ViewBindings.findChildViewById(rootView, id);
			if (saveButton == null) {
				break missingId;
			}

			// The include found by contentFormExpense is stored under its id, a
			// TransactionFormBinding. Its inner views are reached through that binding, not
			// through this class.
			id = ViewIds.contentFormExpense;
      	    View contentFormExpense = ViewBindings.findChildViewById(rootView, id);
			if (contentFormExpense == null) {
				break missingId;
			}
			// The nested bind must follow the null check above, since it is handed the very view
			// that check has just confirmed exists.
			TransactionFormBinding binding_formExpense = TransactionFormBinding.bind(contentFormExpense);

			// The include found by layoutFormMoneyWithCurrency is stored under its id.
			// Its views are reached through the MoneyValueBinding.
			id = ViewIds.layoutFormMoneyWithCurrency;
      	    View layoutFormMoneyWithCurrency = ViewBindings.findChildViewById(rootView, id);
			if (layoutFormMoneyWithCurrency == null) {
				break missingId;
			}
			MoneyValueBinding binding_formMoneyWithCurrency = MoneyValueBinding.bind(layoutFormMoneyWithCurrency);

			id = ViewIds.nestedScroll;
      	    NestedScrollView nestedScroll = ViewBindings.findChildViewById(rootView, id);
			if (nestedScroll == null) {
				break missingId;
			}

			id = ViewIds.toolbar;
      	    MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
			if (toolbar == null) {
				break missingId;
			}

			// The root must be a CoordinatorLayout or the cast throws ClassCastException. The two
			// nested bindings fill the positions of formExpense and formMoneyWithCurrency.
			return new ExpenseFormBinding2((CoordinatorLayout) rootView, appBarLayout, saveButton,
					binding_formExpense, binding_formMoneyWithCurrency, nestedScroll, toolbar);
		}
		// Example: if both includes are present but nestedScroll is absent, id was last set to
		// ViewIds.nestedScroll, so that resource's name appears in the message and toolbar is
		// never searched.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
