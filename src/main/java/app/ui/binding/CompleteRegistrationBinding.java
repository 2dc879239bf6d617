/*
 * Holds typed references to the views of a registration-completion card whose root is a
 * MaterialCardView. Only bind is offered, so the caller supplies an already inflated root. bind
 * looks up three children by ID, and the root itself serves as the card field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding completo do card de conclusão de cadastro.
 */
public final class CompleteRegistrationBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final MaterialButton btnCompleteRegistration;

    /**
     * Same instance as the private root; it is never found by lookup.
     */
    @NonNull
    public final MaterialCardView card;

    @NonNull
    public final AppCompatImageView completeRegistrationButton;

    @NonNull
    public final ProgressBar progressBar;

    private CompleteRegistrationBinding(@NonNull MaterialCardView rootView,
            @NonNull MaterialButton btnCompleteRegistration,
            @NonNull MaterialCardView card,
            @NonNull AppCompatImageView completeRegistrationButton,
            @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.btnCompleteRegistration = btnCompleteRegistration;
        this.card = card;
        this.completeRegistrationButton = completeRegistrationButton;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    /**
     * Fails with ClassCastException if rootView is not a MaterialCardView. Otherwise it fails with
     * NullPointerException naming the first of the three child IDs that is absent.
     */
    @NonNull
    public static CompleteRegistrationBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
        id = R.id.btnCompleteRegistration;
        MaterialButton btnCompleteRegistration = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
        if (btnCompleteRegistration == null) {
            break missingId;
        }

        // Cast before the remaining lookups, so a wrong root type fails here even when later
        // children are also missing.
        MaterialCardView card = (MaterialCardView) rootView;

        // The resource entry uses snake_case while the field uses camelCase; the lookup depends on
        // the entry name.
        id = R.id.complete_registration_button;
        AppCompatImageView completeRegistrationButton = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (completeRegistrationButton == null) {
            break missingId;
        }

        id = R.id.progressBar;
        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
        if (progressBar == null) {
            break missingId;
        }

        return new CompleteRegistrationBinding(card,
                btnCompleteRegistration,
                card,
                completeRegistrationButton,
                progressBar);
        }
        // Resolves the ID of the failed lookup to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
