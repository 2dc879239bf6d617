/*
 * Binds the views of a card layout and exposes them as typed, non-null fields: a positive button,
 * a status chip, an institution image and three text views. Callers can inflate the layout through
 * inflate, or pass a root that is already inflated to bind. Both paths end in bind, which looks up
 * each child by id, stops at the first one it cannot find and throws an exception naming it. The
 * private constructor is reached only from bind, so every instance holds views that were all found
 * under the same root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;

public final class AccountContinueItemBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final MaterialButton buttonPositive;

    @NonNull
    public final Chip chipStatus;

    @NonNull
    public final AppCompatImageView imageInstitution;

    @NonNull
    public final AppCompatTextView textDescription;

    @NonNull
    public final AppCompatTextView textDescription2;

    @NonNull
    public final AppCompatTextView textInstitution;

    /**
     * Only bind calls this, and only after every lookup has succeeded, so no field of an instance
     * is ever null.
     */
    private AccountContinueItemBinding(@NonNull MaterialCardView rootView,
            @NonNull MaterialButton buttonPositive, @NonNull Chip chipStatus,
            @NonNull AppCompatImageView imageInstitution,
            @NonNull AppCompatTextView textDescription,
            @NonNull AppCompatTextView textDescription2,
            @NonNull AppCompatTextView textInstitution) {
        this.rootView = rootView;
        this.buttonPositive = buttonPositive;
        this.chipStatus = chipStatus;
        this.imageInstitution = imageInstitution;
        this.textDescription = textDescription;
        this.textDescription2 = textDescription2;
        this.textInstitution = textInstitution;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static AccountContinueItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params for the
        // root from parent without adding it. Attaching is then done by hand below.
        View root = inflater.inflate(R.layout.recycler_item_account_horizontal_continue, parent, false);
        // When attachToParent is true, parent must not be null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AccountContinueItemBinding bind(@NonNull View rootView) {
        // Each id is recorded before its lookup so the error names the missing view.
        int id;
        // The labeled block lets any failed lookup jump past the constructor call straight to the
        // error code after it, carrying the last id assigned.
        missingId: {
            id = R.id.button_positive;
            MaterialButton buttonPositive = ViewBindings.findChildViewById(rootView, id);
            if (buttonPositive == null) {
                break missingId;
            }

            id = R.id.chip_status;
            Chip chipStatus = ViewBindings.findChildViewById(rootView, id);
            if (chipStatus == null) {
                break missingId;
            }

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

            id = R.id.text_description_2;
            AppCompatTextView textDescription2 = ViewBindings.findChildViewById(rootView, id);
            if (textDescription2 == null) {
                break missingId;
            }

            id = R.id.text_institution;
            AppCompatTextView textInstitution = ViewBindings.findChildViewById(rootView, id);
            if (textInstitution == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a MaterialCardView; a root of any other type
            // throws ClassCastException here.
            return new AccountContinueItemBinding((MaterialCardView) rootView, buttonPositive,
                    chipStatus, imageInstitution, textDescription, textDescription2,
                    textInstitution);
        }
        // getResourceName turns the numeric id into its full package:type/entry form for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
