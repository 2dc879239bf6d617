/*
 * Wraps an account list item's view tree in typed references. bind looks up a chip, two image
 * views and a text view beneath the given root, and calls the private constructor only when all
 * four are found, so every public field is set. The root is exposed twice, through getRoot and as
 * layoutAccount. Lookups run in a fixed order, and the first one that finds nothing ends binding
 * with a NullPointerException naming that id.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.galdator.controller.R;

import com.google.android.material.chip.Chip;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AccountItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout layoutAccount;

    @NonNull
    public final Chip chipAccount;

    @NonNull
    public final AppCompatImageView ivAccount;

    @NonNull
    public final AppCompatImageView ivAccountAction;

    @NonNull
    public final AppCompatTextView tvAccountName;

    /**
     * Private so that instances come only from bind, after each view has passed its null check.
     */
    private AccountItemBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout layoutAccount,
            @NonNull Chip chipAccount, @NonNull AppCompatImageView ivAccount,
            @NonNull AppCompatImageView ivAccountAction, @NonNull AppCompatTextView tvAccountName) {
        this.rootView = rootView;
        this.layoutAccount = layoutAccount;
        this.chipAccount = chipAccount;
        this.ivAccount = ivAccount;
        this.ivAccountAction = ivAccountAction;
        this.tvAccountName = tvAccountName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AccountItemBinding bind(@NonNull View rootView) {
        // Holds the id being looked up so a missing view can be named in the exception.
        int id;
        missingId: {
            // The root is cast rather than searched for, since findChildViewById looks only
            // beneath it; a root that is not a ConstraintLayout throws ClassCastException here.
            ConstraintLayout layoutAccount = (ConstraintLayout) rootView;

            id = app.res.ViewIds.cpAccount;
            Chip chipAccount = ViewBindings.findChildViewById(rootView, id);
            if (chipAccount == null) {
                // Skips the remaining lookups and the return, landing after the block with id
                // still holding cpAccount's value.
                break missingId;
            }

            id = app.res.ViewIds.ivAccount;
            AppCompatImageView ivAccount = ViewBindings.findChildViewById(rootView, id);
            if (ivAccount == null) {
                break missingId;
            }

            id = app.res.ViewIds.ivAccountAction;
            AppCompatImageView ivAccountAction = ViewBindings.findChildViewById(rootView, id);
            if (ivAccountAction == null) {
                break missingId;
            }

            id = app.res.ViewIds.tvAccountName;
            AppCompatTextView tvAccountName = ViewBindings.findChildViewById(rootView, id);
            if (tvAccountName == null) {
                break missingId;
            }

            return new AccountItemBinding((ConstraintLayout) rootView, layoutAccount, chipAccount, ivAccount, ivAccountAction, tvAccountName);
        }
        // Reached only by a break. If ivAccount and tvAccountName were both absent, the lookups
        // stop at ivAccount, so only that id is named.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
