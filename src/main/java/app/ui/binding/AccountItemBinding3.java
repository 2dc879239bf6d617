/*
 * Wraps an already inflated account item view so its child views can be used as typed fields
 * instead of repeated id lookups. inflate builds the view from the layout resource and hands it to
 * bind. bind finds each required child, stops with an exception naming the first one missing, and
 * otherwise calls the private constructor. The finished object only holds references and does no
 * work of its own.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

/**
 * A view binding for the {@code recycler_item_account_vertical_continue.xml} layout.
 */
public final class AccountItemBinding3 implements ViewBinding {
    /**
     * Returned by getRoot; it is the same object as the public layout field, since bind uses the
     * root for both.
     */
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final AppCompatImageView buttonPositive;

    @NonNull
    public final ConstraintLayout layout;

    @NonNull
    public final AppCompatImageView imageInstitution;

    @NonNull
    public final AppCompatTextView textDescription;

    @NonNull
    public final AppCompatTextView textTitle;

    private AccountItemBinding3(@NonNull ConstraintLayout rootView,
                                @NonNull AppCompatImageView buttonPositive,
                                @NonNull ConstraintLayout layout,
                                @NonNull AppCompatImageView imageInstitution,
                                @NonNull AppCompatTextView textDescription,
                                @NonNull AppCompatTextView textTitle) {
        this.root = rootView;
        this.buttonPositive = buttonPositive;
        this.layout = layout;
        this.imageInstitution = imageInstitution;
        this.textDescription = textDescription;
        this.textTitle = textTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * parent may be null only when attachToParent is false, because attaching calls
     * parent.addView.
     */
    @NonNull
    public static AccountItemBinding3 inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with parent but attachToRoot false lets the parent supply layout params for
        // the root, while attaching is left to the flag below.
        View root = inflater.inflate(R.layout.recycler_item_account_vertical_continue, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AccountItemBinding3 bind(@NonNull View rootView) {
        // A missing view breaks out with its id.
        int id;
        // Each step writes its id before searching, so a break leaves id naming the view that was
        // not found; views are checked in this order, so when several are missing the first one is
        // reported.
        missingId: {
            id = R.id.button_positive;
            AppCompatImageView buttonPositive = ViewBindings.findChildViewById(rootView, id);
            if (buttonPositive == null) {
                break missingId;
            }

            // No lookup here: the root itself is the layout view, so this step cannot break,
            // though the cast throws ClassCastException if the root is not a ConstraintLayout.
            ConstraintLayout layout = (ConstraintLayout) rootView;

            id = R.id.image_institution;
            AppCompatImageView imageInstitution = ViewBindings.findChildViewById(rootView, id);
            if (imageInstitution == null) {
                break missingId;
            }

            id = R.id.text_description;
            AppCompatTextView textDescription = ViewBindings.findChildViewById(rootView, id);
            if (textDescription == null) {
                break missingId;
            }

            id = R.id.text_title;
            AppCompatTextView textTitle = ViewBindings.findChildViewById(rootView, id);
            if (textTitle == null) {
                break missingId;
            }

            return new AccountItemBinding3((ConstraintLayout) rootView, buttonPositive, layout,
                    imageInstitution, textDescription, textTitle);
        }
        // getResourceName turns the numeric id into its "package:type/name" form, so a missing
        // text_title is reported by name rather than as a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
