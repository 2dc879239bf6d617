/*
 * Binds the monthly accounts screen: a toolbar with a spinner, month navigation buttons, a date
 * text, description images and texts, two total values, an accounts list, an empty-state
 * container, a progress label and an add button. bind searches twenty-two ids beneath the
 * CoordinatorLayout root in a fixed order. It hands all of them to the private constructor only
 * when every one is found. The first id that finds nothing ends the search with a
 * NullPointerException naming it. The root is kept as both rootView and coordinatorLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.galdator.controller.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MonthlyAccountsBinding implements ViewBinding {
    /**
     * Returned by getRoot and also stored in coordinatorLayout; the two fields always refer to the
     * same view.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final FloatingActionButton btnActionAdd;

    @NonNull
    public final AppCompatImageButton btnNextMonth;

    @NonNull
    public final AppCompatImageButton btnPreviousMonth;

    @NonNull
    public final LinearLayout contentEmpty;

    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    /**
     * Held as a plain View, so the lookup accepts a view of any class with this id.
     */
    @NonNull
    public final View dividerHeader;

    @NonNull
    public final AppCompatImageView ivDescription;

    @NonNull
    public final AppCompatImageView ivDescription2;

    /**
     * Filled from the id layoutMes, so a missing-view message names layoutMes, not layoutMonth.
     */
    @NonNull
    public final LinearLayout layoutMonth;

    @NonNull
    public final ConstraintLayout layoutRelative1;

    @NonNull
    public final ConstraintLayout layoutRelative2;

    @NonNull
    public final LinearLayout layoutTotalHeader;

    /**
     * A text view filled from the id progress; the message for a missing one names progress.
     */
    @NonNull
    public final AppCompatTextView progressLabel;

    @NonNull
    public final RecyclerView rvAccounts;

    /**
     * Filled from textDescricao1, and textDescription2 below from textDescricao2; look for those
     * ids, not the field names, in the layout.
     */
    @NonNull
    public final AppCompatTextView textDescription1;

    @NonNull
    public final AppCompatTextView textDescription2;

    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * Another plain View, found by toolbarFake, with no type check beyond View.
     */
    @NonNull
    public final View toolbarFake;

    /**
     * Found by the underscored id toolbar_spinner.
     */
    @NonNull
    public final Spinner toolbarSpinner;

    @NonNull
    public final AppCompatTextView tvDate;

    /**
     * valorTotal1 and valorTotal2 keep the same names as their ids, so the messages for them match
     * the fields.
     */
    @NonNull
    public final AppCompatTextView valorTotal1;

    @NonNull
    public final AppCompatTextView valorTotal2;

    /**
     * Private. Each of the twenty-four arguments comes from bind: twenty-two lookups plus the
     * root, passed twice, so none is null.
     */
    private MonthlyAccountsBinding(@NonNull CoordinatorLayout rootView,
            @NonNull AppBarLayout appBarLayout, @NonNull FloatingActionButton btnActionAdd,
            @NonNull AppCompatImageButton btnNextMonth, @NonNull AppCompatImageButton btnPreviousMonth,
            @NonNull LinearLayout contentEmpty, @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull View dividerHeader, @NonNull AppCompatImageView ivDescription,
            @NonNull AppCompatImageView ivDescription2, @NonNull LinearLayout layoutMonth,
            @NonNull ConstraintLayout layoutRelative1, @NonNull ConstraintLayout layoutRelative2,
            @NonNull LinearLayout layoutTotalHeader, @NonNull AppCompatTextView progressLabel,
            @NonNull RecyclerView rvAccounts, @NonNull AppCompatTextView textDescription1,
            @NonNull AppCompatTextView textDescription2, @NonNull MaterialToolbar toolbar,
            @NonNull View toolbarFake, @NonNull Spinner toolbarSpinner,
            @NonNull AppCompatTextView tvDate, @NonNull AppCompatTextView valorTotal1,
            @NonNull AppCompatTextView valorTotal2) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.btnActionAdd = btnActionAdd;
        this.btnNextMonth = btnNextMonth;
        this.btnPreviousMonth = btnPreviousMonth;
        this.contentEmpty = contentEmpty;
        this.coordinatorLayout = coordinatorLayout;
        this.dividerHeader = dividerHeader;
        this.ivDescription = ivDescription;
        this.ivDescription2 = ivDescription2;
        this.layoutMonth = layoutMonth;
        this.layoutRelative1 = layoutRelative1;
        this.layoutRelative2 = layoutRelative2;
        this.layoutTotalHeader = layoutTotalHeader;
        this.progressLabel = progressLabel;
        this.rvAccounts = rvAccounts;
        this.textDescription1 = textDescription1;
        this.textDescription2 = textDescription2;
        this.toolbar = toolbar;
        this.toolbarFake = toolbarFake;
        this.toolbarSpinner = toolbarSpinner;
        this.tvDate = tvDate;
        this.valorTotal1 = valorTotal1;
        this.valorTotal2 = valorTotal2;
    }

    /**
     * Narrows the return type so callers get the CoordinatorLayout without a cast.
     */
    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Builds the binding from an existing view tree, so the caller supplies a root that has
     * already been inflated from the matching layout.
     */
    @NonNull
    public static MonthlyAccountsBinding bind(@NonNull View rootView) {
        // Holds the id being looked up so a missing view can be named in the exception.
        int id;
        // Lookups follow the field order; changing that order changes which id is reported when
        // several views are missing at once.
        missingId: {
            id = app.res.ViewIds.appBarLayout;
            AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }

            id = app.res.ViewIds.btnActionAdd;
            // The found view must be a FloatingActionButton or a subclass, or the assignment
            // throws ClassCastException.
            FloatingActionButton btnActionAdd = ViewBindings.findChildViewById(rootView, id);
            if (btnActionAdd == null) {
                break missingId;
            }

            id = app.res.ViewIds.btnNextMonth;
            AppCompatImageButton btnNextMonth = ViewBindings.findChildViewById(rootView, id);
            if (btnNextMonth == null) {
                break missingId;
            }

            id = app.res.ViewIds.btnPreviousMonth;
            AppCompatImageButton btnPreviousMonth = ViewBindings.findChildViewById(rootView, id);
            if (btnPreviousMonth == null) {
                break missingId;
            }

            id = app.res.ViewIds.contentEmpty;
            LinearLayout contentEmpty = ViewBindings.findChildViewById(rootView, id);
            if (contentEmpty == null) {
                break missingId;
            }

            // The root stands in for this field without a search. A root of another type throws
            // ClassCastException, and only after the five lookups above have succeeded.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

            id = app.res.ViewIds.dividerHeader;
            View dividerHeader = ViewBindings.findChildViewById(rootView, id);
            if (dividerHeader == null) {
                break missingId;
            }

            id = app.res.ViewIds.ivDescription;
            AppCompatImageView ivDescription = ViewBindings.findChildViewById(rootView, id);
            if (ivDescription == null) {
                break missingId;
            }

            id = app.res.ViewIds.ivDescription2;
            AppCompatImageView ivDescription2 = ViewBindings.findChildViewById(rootView, id);
            if (ivDescription2 == null) {
                break missingId;
            }

            // For example, with layoutMes absent, id holds layoutMes's value when the break runs,
            // and the thirteen later lookups never run.
            id = app.res.ViewIds.layoutMes;
            LinearLayout layoutMonth = ViewBindings.findChildViewById(rootView, id);
            if (layoutMonth == null) {
                break missingId;
            }

            id = app.res.ViewIds.layoutRelative1;
            ConstraintLayout layoutRelative1 = ViewBindings.findChildViewById(rootView, id);
            if (layoutRelative1 == null) {
                break missingId;
            }

            id = app.res.ViewIds.layoutRelative2;
            ConstraintLayout layoutRelative2 = ViewBindings.findChildViewById(rootView, id);
            if (layoutRelative2 == null) {
                break missingId;
            }

            id = app.res.ViewIds.layoutTotalHeader;
            LinearLayout layoutTotalHeader = ViewBindings.findChildViewById(rootView, id);
            if (layoutTotalHeader == null) {
                break missingId;
            }

            id = app.res.ViewIds.progress;
            // Assigning the generic result to AppCompatTextView means a view of another class
            // under this id fails with ClassCastException rather than the missing-view message.
            AppCompatTextView progressLabel = ViewBindings.findChildViewById(rootView, id);
            if (progressLabel == null) {
                break missingId;
            }

            id = app.res.ViewIds.rvAccounts;
            // bind only finds the list view; it sets no adapter or layout manager on it.
            RecyclerView rvAccounts = ViewBindings.findChildViewById(rootView, id);
            if (rvAccounts == null) {
                break missingId;
            }

            id = app.res.ViewIds.textDescricao1;
            AppCompatTextView textDescription1 = ViewBindings.findChildViewById(rootView, id);
            if (textDescription1 == null) {
                break missingId;
            }

            id = app.res.ViewIds.textDescricao2;
            AppCompatTextView textDescription2 = ViewBindings.findChildViewById(rootView, id);
            if (textDescription2 == null) {
                break missingId;
            }

            id = app.res.ViewIds.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = app.res.ViewIds.toolbarFake;
            View toolbarFake = ViewBindings.findChildViewById(rootView, id);
            if (toolbarFake == null) {
                break missingId;
            }

            id = app.res.ViewIds.toolbar_spinner;
            Spinner toolbarSpinner = ViewBindings.findChildViewById(rootView, id);
            if (toolbarSpinner == null) {
                break missingId;
            }

            id = app.res.ViewIds.tvDate;
            AppCompatTextView tvDate = ViewBindings.findChildViewById(rootView, id);
            if (tvDate == null) {
                break missingId;
            }

            id = app.res.ViewIds.valorTotal1;
            AppCompatTextView valorTotal1 = ViewBindings.findChildViewById(rootView, id);
            if (valorTotal1 == null) {
                break missingId;
            }

            id = app.res.ViewIds.valorTotal2;
            AppCompatTextView valorTotal2 = ViewBindings.findChildViewById(rootView, id);
            if (valorTotal2 == null) {
                break missingId;
            }

            // coordinatorLayout is the same cast root already passed first, so both arguments are
            // one object.
            return new MonthlyAccountsBinding((CoordinatorLayout) rootView, appBarLayout,
                    btnActionAdd, btnNextMonth, btnPreviousMonth, contentEmpty, coordinatorLayout,
                    dividerHeader, ivDescription, ivDescription2, layoutMonth, layoutRelative1,
                    layoutRelative2, layoutTotalHeader, progressLabel, rvAccounts,
                    textDescription1, textDescription2, toolbar, toolbarFake, toolbarSpinner,
                    tvDate, valorTotal1, valorTotal2);
        }
        // Runs only after a break. The message is the fixed prefix joined to the full resource
        // name, for example one ending in id/valorTotal2 when the last lookup failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
