/*
 * Holds direct references to the child views of a layout rooted in a NestedScrollView, so callers
 * look each one up by id only once. The static bind method resolves every required child in a
 * fixed order and stops at the first absent one, throwing a NullPointerException that names its
 * id. When every child is found, it builds the holder through the private constructor. getRoot
 * returns the view that was passed to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;

public final class ActionTagBinding implements ViewBinding {

    /**
     * The root is private and reached only through getRoot, unlike the child fields, which are
     * public final.
     */
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final MaterialButton btnNegative;

    @NonNull
    public final MaterialButton btnPositive;

    @NonNull
    public final LinearLayout contentActions;

    @NonNull
    public final View divider;

    @NonNull
    public final Chip tagChip;

    @NonNull
    public final AppCompatImageView tagIcon;

    @NonNull
    public final AppCompatEditText tagNameInput;

    private ActionTagBinding(
        @NonNull NestedScrollView rootView,
        @NonNull MaterialButton btnNegative,
        @NonNull MaterialButton btnPositive,
        @NonNull LinearLayout contentActions,
        @NonNull View divider,
        @NonNull Chip tagChip,
        @NonNull AppCompatImageView tagIcon,
        @NonNull AppCompatEditText tagNameInput
    ) {
        this.rootView = rootView;
        this.btnNegative = btnNegative;
        this.btnPositive = btnPositive;
        this.contentActions = contentActions;
        this.divider = divider;
        this.tagChip = tagChip;
        this.tagIcon = tagIcon;
        this.tagNameInput = tagNameInput;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActionTagBinding bind(@NonNull View view) {
        int id;
        // The labeled block lets each failed lookup jump straight to the error path with id still
        // holding the id that was not found; only a pass where every lookup succeeds reaches the
        // return inside the block.
        missingId: {
            id = R.id.btnActionNegative;
            MaterialButton btnNegative = (MaterialButton) ViewBindings.findChildViewById(view, id);
            if (btnNegative == null) {
                break missingId;
            }

            id = R.id.btnActionPositive;
            MaterialButton btnPositive = (MaterialButton) ViewBindings.findChildViewById(view, id);
            if (btnPositive == null) {
                break missingId;
            }

            id = R.id.contentActions;
            LinearLayout contentActions = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (contentActions == null) {
                break missingId;
            }

            // The divider is kept as a plain View with no cast, so a view of any class carrying
            // this id satisfies the lookup.
            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(view, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.tag_chip;
            Chip tagChip = (Chip) ViewBindings.findChildViewById(view, id);
            if (tagChip == null) {
                break missingId;
            }

            id = R.id.tag_icon;
            AppCompatImageView tagIcon = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
            if (tagIcon == null) {
                break missingId;
            }

            id = R.id.tag_name_input;
            AppCompatEditText tagNameInput = (AppCompatEditText) ViewBindings.findChildViewById(view, id);
            if (tagNameInput == null) {
                break missingId;
            }

            // The root is cast rather than looked up, so passing a view that is not a
            // NestedScrollView throws ClassCastException even when every child is present.
            return new ActionTagBinding((NestedScrollView) view, btnNegative, btnPositive, contentActions,
                    divider, tagChip, tagIcon, tagNameInput);
        }
        // getResourceName turns the numeric id into its resource name for the message; this line
        // runs only after a break, so id names the first missing child in lookup order.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
