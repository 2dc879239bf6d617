/*
 * Holds typed references to the bottom navigation bar and the floating action menu views of one
 * inflated layout, so callers reach each view without repeated lookups. inflate builds the view
 * tree from the layout resource and hands it to bind. bind looks up every required child by ID and
 * stops at the first absent one. The root ConstraintLayout doubles as menuGroup, so getRoot and
 * menuGroup return the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.galdator.controller.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding completo do bottom navigation + FAB menu.
 */
public final class BottomNavigationBinding implements ViewBinding {
    /**
     * Root of the bound tree; the same instance is also exposed publicly as menuGroup.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View bgFabMenu;

    @NonNull
    public final FloatingActionButton btnActionAdd;

    @NonNull
    public final FloatingActionButton btnActionExpense;

    @NonNull
    public final FloatingActionButton btnActionExpenseCard;

    @NonNull
    public final FloatingActionButton btnActionIncome;

    @NonNull
    public final FloatingActionButton btnActionTransfer;

    /**
     * Not a child lookup: this is the root view cast to ConstraintLayout, so hiding or changing it
     * affects the whole bound tree, the navigation bar included.
     */
    @NonNull
    public final ConstraintLayout menuGroup;

    @NonNull
    public final AppCompatTextView labelActionExpense;

    @NonNull
    public final AppCompatTextView labelActionExpenseCard;

    @NonNull
    public final AppCompatTextView labelActionIncome;

    @NonNull
    public final AppCompatTextView labelActionTransfer;

    @NonNull
    public final BottomNavigationView navigation;

    private BottomNavigationBinding(@NonNull ConstraintLayout rootView,
            @NonNull View bgFabMenu,
            @NonNull FloatingActionButton btnActionAdd,
            @NonNull FloatingActionButton btnActionExpense,
            @NonNull FloatingActionButton btnActionExpenseCard,
            @NonNull FloatingActionButton btnActionIncome,
            @NonNull FloatingActionButton btnActionTransfer,
            @NonNull ConstraintLayout menuGroup,
            @NonNull AppCompatTextView labelActionExpense,
            @NonNull AppCompatTextView labelActionExpenseCard,
            @NonNull AppCompatTextView labelActionIncome,
            @NonNull AppCompatTextView labelActionTransfer,
            @NonNull BottomNavigationView navigation) {
        this.rootView = rootView;
        this.bgFabMenu = bgFabMenu;
        this.btnActionAdd = btnActionAdd;
        this.btnActionExpense = btnActionExpense;
        this.btnActionExpenseCard = btnActionExpenseCard;
        this.btnActionIncome = btnActionIncome;
        this.btnActionTransfer = btnActionTransfer;
        this.menuGroup = menuGroup;
        this.labelActionExpense = labelActionExpense;
        this.labelActionExpenseCard = labelActionExpenseCard;
        this.labelActionIncome = labelActionIncome;
        this.labelActionTransfer = labelActionTransfer;
        this.navigation = navigation;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * parent must be non-null when attachToParent is true, because it is dereferenced to add the
     * view; with false it may be null.
     */
    @NonNull
    public static BottomNavigationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params from parent
        // without attaching, so the attach below happens at most once and only on request.
        View root = inflater.inflate(R.layout.content_lanvato_bottom_navigation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each required view under rootView in a fixed order, and the first one not found
     * ends the search. rootView must be a ConstraintLayout, or the cast for menuGroup throws
     * ClassCastException. A child of the wrong type fails its own cast the same way.
     */
    @NonNull
    public static BottomNavigationBinding bind(@NonNull View rootView) {
        // Holds the ID of the latest lookup, so after a break it names exactly the view that was
        // missing.
        int id;
        // Any break from this labeled block skips the return and falls through to the error path
        // below.
        missingId: {
        id = R.id.bgFabMenu;
        View bgFabMenu = ViewBindings.findChildViewById(rootView, id);
        if (bgFabMenu == null) {
            break missingId;
        }

        id = R.id.btnActionAdd;
        FloatingActionButton btnActionAdd = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
        if (btnActionAdd == null) {
            break missingId;
        }

        id = R.id.btnActionExpense;
        FloatingActionButton btnActionExpense = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
        if (btnActionExpense == null) {
            break missingId;
        }

        id = R.id.btnActionExpenseCard;
        FloatingActionButton btnActionExpenseCard = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
        if (btnActionExpenseCard == null) {
            break missingId;
        }

        id = R.id.btnActionIncome;
        FloatingActionButton btnActionIncome = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
        if (btnActionIncome == null) {
            break missingId;
        }

        id = R.id.btnActionTransfer;
        FloatingActionButton btnActionTransfer = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
        if (btnActionTransfer == null) {
            break missingId;
        }

        // Taken from rootView itself rather than searched for, so it can never be the missing
        // view.
        ConstraintLayout menuGroup = (ConstraintLayout) rootView;

        id = R.id.labelActionExpense;
        AppCompatTextView labelActionExpense = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (labelActionExpense == null) {
            break missingId;
        }

        id = R.id.labelActionExpenseCard;
        AppCompatTextView labelActionExpenseCard = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (labelActionExpenseCard == null) {
            break missingId;
        }

        id = R.id.labelActionIncome;
        AppCompatTextView labelActionIncome = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (labelActionIncome == null) {
            break missingId;
        }

        id = R.id.labelActionTransfer;
        AppCompatTextView labelActionTransfer = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (labelActionTransfer == null) {
            break missingId;
        }

        id = R.id.navigation;
        BottomNavigationView navigation = (BottomNavigationView) ViewBindings.findChildViewById(rootView, id);
        if (navigation == null) {
            break missingId;
        }

        // menuGroup is passed twice: once as the private root and once as the public field.
        return new BottomNavigationBinding(menuGroup,
                bgFabMenu,
                btnActionAdd,
                btnActionExpense,
                btnActionExpenseCard,
                btnActionIncome,
                btnActionTransfer,
                menuGroup,
                labelActionExpense,
                labelActionExpenseCard,
                labelActionIncome,
                labelActionTransfer,
                navigation);
        }
        // getResourceName turns the numeric ID into a readable package:type/entry name; if only
        // the navigation view were absent, the message would end with id/navigation.
        String missingId = rootView.getResources().getResourceName(id);
        // Reported as NullPointerException, an unchecked type, so nothing forces callers to handle
        // it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
