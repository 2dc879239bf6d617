/*
 * Wraps a card view whose only required child is a progress bar: bind finds that child, throws
 * with its resource name if it is absent, and otherwise returns a binding whose root is the card
 * itself.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.card.MaterialCardView;

public final class ProgressCardBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView root;

    @NonNull
    public final ProgressBar progressBar;

    private ProgressCardBinding(@NonNull MaterialCardView rootView,
                                @NonNull ProgressBar progressBar) {
        this.root = rootView;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return root;
    }

    @NonNull
    public static ProgressCardBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id.
        int id;
        // id is set before the search, so a break leaves it naming the progress bar for the
        // message below.
        missingId: {
            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // Throws ClassCastException if the bound view is not a MaterialCardView.
            return new ProgressCardBinding((MaterialCardView) rootView, progressBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
