/*
 * Holds typed references to a month expense screen inside a drawer-layout root. The children are
 * previous and next month buttons, the month name, the expense list, an empty-state panel, a
 * toolbar with a spinner, a header, a scroll view and a floating button for creating an expense.
 * bind resolves the thirteen children in a fixed order and builds the holder only when every one
 * is present; otherwise it throws with the name of the first missing ID. drawerLayout and the
 * private root refer to the same view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Every public field is final and set once in the constructor; bind passes no null value.
 */
public final class MonthExpensesBinding implements ViewBinding {
    public final AppCompatImageButton nextMonthButton;
    public final AppCompatImageButton previousMonthButton;
    public final LinearLayout containerLayout;
    public final CoordinatorLayout coordinatorLayout;
    public final FloatingActionButton createExpenseButton;
    public final DrawerLayout drawerLayout;
    public final LinearLayout monthLayout;
    public final ListView expensesList;
    public final AppBarLayout headerLayout;
    public final MaterialToolbar toolbar;
    public final AppCompatTextView monthNameText;
    public final NestedScrollView scrollView;
    public final LinearLayout emptyStateLayout;
    public final Spinner toolbarSpinner;
    private final DrawerLayout rootView;

    /**
     * Private, so instances only come from bind, which has checked each argument for null.
     */
    private MonthExpensesBinding(DrawerLayout rootView, AppCompatImageButton nextMonthButton, AppCompatImageButton previousMonthButton, LinearLayout containerLayout, CoordinatorLayout coordinatorLayout, FloatingActionButton createExpenseButton, DrawerLayout drawerLayout, LinearLayout monthLayout, ListView expensesList, AppBarLayout headerLayout, MaterialToolbar toolbar, AppCompatTextView monthNameText, NestedScrollView scrollView, LinearLayout emptyStateLayout, Spinner toolbarSpinner) {
        this.rootView = rootView;
        this.nextMonthButton = nextMonthButton;
        this.previousMonthButton = previousMonthButton;
        this.containerLayout = containerLayout;
        this.coordinatorLayout = coordinatorLayout;
        this.createExpenseButton = createExpenseButton;
        this.drawerLayout = drawerLayout;
        this.monthLayout = monthLayout;
        this.expensesList = expensesList;
        this.headerLayout = headerLayout;
        this.toolbar = toolbar;
        this.monthNameText = monthNameText;
        this.scrollView = scrollView;
        this.emptyStateLayout = emptyStateLayout;
        this.toolbarSpinner = toolbarSpinner;
    }

    /**
     * Each step reassigns id before its lookup, so when the chain breaks, id still holds the
     * failing view's ID. For example, if only the spinner is missing, all twelve earlier lookups
     * succeed and the message names the toolbar spinner ID. Lookups run in declaration order, not
     * by layout position.
     */
    public static MonthExpensesBinding bind(final View view) {
        int id;
        final String resourceName;
        id = R.id.btnNextMonth;
        final AppCompatImageButton appCompatImageButton = ViewBindings.findChildViewById(view, id);
        if (appCompatImageButton != null) {
            id = R.id.btnPreviousMonth;
            final AppCompatImageButton appCompatImageButton2 = ViewBindings.findChildViewById(view, id);
            if (appCompatImageButton2 != null) {
                id = br.com.galdator.controller.R.id.container;
                final LinearLayout linearLayout = ViewBindings.findChildViewById(view, id);
                if (linearLayout != null) {
                    id = R.id.coordinatorLayout;
                    final CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(view, id);
                    if (coordinatorLayout != null) {
                        id = R.id.createExpenseFab;
                        final FloatingActionButton floatingActionButton = ViewBindings.findChildViewById(view, id);
                        if (floatingActionButton != null) {
                            // The root is cast only after the first five children are found. With
                            // an earlier child missing, the NullPointerException comes first. With
                            // all five present, a root that is not a DrawerLayout throws
                            // ClassCastException here, before the remaining eight lookups.
                            final DrawerLayout drawerLayout = (DrawerLayout) view;
                            id = R.id.layoutMes;
                            final LinearLayout linearLayout2 = ViewBindings.findChildViewById(view, id);
                            if (linearLayout2 != null) {
                                id = R.id.listaDespesas;
                                final ListView listView = ViewBindings.findChildViewById(view, id);
                                if (listView != null) {
                                    id = R.id.mHeaderView;
                                    final AppBarLayout appBarLayout = ViewBindings.findChildViewById(view, id);
                                    if (appBarLayout != null) {
                                        id = R.id.mToolbarView;
                                        final MaterialToolbar materialToolbar = ViewBindings.findChildViewById(view, id);
                                        if (materialToolbar != null) {
                                            id = R.id.mesNome;
                                            final AppCompatTextView appCompatTextView = ViewBindings.findChildViewById(view, id);
                                            if (appCompatTextView != null) {
                                                id = R.id.nestedScrollView;
                                                final NestedScrollView nestedScrollView = ViewBindings.findChildViewById(view, id);
                                                if (nestedScrollView != null) {
                                                    id = R.id.semDados;
                                                    final LinearLayout linearLayout3 = ViewBindings.findChildViewById(view, id);
                                                    if (linearLayout3 != null) {
                                                        id = R.id.toolbar_spinner;
                                                        final Spinner spinner = ViewBindings.findChildViewById(view, id);
                                                        if (spinner != null) {
                                                            // The drawer root is passed twice, as rootView and
                                                            // as the public drawerLayout field, so both names
                                                            // refer to the one view.
                                                            return new MonthExpensesBinding(
                                                                    drawerLayout,
                                                                    appCompatImageButton,
                                                                    appCompatImageButton2,
                                                                    linearLayout,
                                                                    coordinatorLayout,
                                                                    floatingActionButton,
                                                                    drawerLayout,
                                                                    linearLayout2,
                                                                    listView,
                                                                    appBarLayout,
                                                                    materialToolbar,
                                                                    appCompatTextView,
                                                                    nestedScrollView,
                                                                    linearLayout3,
                                                                    spinner
                                                            );
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the remembered id into
        // its full resource name for the message.
        resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Returns the drawer root, the same view as drawerLayout.
     */
    @Override
    public DrawerLayout getRoot() {
        return this.rootView;
    }
}
