/*
 * Holds direct references to an expense form screen: an app bar with a toolbar, a scroll
 * container, a save button, and two included sub-layouts. Each sub-layout is wrapped in its own
 * binding object. Bind checks the children in a fixed order, and for each included layout it runs
 * that layout's own bind as soon as the container is found. The first missing view ends the
 * process with an exception.
 */
package app.ui.binding;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FormExpenseBinding implements ViewBinding {
    private final CoordinatorLayout root;

    public final AppBarLayout appBarLayout;

    public final FloatingActionButton btnActionSave;

    /**
     * Holds the binding built from the child with ID contentFormExpenseCard, not that view itself.
     * Its views are reached through this object.
     */
    public final ExpenseFormBinding formExpenseCard;

    /**
     * Holds the binding built from the child with ID layoutFormMoneyWithCurrency.
     */
    public final MoneyValueBinding moneyWithCurrency;

    public final NestedScrollView nestedScroll;

    public final MaterialToolbar toolbar;

    private FormExpenseBinding(CoordinatorLayout root, AppBarLayout appBarLayout,
            FloatingActionButton btnActionSave, ExpenseFormBinding formExpenseCard,
            MoneyValueBinding moneyWithCurrency, NestedScrollView nestedScroll,
            MaterialToolbar toolbar) {
        this.root = root;
        this.appBarLayout = appBarLayout;
        this.btnActionSave = btnActionSave;
        this.formExpenseCard = formExpenseCard;
        this.moneyWithCurrency = moneyWithCurrency;
        this.nestedScroll = nestedScroll;
        this.toolbar = toolbar;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }

    public static FormExpenseBinding bind(View rootView) {
        // Stops at the first required view that is missing.
        int id;
        missingId: {
            id = R.id.appBarLayout;
            AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }

            id = R.id.btnActionSave;
            FloatingActionButton btnActionSave = ViewBindings.findChildViewById(rootView, id);
            if (btnActionSave == null) {
                break missingId;
            }

            // The container is found as a plain View because only the nested binding needs its
            // concrete type.
            id = R.id.contentFormExpenseCard;
            View contentFormExpenseCard = ViewBindings.findChildViewById(rootView, id);
            if (contentFormExpenseCard == null) {
                break missingId;
            }
            // The nested bind runs here, before nestedScroll and toolbar are checked. Anything it
            // throws therefore leaves this method before those later lookups run.
            ExpenseFormBinding _contentFormExpenseCard = ExpenseFormBinding.bind(contentFormExpenseCard);

            id = R.id.layoutFormMoneyWithCurrency;
            View layoutFormMoneyWithCurrency = ViewBindings.findChildViewById(rootView, id);
            if (layoutFormMoneyWithCurrency == null) {
                break missingId;
            }
            // Same pattern as the expense card: find the container, then wrap it in its own
            // binding before moving on.
            MoneyValueBinding _layoutFormMoneyWithCurrency = MoneyValueBinding.bind(layoutFormMoneyWithCurrency);

            id = R.id.nestedScroll;
            NestedScrollView nestedScroll = ViewBindings.findChildViewById(rootView, id);
            if (nestedScroll == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The nested binding objects, not the container views, are passed to the constructor.
            return new FormExpenseBinding((CoordinatorLayout) rootView, appBarLayout,
                    btnActionSave, _contentFormExpenseCard, _layoutFormMoneyWithCurrency,
                    nestedScroll, toolbar);
        }
        // This message can only name an ID checked directly in this method, since nested failures
        // leave through the nested bind calls.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
