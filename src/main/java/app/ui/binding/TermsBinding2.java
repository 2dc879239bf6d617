/*
 * Binds a constraint-layout screen that holds a progress view and a FragmentContainerView. inflate
 * builds the layout with no parent and passes it to bind. bind looks up both children by id,
 * progress first, and throws an exception naming the first one that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;
import br.com.lanvato.design_system.LanvatoProgressView;

public final class TermsBinding2 implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LanvatoProgressView progress;

    /**
     * Found through the id termsNavHostFragment. Any fragment shown in it is added through the
     * container or a fragment manager, not by this binding.
     */
    @NonNull
    public final FragmentContainerView termsHost;

    private TermsBinding2(@NonNull ConstraintLayout rootView,
            @NonNull LanvatoProgressView progress,
            @NonNull FragmentContainerView termsHost) {
        this.rootView = rootView;
        this.progress = progress;
        this.termsHost = termsHost;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /** Inflates res/layout/activity_terms_navigation.xml and binds it. */
    @NonNull
    public static TermsBinding2 inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's layout_ attributes get no parent layout params at
        // inflation.
        return bind(inflater.inflate(R.layout.activity_terms_navigation, null, false));
    }

    @NonNull
    public static TermsBinding2 bind(@NonNull View rootView) {
        // Each id is recorded before its lookup so the error names the missing view.
        int id;
        missingId: {
            // progress is checked first, so a layout missing both views reports progress.
            id = R.id.progress;
            LanvatoProgressView progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.termsNavHostFragment;
            FragmentContainerView termsHost = ViewBindings.findChildViewById(rootView, id);
            if (termsHost == null) {
                break missingId;
            }

            // Throws ClassCastException here if the root is not a ConstraintLayout.
            return new TermsBinding2((ConstraintLayout) rootView, progress, termsHost);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
