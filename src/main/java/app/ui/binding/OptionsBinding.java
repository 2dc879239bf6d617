/*
 * Holds a reference to the single RecyclerView of an options layout inside a LinearLayout root.
 * Bind fails with an exception naming recycler_options if that child is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

public final class OptionsBinding implements ViewBinding {
    private final LinearLayout root;

    public final RecyclerView recyclerOptions;

    private OptionsBinding(LinearLayout root, RecyclerView recyclerOptions) {
        this.root = root;
        this.recyclerOptions = recyclerOptions;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * With only one required child, the labelled block either returns the binding or falls through
     * to the exception with id equal to R.id.recycler_options.
     */
    public static OptionsBinding bind(View rootView) {
        // Stops at the first required view that is missing.
        int id;
        missingId: {
            id = R.id.recycler_options;
            RecyclerView recyclerOptions = ViewBindings.findChildViewById(rootView, id);
            if (recyclerOptions == null) {
                break missingId;
            }

            // The root cast to LinearLayout happens only after the lookup succeeds.
            return new OptionsBinding((LinearLayout) rootView, recyclerOptions);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
