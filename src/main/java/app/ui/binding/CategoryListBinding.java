/*
 * Exposes the child views of a category list screen, rooted in a NestedScrollView, as typed
 * fields. bind performs one lookup per field in declaration order and leaves the labelled block on
 * the first null, with id still holding that view's id. That id is turned into an exception
 * carrying the resource name; on success every view goes to the private constructor. The binding
 * holds only references and has no inflate, so callers pass a view that was inflated elsewhere.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;
import br.com.lanvato.design_system.LanvatoProgressView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class CategoryListBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView root;

    @NonNull
    public final MaterialButton btnActionPositive;

    /**
     * A ConstraintLayout Group switches the visibility of the views it references rather than
     * containing them, yet bind still treats it as a required lookup.
     */
    @NonNull
    public final Group contentMain;

    @NonNull
    public final MaterialTextView labelSubtitle;

    @NonNull
    public final MaterialTextView labelTitle;

    @NonNull
    public final LanvatoProgressView pgLoading;

    @NonNull
    public final RecyclerView rvCategories;

    private CategoryListBinding(@NonNull NestedScrollView rootView,
                                @NonNull MaterialButton btnActionPositive, @NonNull Group contentMain,
                                @NonNull MaterialTextView labelSubtitle,
                                @NonNull MaterialTextView labelTitle,
                                @NonNull LanvatoProgressView pgLoading,
                                @NonNull RecyclerView rvCategories) {
        this.root = rootView;
        this.btnActionPositive = btnActionPositive;
        this.contentMain = contentMain;
        this.labelSubtitle = labelSubtitle;
        this.labelTitle = labelTitle;
        this.pgLoading = pgLoading;
        this.rvCategories = rvCategories;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return root;
    }

    @NonNull
    public static CategoryListBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id.
        int id;
        // Each id is assigned before its search, so a break reports exactly the view that was not
        // found: the first absent one in this order.
        missingId: {
            id = R.id.btnActionPositive;
            MaterialButton btnActionPositive = ViewBindings.findChildViewById(rootView, id);
            if (btnActionPositive == null) {
                break missingId;
            }

            id = R.id.contentMain;
            Group contentMain = ViewBindings.findChildViewById(rootView, id);
            if (contentMain == null) {
                break missingId;
            }

            id = R.id.labelSubtitle;
            MaterialTextView labelSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (labelSubtitle == null) {
                break missingId;
            }

            id = R.id.labelTitle;
            MaterialTextView labelTitle = ViewBindings.findChildViewById(rootView, id);
            if (labelTitle == null) {
                break missingId;
            }

            id = R.id.pgLoading;
            LanvatoProgressView pgLoading = ViewBindings.findChildViewById(rootView, id);
            if (pgLoading == null) {
                break missingId;
            }

            id = R.id.rvCategories;
            RecyclerView rvCategories = ViewBindings.findChildViewById(rootView, id);
            if (rvCategories == null) {
                break missingId;
            }

            // The root cast throws ClassCastException when the bound view is not a
            // NestedScrollView, so this binding only fits a layout with that root type.
            return new CategoryListBinding((NestedScrollView) rootView, btnActionPositive,
                    contentMain, labelSubtitle, labelTitle, pgLoading, rvCategories);
        }
        // getResourceName gives the "package:type/name" form of the missing id for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
