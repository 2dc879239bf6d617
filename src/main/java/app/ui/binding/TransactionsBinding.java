/*
 * Binds a transaction screen inside a coordinator-layout root. Its children are negative, positive
 * and transaction-not-found buttons, an account chip, an actions panel, an empty-state panel, a
 * progress view and the transaction recycler. bind resolves the eight children in order and
 * creates the holder only when all exist. The public coordinatorLayout field and the private root
 * are the same view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;
import br.com.lanvato.design_system.LanvatoProgressView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;

public final class TransactionsBinding implements ViewBinding {
    public final MaterialButton negativeButton;
    public final MaterialButton positiveButton;
    public final MaterialButton transactionNotFoundButton;
    public final Chip accountChip;
    public final LinearLayout actionsLayout;
    public final LinearLayout emptyStateLayout;
    public final LanvatoProgressView loadingView;
    /**
     * Same object as coordinatorLayout; exposed through getRoot.
     */
    private final CoordinatorLayout rootView;
    public final CoordinatorLayout coordinatorLayout;
    public final RecyclerView transactionsRecycler;

    /**
     * Private, so every instance comes from bind with all ten arguments non-null.
     */
    private TransactionsBinding(CoordinatorLayout rootView, MaterialButton negativeButton, MaterialButton positiveButton, MaterialButton transactionNotFoundButton, Chip accountChip, LinearLayout actionsLayout, LinearLayout emptyStateLayout, LanvatoProgressView loadingView, CoordinatorLayout coordinatorLayout, RecyclerView transactionsRecycler) {
        this.rootView = rootView;
        this.negativeButton = negativeButton;
        this.positiveButton = positiveButton;
        this.transactionNotFoundButton = transactionNotFoundButton;
        this.accountChip = accountChip;
        this.actionsLayout = actionsLayout;
        this.emptyStateLayout = emptyStateLayout;
        this.loadingView = loadingView;
        this.coordinatorLayout = coordinatorLayout;
        this.transactionsRecycler = transactionsRecycler;
    }

    /**
     * Each lookup first reassigns id, so a null result leaves id on the failing view and the
     * message names it. For example, with only the chip missing, the three button lookups pass and
     * the message carries the chip's resource name.
     */
    public static TransactionsBinding bind(final View view) {
        int id;
        final String resourceName;
        id = R.id.btnActionNegative;
        final MaterialButton materialButton = ViewBindings.findChildViewById(view, id);
        if (materialButton != null) {
            id = R.id.btnActionPositive;
            final MaterialButton materialButton2 = ViewBindings.findChildViewById(view, id);
            if (materialButton2 != null) {
                id = R.id.btnActionTransactionNotFound;
                final MaterialButton materialButton3 = ViewBindings.findChildViewById(view, id);
                if (materialButton3 != null) {
                    id = R.id.chipAccount;
                    final Chip chip = ViewBindings.findChildViewById(view, id);
                    if (chip != null) {
                        id = R.id.contentActions;
                        final LinearLayout linearLayout = ViewBindings.findChildViewById(view, id);
                        if (linearLayout != null) {
                            id = R.id.contentEmptyState;
                            final LinearLayout linearLayout2 = ViewBindings.findChildViewById(view, id);
                            if (linearLayout2 != null) {
                                id = R.id.contentLoading;
                                final LanvatoProgressView lanvatoProgressView = ViewBindings.findChildViewById(view, id);
                                if (lanvatoProgressView != null) {
                                    id = R.id.recycler_transactions;
                                    // The root is cast after the first seven children are found
                                    // but before the recycler lookup. A root that is not a
                                    // CoordinatorLayout throws ClassCastException here rather than
                                    // a missing-view error.
                                    final CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
                                    final RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
                                    if (recyclerView != null) {
                                        // The root fills both rootView and coordinatorLayout, so
                                        // both references point to one view.
                                        return new TransactionsBinding(
                                                coordinatorLayout,
                                                materialButton,
                                                materialButton2,
                                                materialButton3,
                                                chip,
                                                linearLayout,
                                                linearLayout2,
                                                lanvatoProgressView,
                                                coordinatorLayout,
                                                recyclerView
                                        );
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a null lookup; the NullPointerException carries the full resource
        // name of that ID.
        resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
}
