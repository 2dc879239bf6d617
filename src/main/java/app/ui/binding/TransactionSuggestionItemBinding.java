/*
 * Holds direct references to the views of a transaction suggestion row: a colored category
 * background, a category icon and initials, a description, a value, and a register button. The
 * inflate method builds the row from its layout and hands the result to bind; bind also works on a
 * row view that already exists. Bind checks each required child by ID in a fixed order and stops
 * with an exception at the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

public final class TransactionSuggestionItemBinding implements ViewBinding {
    private final ConstraintLayout root;

    /**
     * Declared as a plain View, so only View methods are available on it without a cast.
     */
    public final View bgCategoryColor;

    public final AppCompatImageButton btnActionRegister;

    /**
     * The icon and the initials text are separate views, and both must exist in the layout.
     */
    public final AppCompatImageView ivCategoryIcon;

    public final AppCompatTextView tvCategoryInitials;

    public final AppCompatTextView tvTransactionDescription;

    public final AppCompatTextView tvTransactionValue;

    private TransactionSuggestionItemBinding(ConstraintLayout root, View bgCategoryColor,
            AppCompatImageButton btnActionRegister, AppCompatImageView ivCategoryIcon,
            AppCompatTextView tvCategoryInitials, AppCompatTextView tvTransactionDescription,
            AppCompatTextView tvTransactionValue) {
        this.root = root;
        this.bgCategoryColor = bgCategoryColor;
        this.btnActionRegister = btnActionRegister;
        this.ivCategoryIcon = ivCategoryIcon;
        this.tvCategoryInitials = tvCategoryInitials;
        this.tvTransactionDescription = tvTransactionDescription;
        this.tvTransactionValue = tvTransactionValue;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * The row is inflated unattached so that parent still supplies the layout params, and it is
     * added by hand only when asked. If attachToParent is true, parent must be non-null.
     */
    public static TransactionSuggestionItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.recycler_item_transaction_suggestion, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TransactionSuggestionItemBinding bind(View rootView) {
        // Stops at the first required view that is missing.
        int id;
        // Checks run in field order, so the first absent ID in that order is the one reported. For
        // example, if both ivCategoryIcon and tvTransactionValue are missing, the message names
        // ivCategoryIcon.
        missingId: {
            id = R.id.bgCategoryColor;
            View bgCategoryColor = ViewBindings.findChildViewById(rootView, id);
            if (bgCategoryColor == null) {
                break missingId;
            }

            // btnActionRegister is found here, but no listener is set in this class; callers
            // attach any behavior after binding.
            id = R.id.btnActionRegister;
            AppCompatImageButton btnActionRegister = ViewBindings.findChildViewById(rootView, id);
            if (btnActionRegister == null) {
                break missingId;
            }

            id = R.id.ivCategoryIcon;
            AppCompatImageView ivCategoryIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivCategoryIcon == null) {
                break missingId;
            }

            id = R.id.tvCategoryInitials;
            AppCompatTextView tvCategoryInitials = ViewBindings.findChildViewById(rootView, id);
            if (tvCategoryInitials == null) {
                break missingId;
            }

            id = R.id.tvTransactionDescription;
            AppCompatTextView tvTransactionDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvTransactionDescription == null) {
                break missingId;
            }

            id = R.id.tvTransactionValue;
            AppCompatTextView tvTransactionValue = ViewBindings.findChildViewById(rootView, id);
            if (tvTransactionValue == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout only after all six lookups succeed. A different
            // root type gives ClassCastException instead of the missing-view message.
            return new TransactionSuggestionItemBinding((ConstraintLayout) rootView, bgCategoryColor,
                    btnActionRegister, ivCategoryIcon, tvCategoryInitials, tvTransactionDescription,
                    tvTransactionValue);
        }
        // getResourceName turns the failing numeric ID into its readable resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
