/*
 * Holds direct references to the views of a credit-card row: a flag image, card name and indicator
 * text, a barrier, and three label/value pairs for account, date and value. It has no inflate
 * method, so a caller inflates the layout and passes its root to bind. Bind looks up each required
 * child by ID in a fixed order and throws at the first one missing. Only when all ten are found
 * does it cast the root to ConstraintLayout and build the instance.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.textview.MaterialTextView;

/**
 * The view fields are final and public, so they can be read but never swapped after bind builds
 * the object.
 */
public final class CreditCardItemBinding3 implements ViewBinding {
    private final ConstraintLayout root;

    /**
     * A Barrier is a ConstraintLayout helper rather than visible content. Even so, bind looks it
     * up like any other child, and its absence fails the bind just the same.
     */
    public final Barrier barrierIndicator;

    public final AppCompatImageView ivCreditCardFlag;

    public final MaterialTextView labelAccount;

    public final MaterialTextView labelDate;

    public final MaterialTextView labelValue;

    public final MaterialTextView tvAccount;

    public final MaterialTextView tvCreditCardIndicator;

    public final MaterialTextView tvCreditCardName;

    public final MaterialTextView tvDate;

    public final MaterialTextView tvValue;

    /**
     * This constructor is reached only from bind, after every lookup has returned a non-null view.
     */
    private CreditCardItemBinding3(ConstraintLayout root, Barrier barrierIndicator,
            AppCompatImageView ivCreditCardFlag, MaterialTextView labelAccount, MaterialTextView labelDate,
            MaterialTextView labelValue, MaterialTextView tvAccount,
            MaterialTextView tvCreditCardIndicator, MaterialTextView tvCreditCardName,
            MaterialTextView tvDate, MaterialTextView tvValue) {
        this.root = root;
        this.barrierIndicator = barrierIndicator;
        this.ivCreditCardFlag = ivCreditCardFlag;
        this.labelAccount = labelAccount;
        this.labelDate = labelDate;
        this.labelValue = labelValue;
        this.tvAccount = tvAccount;
        this.tvCreditCardIndicator = tvCreditCardIndicator;
        this.tvCreditCardName = tvCreditCardName;
        this.tvDate = tvDate;
        this.tvValue = tvValue;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * rootView must be the root of the credit-card row layout. Its children are searched directly,
     * so passing a parent container instead makes the first lookup fail.
     */
    public static CreditCardItemBinding3 bind(View rootView) {
        // Stops at the first required view that is missing.
        int id;
        // The order of the checks decides which ID the exception reports when several are missing.
        // If both labelDate and tvValue are absent, the message names labelDate, because its check
        // runs first.
        missingId: {
            id = R.id.barrierIndicator;
            Barrier barrierIndicator = ViewBindings.findChildViewById(rootView, id);
            if (barrierIndicator == null) {
                break missingId;
            }

            id = R.id.ivCreditCardFlag;
            AppCompatImageView ivCreditCardFlag = ViewBindings.findChildViewById(rootView, id);
            if (ivCreditCardFlag == null) {
                break missingId;
            }

            id = R.id.labelAccount;
            MaterialTextView labelAccount = ViewBindings.findChildViewById(rootView, id);
            if (labelAccount == null) {
                break missingId;
            }

            id = R.id.labelDate;
            MaterialTextView labelDate = ViewBindings.findChildViewById(rootView, id);
            if (labelDate == null) {
                break missingId;
            }

            id = R.id.labelValue;
            MaterialTextView labelValue = ViewBindings.findChildViewById(rootView, id);
            if (labelValue == null) {
                break missingId;
            }

            id = R.id.tvAccount;
            MaterialTextView tvAccount = ViewBindings.findChildViewById(rootView, id);
            if (tvAccount == null) {
                break missingId;
            }

            id = R.id.tvCreditCardIndicator;
            MaterialTextView tvCreditCardIndicator = ViewBindings.findChildViewById(rootView, id);
            if (tvCreditCardIndicator == null) {
                break missingId;
            }

            id = R.id.tvCreditCardName;
            MaterialTextView tvCreditCardName = ViewBindings.findChildViewById(rootView, id);
            if (tvCreditCardName == null) {
                break missingId;
            }

            id = R.id.tvDate;
            MaterialTextView tvDate = ViewBindings.findChildViewById(rootView, id);
            if (tvDate == null) {
                break missingId;
            }

            id = R.id.tvValue;
            MaterialTextView tvValue = ViewBindings.findChildViewById(rootView, id);
            if (tvValue == null) {
                break missingId;
            }

            // The cast runs only after all lookups succeed. A root that is not a ConstraintLayout
            // therefore gives ClassCastException rather than the missing-view message.
            return new CreditCardItemBinding3((ConstraintLayout) rootView, barrierIndicator,
                    ivCreditCardFlag, labelAccount, labelDate, labelValue, tvAccount,
                    tvCreditCardIndicator, tvCreditCardName, tvDate, tvValue);
        }
        // id holds the last ID tried, which is the one whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
