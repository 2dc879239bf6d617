/*
 * Gives typed access to the views of an archived credit card list row: a more-actions button, a
 * card flag image and the card name text. inflate builds the row from its layout and passes the
 * root to bind. bind finds the three views beneath the root in order and builds the binding only
 * if all exist. A missing view ends bind with a NullPointerException that names the first id not
 * found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import br.com.galdator.controller.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ArchivedCreditCardItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageButton btnActionMore;

    @NonNull
    public final AppCompatImageView ivCardFlag;

    @NonNull
    public final AppCompatTextView tvCreditCardName;

    private ArchivedCreditCardItemBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatImageButton btnActionMore, @NonNull AppCompatImageView ivCardFlag,
            @NonNull AppCompatTextView tvCreditCardName) {
        this.rootView = rootView;
        this.btnActionMore = btnActionMore;
        this.ivCardFlag = ivCardFlag;
        this.tvCreditCardName = tvCreditCardName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ArchivedCreditCardItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with the parent so the root gets layout parameters suited to it, but does not
        // attach it; attaching happens only through the explicit addView below when attachToParent
        // is true.
        View root = inflater.inflate(R.layout.recycler_item_credit_card_archived, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any attach, so a missing view throws after the root has already been
        // added to the parent.
        return bind(root);
    }

    @NonNull
    public static ArchivedCreditCardItemBinding bind(@NonNull View rootView) {
        // Holds the id being looked up so a missing view can be named in the exception.
        int id;
        missingId: {
            id = app.res.ViewIds.btnActionMore;
            AppCompatImageButton btnActionMore = ViewBindings.findChildViewById(rootView, id);
            if (btnActionMore == null) {
                break missingId;
            }

            id = app.res.ViewIds.ivCardFlag;
            AppCompatImageView ivCardFlag = ViewBindings.findChildViewById(rootView, id);
            if (ivCardFlag == null) {
                break missingId;
            }

            id = app.res.ViewIds.tvCreditCardName;
            AppCompatTextView tvCreditCardName = ViewBindings.findChildViewById(rootView, id);
            if (tvCreditCardName == null) {
                break missingId;
            }

            // The root is cast rather than looked up. A root that is not a LinearLayout throws
            // ClassCastException here, after the three lookups have succeeded.
            return new ArchivedCreditCardItemBinding((LinearLayout) rootView, btnActionMore,
                    ivCardFlag, tvCreditCardName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
