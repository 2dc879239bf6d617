/*
 * Wraps the loading row layout, whose LinearLayout root holds one ProgressBar. inflate builds
 * R.layout.recycler_item_loading and passes the result to bind. bind finds the progress bar by id
 * and throws a NullPointerException naming that id if it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

public final class LoadingItemBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ProgressBar progressBar;

    private LoadingItemBinding(
        @NonNull LinearLayout rootView,
        @NonNull ProgressBar progressBar
    ) {
        this.rootView = rootView;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoadingItemBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        View root = inflater.inflate(R.layout.recycler_item_loading, parent, false);
        // Adding after inflation keeps root as the inflated layout itself; a true attachToParent
        // with a null parent throws inside addView.
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static LoadingItemBinding bind(@NonNull View view) {
        int id = R.id.progressBar;
        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, id);
        if (progressBar == null) {
            // getResourceName turns the numeric id into its resource name for the message.
            String missingId = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The root is cast, not searched for, so a layout rooted in another view class fails here
        // with ClassCastException.
        return new LoadingItemBinding((LinearLayout) view, progressBar);
    }
}
