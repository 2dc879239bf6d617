/*
 * Holds direct references to the views of an account card so callers can reach them without
 * repeated lookups. The inflate method builds the card from its row layout and hands the result to
 * bind; bind can also be called on a view tree that already exists. Bind checks each required
 * child by ID in a fixed order and stops with an exception at the first one it cannot find. The
 * card root is kept and returned by getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class AccountHorizontalItemBinding implements ViewBinding {
    /**
     * This is the same view object passed to bind, cast to MaterialCardView. The cast in bind
     * throws ClassCastException if the layout's root is some other type.
     */
    private final MaterialCardView root;

    public final MaterialButton btnAddExpense;

    public final AppCompatImageView ivAccountIcon;

    public final AppCompatTextView labelBillExpectedBalance;

    public final AppCompatTextView labelCurrentBalance;

    public final AppCompatTextView tvAccountCurrentValue;

    public final AppCompatTextView tvAccountExpectedValue;

    public final AppCompatTextView tvAccountName;

    /**
     * The constructor is private so that instances come only from bind, which has already checked
     * that every argument is non-null.
     */
    private AccountHorizontalItemBinding(MaterialCardView root, MaterialButton btnAddExpense,
            AppCompatImageView ivAccountIcon, AppCompatTextView labelBillExpectedBalance,
            AppCompatTextView labelCurrentBalance, AppCompatTextView tvAccountCurrentValue,
            AppCompatTextView tvAccountExpectedValue, AppCompatTextView tvAccountName) {
        this.root = root;
        this.btnAddExpense = btnAddExpense;
        this.ivAccountIcon = ivAccountIcon;
        this.labelBillExpectedBalance = labelBillExpectedBalance;
        this.labelCurrentBalance = labelCurrentBalance;
        this.tvAccountCurrentValue = tvAccountCurrentValue;
        this.tvAccountExpectedValue = tvAccountExpectedValue;
        this.tvAccountName = tvAccountName;
    }

    @Override
    public MaterialCardView getRoot() {
        return root;
    }

    /**
     * The layout is inflated with attachToParent set to false, which still lets LayoutInflater use
     * parent to build the layout params. The view is then added by hand only when asked. If
     * attachToParent is true, parent must be non-null or addView fails.
     */
    public static AccountHorizontalItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.recycler_item_account_horizontal, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AccountHorizontalItemBinding bind(View rootView) {
        // Stops at the first required view that is missing.
        int id;
        // Each failed lookup leaves the block with id still holding the ID that failed. For
        // example, if ivAccountIcon is absent, id equals R.id.ivAccountIcon and the exception
        // below names that resource. Reaching the return means all seven views were found.
        missingId: {
            id = R.id.btnAddExpense;
            MaterialButton btnAddExpense = ViewBindings.findChildViewById(rootView, id);
            if (btnAddExpense == null) {
                break missingId;
            }

            id = R.id.ivAccountIcon;
            AppCompatImageView ivAccountIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivAccountIcon == null) {
                break missingId;
            }

            id = R.id.labelBillExpectedBalance;
            AppCompatTextView labelBillExpectedBalance = ViewBindings.findChildViewById(rootView, id);
            if (labelBillExpectedBalance == null) {
                break missingId;
            }

            id = R.id.labelCurrentBalance;
            AppCompatTextView labelCurrentBalance = ViewBindings.findChildViewById(rootView, id);
            if (labelCurrentBalance == null) {
                break missingId;
            }

            id = R.id.tvAccountCurrentValue;
            AppCompatTextView tvAccountCurrentValue = ViewBindings.findChildViewById(rootView, id);
            if (tvAccountCurrentValue == null) {
                break missingId;
            }

            id = R.id.tvAccountExpectedValue;
            AppCompatTextView tvAccountExpectedValue = ViewBindings.findChildViewById(rootView, id);
            if (tvAccountExpectedValue == null) {
                break missingId;
            }

            id = R.id.tvAccountName;
            AppCompatTextView tvAccountName = ViewBindings.findChildViewById(rootView, id);
            if (tvAccountName == null) {
                break missingId;
            }

            return new AccountHorizontalItemBinding((MaterialCardView) rootView, btnAddExpense,
                    ivAccountIcon, labelBillExpectedBalance, labelCurrentBalance,
                    tvAccountCurrentValue, tvAccountExpectedValue, tvAccountName);
        }
        // getResourceName turns the numeric ID into its readable resource name for the message. It
        // throws Resources.NotFoundException if the ID is unknown to these resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
